/*
 * Stand-in for Qiniu's short-video SDK (uploader; not served by any reachable repository).
 * Sends the file over HTTP, on a background thread, to the address the app's own server setting
 * names: SharedPreferences "com.xh.library.a.a", key "server_url" (a base such as
 * http://127.0.0.1:PORT/showweb). POST <server_url>/qiniu/upload?key=<key>&token=<token>,
 * Content-Type application/octet-stream, the file's bytes as body. Progress (0..1) is reported
 * while writing; HTTP 200 with a JSON body answers onUploadVideoSuccess, anything else
 * onUploadVideoFailed(HTTP status, or -1 without an answer, no setting or no file).
 * Callbacks run on the main looper; after cancelUpload none are made.
 */
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PLShortVideoUploader {
    private final Context context;
    private final PLUploadSetting setting;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PLUploadProgressListener progressListener;
    private PLUploadResultListener resultListener;
    private volatile Object upload;

    public PLShortVideoUploader(Context context, PLUploadSetting setting) {
        this.context = context;
        this.setting = setting == null ? new PLUploadSetting() : setting;
    }

    public void setUploadProgressListener(PLUploadProgressListener l) { progressListener = l; }
    public void setUploadResultListener(PLUploadResultListener l) { resultListener = l; }

    public void startUpload(String path, String key, String token) {
        Object id = new Object();
        upload = id;
        // Unlike the real uploader, which sends the file to Qiniu's cloud storage, this stub posts
        // it to the base address taken from the app's own settings.
        String base = context.getSharedPreferences("com.xh.library.a.a", Context.MODE_PRIVATE).getString("server_url", null);
        new Thread(() -> send(id, base, path, key, token), "PLShortVideoUploader").start();
    }

    public void cancelUpload() {
        upload = null;
    }

    private void send(Object id, String base, String path, String key, String token) {
        File file = path == null ? null : new File(path);
        if (base == null || base.isEmpty()) { failed(id, -1, "no server_url setting"); return; }
        if (file == null || !file.isFile()) { failed(id, -1, "no file " + path); return; }
        HttpURLConnection c = null;
        try {
            String url = base.replaceAll("/+$", "") + "/qiniu/upload?key=" + encode(key) + "&token=" + encode(token);
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(setting.connectTimeoutSeconds * 1000);
            c.setReadTimeout(60000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            long total = file.length(), sent = 0;
            c.setFixedLengthStreamingMode(total);
            int reported = -1;
            try (InputStream in = new FileInputStream(file); OutputStream out = c.getOutputStream()) {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (upload != id) return;
                    out.write(buf, 0, n);
                    sent += n;
                    int percent = (int) (sent * 100 / total);
                    if (percent != reported) { reported = percent; progress(id, key, (double) sent / total); }
                }
            }
            if (total == 0) progress(id, key, 1);
            int code = c.getResponseCode();
            InputStream body = code < 400 ? c.getInputStream() : c.getErrorStream();
            String text = body == null ? "" : read(body);
            if (code != 200) { failed(id, code, text.isEmpty() ? c.getResponseMessage() : text); return; }
            JSONObject json = new JSONObject(text);
            main.post(() -> { if (upload == id && resultListener != null) resultListener.onUploadVideoSuccess(json); });
        } catch (Exception e) {
            failed(id, -1, e.toString());
        } finally {
            if (c != null) c.disconnect();
        }
    }

    private static String encode(String s) throws java.io.IOException {
        return URLEncoder.encode(String.valueOf(s), "UTF-8").replace("+", "%20");
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toString("UTF-8");
        }
    }

    private void progress(Object id, String key, double fraction) {
        main.post(() -> { if (upload == id && progressListener != null) progressListener.onUploadProgress(key, fraction); });
    }

    private void failed(Object id, int code, String message) {
        main.post(() -> { if (upload == id && resultListener != null) resultListener.onUploadVideoFailed(code, message); });
    }
}

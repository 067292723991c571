// Stand-in for the app's server (https://{api,media,videoshow,app}.example/showweb), which can't be had.
// A small in-memory HTTP server (JDK com.sun.net.httpserver + org.json) seeded from
// stub-server/seed.json on the classpath. It serves every endpoint the app calls under /showweb/...
// with the parameters and JSON fields the app's request classes read, the Qiniu upload stand-in's
// endpoint (/showweb/qiniu/upload) and the files it names (/showweb/files/<name>).
package com.xh.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    private static final Map<String, String> ROUTES = new HashMap<>();
    static {
        for (String r : ("GET sys/isHaveUpdate.htm,GET videoImg/getAllRes.htm,GET videoImg/getVideoImgList.htm,"
                + "POST videoImg/getUserVideoImgList.htm,POST videoImg/getPraiseOrCollect.htm,"
                + "POST videoImg/deleteVideoImg.htm,POST videoImg/deleteCollectRes.htm,GET videoImg/commentList.htm,"
                + "POST videoImg/commentVideo.htm,POST videoImg/deleteComment.htm,POST videoImg/praise.htm,"
                + "GET music/listMusic.htm,POST user/addUserSuggestion.htm,POST user/qqLogin.htm,"
                + "POST user/wxCodeLogin.htm,POST user/wxTokenLogin.htm,POST videoImg/qnPrepareUpload.htm,"
                + "POST videoImg/qnUploadBackToServer.htm,POST qiniu/upload").split(",")) {
            String[] a = r.split(" ");
            ROUTES.put(a[1], a[0]);
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    // store (guarded by this): videos/users/comments keep the seed's field names (file, cover, avatar...)
    private final List<JSONObject> users = new ArrayList<>(), videos = new ArrayList<>(),
            comments = new ArrayList<>(), music = new ArrayList<>();
    private final Map<String, LinkedList<String>> praised = new HashMap<>(); // userNo -> video ids, newest first
    private final Map<String, String> uploadTokens = new HashMap<>();       // token -> key
    private final Map<String, byte[]> uploads = new HashMap<>(), images = new HashMap<>();
    private final Map<String, String> errors = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final JSONObject update;
    private int latestVersion, nextVideoId, nextCommentId, uploadSeq;
    private long lastDate;

    private StubServer(int port) throws IOException, JSONException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        JSONObject seed;
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-server/seed.json")) {
            if (in == null) throw new IOException("stub-server/seed.json not on the classpath");
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        latestVersion = seed.optInt("latestVersion", 30);
        update = seed.optJSONObject("update") != null ? seed.optJSONObject("update") : new JSONObject();
        addAll(users, seed.optJSONArray("users"));
        addAll(videos, seed.optJSONArray("videos"));
        addAll(comments, seed.optJSONArray("comments"));
        addAll(music, seed.optJSONArray("music"));
        for (JSONObject u : users) {
            LinkedList<String> ids = new LinkedList<>();
            JSONArray a = u.optJSONArray("praised");
            for (int i = 0; a != null && i < a.length(); i++) ids.add(a.optString(i));
            praised.put(u.optString("userNo"), ids);
        }
        for (JSONObject v : videos) nextVideoId = Math.max(nextVideoId, num(v.optString("id"), 0));
        for (JSONObject c : comments) nextCommentId = Math.max(nextCommentId, num(c.optString("commentId"), 0));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed.json", e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort() + "/showweb"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.getBaseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ~ Test hooks ===================================================================================
    /** The version the update check answers (seeded 30 = no update for the app's version 30). */
    public synchronized void setLatestVersion(int v) { latestVersion = v; }

    /** Makes the endpoint (e.g. "videoImg/getAllRes.htm", "/showweb/..." or "getAllRes.htm") answer
     *  {"msg":"0","err":err} until cleared with null. */
    public synchronized void setError(String endpointPath, String err) {
        String key = endpointPath.replaceFirst("^/?(showweb/)?", "");
        if (err == null) errors.remove(key); else errors.put(key, err);
    }

    /** All videos, newest first, as the list endpoints answer them. */
    public synchronized JSONArray videos() {
        return new JSONArray(sorted(videos, false).stream().map(this::video).collect(Collectors.toList()));
    }

    /** Comments of a video, newest first, as commentList answers them. */
    public synchronized JSONArray comments(String resId) {
        return new JSONArray(commentsOf(resId).stream().map(this::comment).collect(Collectors.toList()));
    }

    public synchronized List<String> feedback() { return new ArrayList<>(feedback); }

    // ~ HTTP =========================================================================================
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String sub = path.startsWith("/showweb/") ? path.substring(9) : "";
            byte[] body = ex.getRequestBody().readAllBytes();
            if (sub.startsWith("files/") && ex.getRequestMethod().equals("GET")) {
                String name = sub.substring(6);
                byte[] data = file(name);
                if (data == null) send(ex, 404, "application/json", err("not found"));
                else send(ex, 200, contentType(name), data);
                return;
            }
            String method = ROUTES.get(sub);
            if (method == null) { send(ex, 404, "application/json", err("not found")); return; }
            if (!method.equals(ex.getRequestMethod())) { send(ex, 405, "application/json", err("use " + method)); return; }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> parts = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), p);
            if (type.startsWith("multipart/form-data")) parseMultipart(body, type, p, parts);
            else if (!sub.equals("qiniu/upload")) parseQuery(new String(body, StandardCharsets.UTF_8), p);
            if (sub.equals("qiniu/upload")) {
                upload(ex, p, parts.getOrDefault("file", body));
                return;
            }
            JSONObject answer;
            try {
                answer = api(sub, p);
            } catch (IllegalArgumentException e) {
                answer = obj("msg", "0", "err", e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "application/json", err(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }

    private static byte[] err(String msg) {
        return obj("msg", "0", "err", msg).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Minimal multipart/form-data: text fields go to params, parts with a filename to files. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = head.replaceFirst("(?s).*?name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) files.put("file", content.getBytes(StandardCharsets.ISO_8859_1));
            else params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ~ Endpoints ====================================================================================
    private synchronized JSONObject api(String sub, Map<String, String> p) throws JSONException {
        for (Map.Entry<String, String> e : errors.entrySet())
            if (sub.equals(e.getKey()) || sub.endsWith("/" + e.getKey())) return obj("msg", "0", "err", e.getValue());
        String userNo = p.getOrDefault("userNo", "");
        switch (sub) {
            case "sys/isHaveUpdate.htm":
                return obj("msg", "1", "latestVersion", String.valueOf(latestVersion),
                        "updateInfo", update.optString("updateInfo"), "downloadURL", url(update.optString("apk", "app.apk")));
            case "videoImg/getAllRes.htm":
                return page("files", sorted(videos, "praise".equals(p.get("orderBy"))), p, "pageFrom", this::video);
            case "videoImg/getVideoImgList.htm": {
                String tag = p.getOrDefault("tag", "");
                return page("files", sorted(videos, false).stream().filter(v -> tag.isEmpty() || tag.equals(v.optString("tag")))
                        .collect(Collectors.toList()), p, "pageFrom", this::video);
            }
            case "videoImg/getUserVideoImgList.htm": {
                require(userNo, "userNo");
                String status = p.getOrDefault("resStatus", "");
                return page("files", sorted(videos, false).stream().filter(v -> userNo.equals(v.optString("userNo"))
                        && (status.isEmpty() || status.equals(v.optString("resStatus", "2")))).collect(Collectors.toList()),
                        p, "pageFrom", this::video);
            }
            case "videoImg/getPraiseOrCollect.htm":
                require(userNo, "userNo");
                return page("files", praised.getOrDefault(userNo, new LinkedList<>()).stream().map(this::findVideo)
                        .filter(v -> v != null).collect(Collectors.toList()), p, "pageFrom", this::video);
            case "videoImg/deleteVideoImg.htm": {
                JSONObject v = videoOrFail(p.get("id"));
                check(userNo.equals(v.optString("userNo")), "not your video");
                videos.remove(v);
                comments.removeIf(c -> c.optString("resId").equals(v.optString("id")));
                for (List<String> ids : praised.values()) ids.remove(v.optString("id"));
                return obj("msg", "1");
            }
            case "videoImg/deleteCollectRes.htm":
                check(praised.getOrDefault(userNo, new LinkedList<>()).remove(p.getOrDefault("resId", "")), "not collected");
                return obj("msg", "1");
            case "videoImg/commentList.htm":
                videoOrFail(p.get("resId"));
                return page("comments", commentsOf(p.get("resId")), p, "startPage", this::comment);
            case "videoImg/commentVideo.htm": {
                JSONObject v = videoOrFail(p.get("resId"));
                check(findUser(userNo) != null, "unknown user");
                String text = p.getOrDefault("comment", "").trim();
                check(!text.isEmpty(), "empty comment");
                comments.add(obj("commentId", String.valueOf(++nextCommentId), "resId", v.optString("id"),
                        "userNo", userNo, "content", text, "commentDate", now()));
                return obj("msg", "1", "commentId", String.valueOf(nextCommentId));
            }
            case "videoImg/deleteComment.htm": {
                JSONObject c = comments.stream().filter(x -> x.optString("commentId").equals(p.get("commentId"))
                        && x.optString("resId").equals(p.get("resId"))).findFirst().orElse(null);
                check(c != null, "no such comment");
                check(userNo.equals(c.optString("userNo")), "not your comment");
                comments.remove(c);
                return obj("msg", "1");
            }
            case "videoImg/praise.htm": {
                JSONObject v = videoOrFail(p.get("id"));
                require(userNo, "userNo");
                LinkedList<String> ids = praised.computeIfAbsent(userNo, k -> new LinkedList<>());
                if (!ids.contains(v.optString("id"))) {
                    ids.addFirst(v.optString("id"));
                    v.put("praiseCount", v.optInt("praiseCount") + 1);
                }
                return obj("msg", "1", "praiseCount", String.valueOf(v.optInt("praiseCount")));
            }
            case "music/listMusic.htm":
                return page("files", music, p, "startPage", m -> obj("fileName", m.optString("fileName"),
                        "url", url(m.optString("fileName")), "duration", String.valueOf(m.optInt("duration"))));
            case "user/addUserSuggestion.htm": {
                String text = p.getOrDefault("suggestion", "").trim();
                check(!text.isEmpty(), "empty suggestion");
                feedback.add(text);
                return obj("msg", "1");
            }
            case "user/qqLogin.htm":
                require(p.get("openId"), "openId");
                return login(p.get("openId"), p.get("accessToken"), "QQ用户");
            case "user/wxCodeLogin.htm":
                require(p.get("code"), "code");
                return login("wx_" + sha1(p.get("code").getBytes(StandardCharsets.UTF_8)).substring(0, 12), null, "微信用户");
            case "user/wxTokenLogin.htm": {
                String token = p.getOrDefault("accessToken", "");
                require(token, "accessToken");
                JSONObject u = users.stream().filter(x -> token.equals(x.optString("accessToken"))).findFirst().orElse(null);
                if (u != null) return login(u.optString("userNo"), token, "微信用户");
                return login("wx_" + (token.startsWith("wxtk_") ? token.substring(5)
                        : sha1(token.getBytes(StandardCharsets.UTF_8)).substring(0, 12)), token, "微信用户");
            }
            case "videoImg/qnPrepareUpload.htm": {
                require(userNo, "userNo");
                String key = "upload_" + (++uploadSeq) + "_" + System.currentTimeMillis() + ".mp4";
                String token = "up_" + sha1((key + System.nanoTime()).getBytes(StandardCharsets.UTF_8)).substring(0, 20);
                uploadTokens.put(token, key);
                return obj("msg", "1", "fileName", key, "fileToken", token);
            }
            case "videoImg/qnUploadBackToServer.htm": {
                require(userNo, "userNo");
                String file = p.getOrDefault("fileName", "");
                require(file, "fileName");
                JSONObject v = videos.stream().filter(x -> file.equals(x.optString("file"))).findFirst().orElse(null);
                if (v == null) {
                    String id = String.valueOf(++nextVideoId);
                    v = obj("id", id, "file", file, "cover", "cover_" + id + ".png", "praiseCount", 0);
                    videos.add(v);
                }
                v.put("userNo", userNo).put("title", p.getOrDefault("title", "")).put("tag", p.getOrDefault("tag", ""))
                        .put("duration", num(p.get("duration"), 0)).put("resStatus", "2").put("loadDate", now());
                return obj("msg", "1", "id", v.optString("id"));
            }
            default:
                throw new IllegalArgumentException("not found");
        }
    }

    private synchronized void upload(HttpExchange ex, Map<String, String> p, byte[] data) throws IOException {
        String token = p.getOrDefault("token", ""), key = p.getOrDefault("key", "");
        if (!uploadTokens.containsKey(token)) {
            send(ex, 401, "application/json", obj("error", "bad token").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (key.isEmpty()) key = uploadTokens.get(token);
        uploads.put(key, data);
        // The "hash" answered here is the hex SHA-1 of the whole upload, unlike Qiniu's upload,
        // which answers with its own etag: a URL-safe Base64 string of a prefixed SHA-1 computed
        // over 4 MB blocks, not hex digits.
        send(ex, 200, "application/json", obj("key", key, "hash", sha1(data)).toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject login(String userNo, String token, String namePrefix) throws JSONException {
        JSONObject u = findUser(userNo);
        if (u == null) {
            u = obj("userNo", userNo, "nickName", namePrefix + userNo.substring(Math.max(0, userNo.length() - 4)),
                    "avatar", "avatar_" + userNo + ".png", "gender", "0", "level", "1");
            users.add(u);
            praised.put(userNo, new LinkedList<>());
        }
        if (token != null && !token.isEmpty()) u.put("accessToken", token);
        else if (u.optString("accessToken").isEmpty())
            u.put("accessToken", userNo.startsWith("wx_") ? "wxtk_" + userNo.substring(3) : "tk_" + userNo);
        String at = u.optString("accessToken");
        return obj("msg", "1", "user", obj("userNo", userNo, "openId", userNo, "openid", userNo,
                "accessToken", at, "access_token", at, "expires_in", 7200, "nickName", u.optString("nickName"),
                "headImgUrl", url(u.optString("avatar")), "gender", u.optString("gender", "0"), "level", u.optString("level", "1")));
    }

    // ~ Store helpers (callers hold the lock) ========================================================
    private JSONObject video(JSONObject v) {
        JSONObject u = findUser(v.optString("userNo"));
        return obj("id", v.optString("id"), "fileName", v.optString("file"), "fileUrl", url(v.optString("file")),
                "imgUrl", url(v.optString("cover")), "loadDate", String.valueOf(v.optLong("loadDate")),
                "tag", v.optString("tag"), "praiseCount", String.valueOf(v.optInt("praiseCount")), "resType", "2",
                "userNo", v.optString("userNo"), "resStatus", v.optString("resStatus", "2"),
                "duration", String.valueOf(v.optInt("duration")), "title", v.optString("title"),
                "userHeadImgUrl", u == null ? "" : url(u.optString("avatar")), "nickName", u == null ? "" : u.optString("nickName"));
    }

    private JSONObject comment(JSONObject c) {
        JSONObject u = findUser(c.optString("userNo"));
        return obj("commentId", c.optString("commentId"), "content", c.optString("content"),
                "commentDate", String.valueOf(c.optLong("commentDate")), "userNo", c.optString("userNo"),
                "nickName", u == null ? "" : u.optString("nickName"), "headImgUrl", u == null ? "" : url(u.optString("avatar")));
    }

    private List<JSONObject> sorted(List<JSONObject> list, boolean byPraise) {
        Comparator<JSONObject> newest = Comparator.comparingLong((JSONObject v) -> v.optLong("loadDate")).reversed();
        return list.stream().sorted(byPraise ? Comparator.comparingInt((JSONObject v) -> v.optInt("praiseCount"))
                .reversed().thenComparing(newest) : newest).collect(Collectors.toList());
    }

    private List<JSONObject> commentsOf(String resId) {
        return comments.stream().filter(c -> c.optString("resId").equals(resId))
                .sorted(Comparator.comparingLong((JSONObject c) -> c.optLong("commentDate")).reversed()).collect(Collectors.toList());
    }

    /** Pages start at 1 (every caller asks for page 1 first). */
    private static JSONObject page(String key, List<JSONObject> all, Map<String, String> p, String pageKey,
                                   java.util.function.Function<JSONObject, JSONObject> fmt) {
        int size = num(p.get("pageSize"), 20), page = Math.max(1, num(p.get(pageKey), 1));
        if (size <= 0) size = 20;
        JSONArray a = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) a.put(fmt.apply(all.get(i)));
        return obj("msg", "1", key, a);
    }

    private JSONObject findUser(String userNo) {
        return users.stream().filter(u -> u.optString("userNo").equals(userNo)).findFirst().orElse(null);
    }

    private JSONObject findVideo(String id) {
        return videos.stream().filter(v -> v.optString("id").equals(id)).findFirst().orElse(null);
    }

    private JSONObject videoOrFail(String id) {
        JSONObject v = findVideo(id);
        check(v != null, "no such video: " + id);
        return v;
    }

    private long now() { return lastDate = Math.max(System.currentTimeMillis(), lastDate + 1); }

    private String url(String name) { return getBaseUrl() + "/files/" + name; }

    private static void check(boolean ok, String err) { if (!ok) throw new IllegalArgumentException(err); }

    private static void require(String value, String name) { check(value != null && !value.isEmpty(), name + " missing"); }

    private static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; }
    }

    private static void addAll(List<JSONObject> to, JSONArray a) {
        for (int i = 0; a != null && i < a.length(); i++) to.add(a.optJSONObject(i));
    }

    private static JSONObject obj(Object... kv) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ~ Files ========================================================================================
    private synchronized byte[] file(String name) throws IOException {
        if (uploads.containsKey(name)) return uploads.get(name);
        if (name.equals(update.optString("apk", "app.apk"))) return new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (JSONObject v : videos) {
            if (name.equals(v.optString("file")))
                return mp4(v.optInt("duration") * 1000L, v.optInt("width", 720), v.optInt("height", 1280));
            if (name.equals(v.optString("cover"))) return png(name, 180, 320);
        }
        for (JSONObject m : music) if (name.equals(m.optString("fileName"))) return mp4(m.optInt("duration") * 1000L, 0, 0);
        for (JSONObject u : users) if (name.equals(u.optString("avatar"))) return png(name, 64, 64);
        return null;
    }

    private static String contentType(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".m4a") ? "audio/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    /** Blank-ish PNG (vertical gradient of a colour taken from the name), cached. */
    private byte[] png(String name, int w, int h) throws IOException {
        byte[] cached = images.get(name);
        if (cached != null) return cached;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int c = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < h; y++) {
            int k = 128 + 127 * y / h, rgb = ((c >> 16 & 255) * k / 255) << 16 | ((c >> 8 & 255) * k / 255) << 8 | (c & 255) * k / 255;
            for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        images.put(name, out.toByteArray());
        return out.toByteArray();
    }

    /** Minimal MP4: ftyp + moov{mvhd(timescale 1000, duration), trak{tkhd(duration, width/height 16.16)}}. */
    static byte[] mp4(long durationMs, int width, int height) throws IOException {
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream(), tkhd = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(mvhd);
        d.writeInt(0); d.writeInt(0); d.writeInt(0);            // version/flags, creation, modification
        d.writeInt(1000); d.writeInt((int) durationMs);          // timescale, duration
        d.writeInt(0x10000); d.writeShort(0x100); d.write(new byte[10]);
        for (int m : matrix) d.writeInt(m);
        d.write(new byte[24]); d.writeInt(2);                    // pre_defined, next_track_ID
        d = new DataOutputStream(tkhd);
        d.writeInt(3); d.writeInt(0); d.writeInt(0);            // version 0, flags enabled|in_movie
        d.writeInt(1); d.writeInt(0); d.writeInt((int) durationMs); d.write(new byte[8]);
        d.writeShort(0); d.writeShort(0); d.writeShort(width == 0 ? 0x100 : 0); d.writeShort(0);
        for (int m : matrix) d.writeInt(m);
        d.writeInt(width << 16); d.writeInt(height << 16);
        byte[] brands = (width == 0 ? "M4A " : "isom").concat("\0\0\2\0isomiso2mp41").getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(box("ftyp", brands));
        out.write(box("moov", box("mvhd", mvhd.toByteArray()), box("trak", box("tkhd", tkhd.toByteArray()))));
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        int len = 8;
        for (byte[] p : parts) len += p.length;
        d.writeInt(len);
        d.writeBytes(type);
        for (byte[] p : parts) d.write(p);
        return out.toByteArray();
    }
}

/*
 * OkHttp callback that streams a downloaded update package into a cache file whose name is a hash
 * of the download URL. It then reports back to UpdateService through onDownloadReady with that
 * file, or with null when the request failed. Both paths skip the report when the call was
 * cancelled, so a cancelled download gives the service no result at all.
 */
package com.xh.show.base.update;

import com.xh.library.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DownloadResponseCallback implements Callback {

    final UpdateService service;
    private final UpdateInfo info;

    DownloadResponseCallback(UpdateService service, UpdateInfo info) {
        this.service = service;
        this.info = info;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.error(UpdateService.TAG, "[Download Fail] " + info.downloadUrl);

        if (! call.isCanceled())
            service.onDownloadReady(info, null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        Logger.debug(UpdateService.TAG, "[Download Success] " + info.downloadUrl);

        // getCacheFile may return null; then nothing is written and the null cache is reported
        // below.
        File cache = UpdateService.getCacheFile(service.getBaseContext(), UpdateService.hashFileName(info.downloadUrl));

        if (cache != null && response.isSuccessful()) {
            // Any earlier file at this path is deleted so the copy starts from an empty file.
            if (cache.exists()) {
                cache.delete();
            }

            // save
            try {
                InputStream is = response.body().byteStream();
                BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(cache));

                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }

                os.flush();
                os.close();
                is.close();

                Logger.debug(UpdateService.TAG, "[Save Success] " + cache.getPath());
            } catch (Exception e) {
                Logger.error(UpdateService.TAG, "[Save Fail] : " + e.getMessage());
                // The partial file is removed on any exception; after this, the File passed below
                // refers to a path that no longer exists.
                cache.delete();
            }
        }

        if (! call.isCanceled())
            service.onDownloadReady(info, cache);
    }
}

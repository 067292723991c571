/*
 * Runs a bound Android service that checks for an app update and downloads its package, so that
 * every caller shares one check and one download. Public entry points are synchronized on the
 * service and keep lists of waiting callbacks and listeners; each list is notified once, from a
 * copy, and then cleared. startDownload reuses an earlier file when the URL saved in preferences
 * matches and its signatures equal the installed app's. Otherwise it deletes that file and
 * enqueues a single OkHttp call. onDownloadReady checks a downloaded archive's package name,
 * version code and signatures, then posts a success or failure task to the main thread.
 */
package com.xh.show.base.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.xh.library.util.Logger;
import com.xh.library.net.HttpManager;
import com.xh.library.prefs.PrefsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;

public class UpdateService extends Service {

    static final String TAG = "UpdateService";
    /**
     * The cache subdirectory is named by the decimal hash of this class's name, so it stays the
     * same between runs.
     */
    private static final String cacheDirName = String.valueOf(UpdateService.class.getName().hashCode());

    private UpdateChecker updateChecker;
    /**
     * Once non-null, checkUpdate answers from this value and starts no new check.
     */
    UpdateInfo latestUpdate;
    private ArrayList<UpdateCheckCallback> checkCallbacks;

    /**
     * Non-null while a request is in flight, which stops startDownload from enqueuing a second
     * one; notifyDownloadListeners resets it.
     */
    private Call downloadCall;
    private ArrayList<DownloadListener> downloadListeners;

    /**
     * Notification tasks are posted through this handler, so listeners run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return new UpdateServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        // In-flight work is cancelled and the lists are emptied, so no callback fires after the
        // service is gone.
        if (updateChecker != null) {
            updateChecker.cancel();
        }
        if (downloadCall != null) {
            downloadCall.cancel();
        }
        if (checkCallbacks != null) checkCallbacks.clear();
        if (downloadListeners != null) downloadListeners.clear();
        super.onDestroy();
    }

    public synchronized void checkUpdate(UpdateCheckCallback callback) {
        if (latestUpdate != null) {
            if (callback != null) {
                callback.onCheckResult(latestUpdate);
            }
            return;
        }

        if (callback != null) {
            if (checkCallbacks == null) {
                checkCallbacks = new ArrayList<UpdateCheckCallback>();
            }
            // indexOf compares with equals, so a callback is added once and gets onCheckStart only
            // on its first registration.
            if (checkCallbacks.indexOf(callback) == -1) {
                checkCallbacks.add(callback);
                callback.onCheckStart();
            }
        }

        // The checker is created lazily and reused, with a response handler that refers back to
        // this service.
        if (updateChecker == null) {
            updateChecker = new UpdateChecker();
            updateChecker.setListener(new UpdateCheckResponseHandler(this));
        }
        // A running check is shared, and later callers simply wait in checkCallbacks.
        if (! updateChecker.isRunning()) {
            Logger.debug(TAG, "[Start Check Update]");
            updateChecker.start();
        }
    }

    public synchronized void removeCheckCallback(UpdateCheckCallback callback) {
        if (callback == null || checkCallbacks == null) return;

        int index = checkCallbacks.indexOf(callback);
        if (index >= 0) {
            checkCallbacks.remove(index);
        }
    }

    synchronized void notifyCheckCallbacks(UpdateInfo updateInfo) {
        if (checkCallbacks != null) {
            // Iterating over a copy lets a callback remove itself without a
            // ConcurrentModificationException; clearing afterwards means each callback gets
            // exactly one result.
            for (UpdateCheckCallback callback : new ArrayList<UpdateCheckCallback>(checkCallbacks)) {
                callback.onCheckResult(updateInfo);
            }

            checkCallbacks.clear();
        }
    }

    public synchronized void startDownload(UpdateInfo updateInfo, DownloadListener listener) {
        // With nothing to download, the listener finishes at once with a null file.
        if (updateInfo == null || !updateInfo.isUpdateAvailable()) {
            if (listener != null) {
                listener.onDownloadFinished(updateInfo, null);
            }
            return;
        }

        // The URL of the previous download names the cached file through hashFileName.
        String lastDownloadUrl = PrefsManager.getInstance().getString("last_download_url", "");
        File cache = getCacheFile(getBaseContext(), hashFileName(lastDownloadUrl));
        if (cache != null && cache.exists()) {// 已经下载完成
            // A cached file is reused only if it came from the same URL and is signed exactly like
            // the installed app.
            if (lastDownloadUrl.equals(updateInfo.downloadUrl) && hasSameSignatures(cache)) {
                Logger.info(TAG, "[Already Download ]" + cache.getPath());
                if (listener != null) {
                    listener.onDownloadFinished(updateInfo, cache);
                }
                return;
            } else { // 删除旧的下载文件
                if (!cache.delete()) {
                    Logger.warn(TAG, "[Delete Exist Fail] " + cache.getPath());
                }
            }
        }

        if (listener != null) {
            if (downloadListeners == null) {
                downloadListeners = new ArrayList<DownloadListener>();
            }
            if (downloadListeners.indexOf(listener) == -1) {
                downloadListeners.add(listener);
                listener.onDownloadStart();
            }
        }

        // The URL is saved before the request starts, so a later call looks for the file under the
        // same name.
        PrefsManager.getInstance().putString("last_download_url", updateInfo.downloadUrl);
        // If a download is already running, the new listener only joins the waiting list.
        if (downloadCall == null) {
            Logger.debug(TAG, "[Start Download] " + updateInfo.downloadUrl);
            Request request = new Request.Builder()
                    .url(updateInfo.downloadUrl)
                    .build();
            downloadCall = HttpManager.getInstance().getClient().newCall(request);
            downloadCall.enqueue(new DownloadResponseCallback(this, updateInfo));
        }
    }

    void onDownloadReady(UpdateInfo updateInfo, File cache) {
        if (cache != null && cache.exists()) {
            PackageManager manager = getPackageManager();
            // The archive is parsed with its signatures so it can be compared with the installed
            // package.
            PackageInfo info = manager.getPackageArchiveInfo(cache.getPath(), PackageManager.GET_SIGNATURES);
            if (info == null) {
                if (cache.delete()) {
                    Logger.error(TAG, "[Parser Error] " + cache.getPath());
                }
            } else if (getPackageName().equals(info.packageName) &&
                    info.versionCode > 30) {
                if (hasSameSignatures(info)) {
                    mainHandler.post(new NotifyDownloadSuccessTask(this, updateInfo, cache));
                    return;
                }
                if (cache.delete()) {
                    Logger.error(TAG, "[Signature Mismatch] " + cache.getPath());
                }
            }
        }

        // Every path that does not post success ends here, including a missing file, an unparsable
        // archive, a wrong package or version, and a signature mismatch.
        mainHandler.post(new NotifyDownloadFailureTask(this, updateInfo));
    }

    private boolean hasSameSignatures(File apk) {
        PackageInfo archiveInfo = getPackageManager()
                .getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        return archiveInfo != null && hasSameSignatures(archiveInfo);
    }

    private boolean hasSameSignatures(PackageInfo archiveInfo) {
        // An archive with no signatures never matches.
        if (archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores order but requires both sides to hold the same signatures.
            Set<Signature> installedSet = new HashSet<Signature>(Arrays.asList(installed.signatures));
            Set<Signature> archiveSet = new HashSet<Signature>(Arrays.asList(archiveInfo.signatures));
            return installedSet.equals(archiveSet);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public synchronized void removeDownloadListener(DownloadListener listener) {
        if (listener == null || downloadListeners == null) return;

        int index = downloadListeners.indexOf(listener);
        if (index >= 0) {
            downloadListeners.remove(index);
        }
    }

    synchronized void notifyDownloadListeners(UpdateInfo updateInfo, File cache) {
        if (downloadListeners != null) {
            for (DownloadListener listener : new ArrayList<DownloadListener>(downloadListeners)) {
                listener.onDownloadFinished(updateInfo, cache);
            }

            downloadListeners.clear();
        }

        // Clearing the call lets the next startDownload enqueue a fresh request.
        downloadCall = null;
    }

    static String hashFileName(String downloadUrl) {
        // String.hashCode can be negative, so names such as "-1234" are possible.
        return String.valueOf(downloadUrl.hashCode());
    }

    /**
     * Returns a file inside the cache subdirectory and creates that directory if needed; returns
     * null when no base directory exists or mkdirs fails.
     */
    static File getCacheFile(Context context, String fileName) {
        File cacheDir = getCacheDir(context, cacheDirName);

        if (cacheDir != null) {
            if (cacheDir.exists()) {
                return new File(cacheDir, fileName);
            }
            if (cacheDir.mkdirs()) {
                return new File(cacheDir, fileName);
            }
        }

       return null;
    }

    private static File getCacheDir(Context context, String cacheDirName) {
        File cacheBaseDir = context.getExternalCacheDir();

        // External cache is preferred, and internal cache is used when the external one is absent
        // or missing.
        if (cacheBaseDir == null || ! cacheBaseDir.exists()) {
            cacheBaseDir = context.getCacheDir();
        }
        if (cacheBaseDir == null) {
            Logger.error(TAG, "[Cannot Create Cache Dir]");
            return null;
        }

        return new File(cacheBaseDir, cacheDirName);
    }

}

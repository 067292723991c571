/*
 * Runs the settings screen, whose buttons start update checks, cache clearing, feedback and
 * contact actions, all sharing one progress dialog. The update service connection is created and
 * bound on the first checkUpdate and reused afterward. Check results reach UpdateCheckListener and
 * then showUpdateDialog, and a confirmed update starts a download whose result reaches
 * ApkDownloadListener. Cache clearing runs a CacheClearTask over six cache folders and reports
 * through ClearCacheListener. onDestroy detaches the download listener and unbinds only if the
 * connection exists.
 */
package com.xh.show.setting;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.xh.library.tx.media.CacheKeys;
import com.xh.library.tx.media.FileUtil;
import com.xh.library.util.ToastUtils;
import com.xh.show.R;
import com.xh.show.XActivity;
import com.xh.show.base.update.DownloadListener;
import com.xh.show.base.update.UpdateInfo;
import com.xh.show.base.update.UpdateServiceConnection;
import com.xh.show.setting.dialog.ContactInfoDialog;
import com.xh.show.setting.dialog.FeedbackDialog;
import com.xh.show.setting.task.CacheClearTask;
import com.xh.widget.dialog.CustomDialog;
import com.xh.widget.dialog.XProgressDialog;

import java.io.File;

public class SettingActivity extends XActivity {
    /**
     * The update, download and cache listeners each dismiss this dialog when their work ends.
     */
    XProgressDialog progressDialog;
    /**
     * This stays null until the first checkUpdate creates and binds it.
     */
    UpdateServiceConnection updateManager;
    /**
     * The same instance is given to startDownload and later to removeDownloadListener on cancel
     * and on destroy.
     */
    DownloadListener downloadCallback = new ApkDownloadListener(this);
    /**
     * Kept so that clearCache can refuse to start while a previous run is still running.
     */
    private CacheClearTask clearCacheTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        //init progress
        progressDialog = new XProgressDialog();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setOnCancelListener(new SettingCancelListener(this));

        //long click for contact us
        findViewById(R.id.tv_setting_contact).setOnLongClickListener(new ContactLongClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before unbinding, and both happen only if checkUpdate ever
        // created the connection.
        super.onDestroy();
        if (updateManager != null) {
            updateManager.removeDownloadListener(downloadCallback);
            updateManager.unbindFromService(this);
        }
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * Passes the action "User_Setting" in the arguments bundle to the page opened under the name
     * "Setting".
     */
    public void userSetting(View view) {
        Bundle argument = new Bundle();
        argument.putString("action", "User_Setting");
        openPage("Setting", argument);
    }

    public void feedback(View view) {
        FeedbackDialog dialog = new FeedbackDialog();
        dialog.show(getFragmentManager());
    }

    /**
     * The first call binds the service through a new connection that carries an
     * UpdateCheckListener. Later calls ask the existing connection to check directly.
     */
    public void checkUpdate(View view) {
        progressDialog.show(getFragmentManager());

        //开启服务
        if (updateManager == null) {
            //弹框
            progressDialog.show(getFragmentManager());
            updateManager = new UpdateServiceConnection(new UpdateCheckListener(this));
            updateManager.bindToService(this);
        } else {
            //检查版本
            updateManager.checkUpdate();
        }
    }

    /**
     * Returns silently when there is no cache directory or a previous task is still running.
     * Otherwise it clears six named subfolders of the cache directory.
     */
    public void clearCache(View view) {
        File cacheFile = FileUtil.getCacheDir(this);
        if (cacheFile == null
                || !cacheFile.exists()
                || (clearCacheTask != null && clearCacheTask.isRunning())) {
            return;
        }

        //clear cache and tmp(expired before 1 minutes)
        progressDialog.show(getFragmentManager());
        // The cutoff is now minus 60 000 ms, one minute before clearing starts.
        long before = System.currentTimeMillis() - 60000L;
        clearCacheTask = new CacheClearTask(this, before, new ClearCacheListener(this));
        clearCacheTask.execute(new File(cacheFile, CacheKeys.recordCacheKey),
                new File(cacheFile, CacheKeys.recordStorageKey),
                new File(cacheFile, CacheKeys.editStorageKey),
                new File(cacheFile, CacheKeys.transformStorageKey),
                new File(cacheFile, CacheKeys.imageCacheKey),
                new File(cacheFile, CacheKeys.audioCacheKey));
    }

    /**
     * Copies a string resource to the clipboard as plain text, then shows the contact info dialog.
     * ContactLongClickListener also calls this.
     */
    public void contactUs(View view) {
        //copy contact to clipboard
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("Label", getString(R.string.setting_contact_qq));
        clipboardManager.setPrimaryClip(data);
        showDialog(new ContactInfoDialog());
    }

    /**
     * 显示更新弹框
     */
    void showUpdateDialog(final UpdateInfo info) {
        if (info == null || !info.isUpdateAvailable()) {
            //not available
            ToastUtils.show(this, R.string.app_no_update);
        } else {
            //出弹框确认下载
            CustomDialog dialog = new CustomDialog();
            Bundle arguments = new Bundle();
            arguments.putString("content", info.updateInfo);
            arguments.putString("left_button", getString(R.string.app_cancel));
            arguments.putString("right_button", getString(R.string.app_update));
            dialog.setArguments(arguments);
            dialog.setOnSelectedListener(new UpdateSelectListener(this, info));
            showDialog(dialog);
        }
    }
}

/*
 * Relays uploader events to ReleaseActivity by showing and updating its progress dialog. When the
 * upload ends, it dismisses the dialog if it is showing. On success it stores a copy of the
 * returned record and shows the success dialog; on error it shows a toast chosen by the record's
 * type.
 */
package com.xh.library.tx.release;

import android.view.View;

import com.xh.library.layout.StringResourceIds;
import com.xh.library.layout.ViewIds;
import com.xh.library.util.ToastUtils;
import com.xh.service.database.MediaInfo;
import com.xh.service.database.MediaInfoDao;

class UploadCallback implements UploadListener {

    final ReleaseActivity activity;

    UploadCallback(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadStart() {
        activity.progressDialog.show(activity.getFragmentManager());
    }

    @Override
    public void onUploadProgress(int progress) {
        activity.progressDialog.setProgress(progress);
    }

    @Override
    public void onUploadSuccess(MediaInfo info) {
        // The activity keeps a copy of the returned record, and that copy is saved to the database
        // before the release control is hidden.
        activity.mediaInfo = info.copy();
        MediaInfoDao.getInstance(activity.getBaseContext()).save(activity.mediaInfo);

        activity.findViewById(ViewIds.rl_release_release).setVisibility(View.GONE);

        if (activity.progressDialog.hasShow()) activity.progressDialog.dismiss();
        activity.showMessageDialog(activity.getString(StringResourceIds.qn_success_upload));
    }

    @Override
    public void onUploadError(MediaInfo info) {
        if (activity.progressDialog.hasShow()) activity.progressDialog.dismiss();
        // Type "1" selects the draft error message; any other type gets the generic upload error.
        int errorId = "1".equals(info.type)
                ? StringResourceIds.qn_error_draft : StringResourceIds.qn_error_upload;
        ToastUtils.show(activity.getBaseContext(), activity.getString(errorId));
    }
}

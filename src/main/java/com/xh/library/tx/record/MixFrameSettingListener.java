/*
 * Reacts to changes in the mix settings dialog. Each handler discards the intermediate file that
 * the new setting makes stale, then stores the setting on joinConfig or passes it to
 * notifyProgress, and rebuilds the preview in stop, layout, start order.
 */
package com.xh.library.tx.record;

import com.xh.library.tx.record.dialog.MusicEffectListener;

/// 合拍设置事件
class MixFrameSettingListener implements MusicEffectListener {
    final VideoMixRecordActivity activity;

    MixFrameSettingListener(VideoMixRecordActivity activity){
        this.activity = activity;
    }

    /// 合成方式改变的回调 继承自MusicEffectListener
    @Override
    public void onReverbChanged(int joinType) {
        // Type 2 drops scaledFile and any other value drops resizedFile, each only when the field
        // is set.
        if (joinType == 2) {
            if (activity.scaledFile != null) {
                activity.scaledFile.delete();
                activity.scaledFile = null;
            }
        } else {
            if (activity.resizedFile != null) {
                activity.resizedFile.delete();
                activity.resizedFile = null;
            }
        }
        activity.joinConfig.offsetX = joinType;

        activity.stopPreview();
        activity.layoutPreviews();
        activity.startPreview(activity.recordView);
    }

    /// 合成后的画面比例改变回调
    @Override
    public void onPitchChanged(int layout) {
        if (activity.resizedFile != null) {
            activity.resizedFile.delete();
            activity.resizedFile = null;
        }

        activity.notifyProgress(layout);
        activity.stopPreview();
        activity.layoutPreviews();
        activity.startPreview(activity.recordView);
    }

    /// 对方所占画面位置改变回调
    @Override
    public void onEffectVolumeChanged(int position) {
        activity.joinConfig.offsetY = position;
        // The preview is stopped and restarted around the relayout only when offsetX is not 2;
        // with offsetX 2, only layoutPreviews runs.
        boolean restart = activity.joinConfig.offsetX != 2;
        if (restart) {
            activity.stopPreview();
        }
        activity.layoutPreviews();
        if (restart) {
            activity.startPreview(activity.recordView);
        }
    }
}

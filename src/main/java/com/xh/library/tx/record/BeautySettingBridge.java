/*
 * Forwards beauty levels from a DubSettingListener source to the recording activity. Each callback
 * stores one level in activity.beautyParams, then pushes all four stored values (style, beauty,
 * whiten, ruddy) to activity.recorder in one setBeautyDepth call. The recorder therefore receives
 * the latest stored set after every change.
 */
package com.xh.library.tx.record;

import com.xh.library.tx.record.dialog.DubSettingListener;

class BeautySettingBridge implements DubSettingListener{
    final VideoRecordActivity activity;

    BeautySettingBridge(VideoRecordActivity recordActivity){
        this.activity = recordActivity;
    }
    /// 美颜参数设置
    @Override
    public void onPitchChanged(int beautyLevel) {
        // 美颜强度
        activity.beautyParams.beautyLevel = beautyLevel;
        // Resending all four values keeps the two levels that did not change as they were stored.
        activity.recorder.setBeautyDepth(activity.beautyParams.style, activity.beautyParams.beautyLevel, activity.beautyParams.whitenLevel, activity.beautyParams.ruddyLevel);
    }

    @Override
    public void onSpeedChanged(int ruddyLevel) {
        // 红润程度
        activity.beautyParams.ruddyLevel = ruddyLevel;
        activity.recorder.setBeautyDepth(activity.beautyParams.style, activity.beautyParams.beautyLevel, activity.beautyParams.whitenLevel, activity.beautyParams.ruddyLevel);
    }

    @Override
    public void onVolumeChanged(int whitenLevel) {
        // 美白程度
        activity.beautyParams.whitenLevel = whitenLevel;
        activity.recorder.setBeautyDepth(activity.beautyParams.style, activity.beautyParams.beautyLevel, activity.beautyParams.whitenLevel, activity.beautyParams.ruddyLevel);
    }
}

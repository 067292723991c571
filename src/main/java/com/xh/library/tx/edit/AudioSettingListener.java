package com.xh.library.tx.edit;

/**
 * 音频设置回调
 *
 */
public interface AudioSettingListener {

    /**
     * 视频片段本身的音量变化
     */
    void onVideoVolumeChanged(int newVolume);

    /**
     * 背景音乐音量变化
     */
    void onBgmVolumeChanged(int newVolume);

    /**
     * 背景音乐开始片段的位置
     */
    void onBgmStartChanged(long newStart);
}

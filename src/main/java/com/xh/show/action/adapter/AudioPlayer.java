package com.xh.show.action.adapter;

public interface AudioPlayer {
    /**
     * 切换音频文件播放状态
     * @param filePath 音频文件路径
     * @return
     * 1 - 开始播放音频
     * 2 - 停止播放音频
     */
    int toggle(String filePath);
}

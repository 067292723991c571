package com.xh.library.tx.view;

/**
 * {@link XMultiSeekBar} 上的一段区间，start/end 为比例（0~1）
 */
public class SeekRange {
    public double start;
    public double end;
    /** 按下的滑块：1 起点，2 终点，-1 无 */
    public int pressedThumb = -1;
}

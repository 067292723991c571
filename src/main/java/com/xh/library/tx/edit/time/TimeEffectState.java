/*
 * Mutable holder for time effect settings. It keeps the current and pending repeat, a speed index
 * that starts at 1, and undo and redo stacks of speeds.
 */
package com.xh.library.tx.edit.time;

import com.tencent.ugc.TXVideoEditConstants;

import java.util.Stack;

public class TimeEffectState {
    public TXVideoEditConstants.TXRepeat repeat;
    public TXVideoEditConstants.TXRepeat pendingRepeat;
    public int speedIndex = 1;
    public Stack<TXVideoEditConstants.TXSpeed> undoSpeeds = new Stack<>();
    public Stack<TXVideoEditConstants.TXSpeed> redoSpeeds = new Stack<>();
    public TXVideoEditConstants.TXRepeat defaultRepeat;

    public TimeEffectState() {
        defaultRepeat = new TXVideoEditConstants.TXRepeat();
        // The fallback repeat starts with three repeats.
        defaultRepeat.repeatTimes = 3;
    }
}

/*
 * Receives which time effect was chosen: none, repeat, reverse or speed.
 */
package com.xh.library.tx.edit.time;

public interface TimeEffectCallback {

    void onNoneSelected();

    void onRepeatSelected();

    void onReverseSelected();

    void onSpeedSelected();
}

/*
 * Receives the transition option a user picked in TransitionAdapter.
 */
package com.xh.library.tx.album.dialog;

public interface TransitionSelectListener {
    void onTransitionSelected(TransitionInfo info);
}

/*
 * Receives the chosen transition type number from TransitionDialog.
 */
package com.xh.library.tx.album.dialog;

public interface TransitionTypeListener {
    void onTypeSelected(int transType);
}

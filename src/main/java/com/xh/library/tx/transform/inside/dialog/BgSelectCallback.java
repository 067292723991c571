/*
 * Receives which kind of background was picked in BgSelectDialog: video, image or solid color.
 */
package com.xh.library.tx.transform.inside.dialog;

public interface BgSelectCallback
{
    void onVideoSelected ();

    void onImageSelected ();

    void onColorSelected ();
}

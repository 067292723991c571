/*
 * Events from the image selector: confirm, cancel, removal of one position, and a reordered item
 * list.
 */
package com.xh.library.tx.album.dialog;

import com.xh.library.tx.album.model.ImageItem;

import java.util.List;

public interface ImageSelectListener {
    void onConfirm();
    void onRemove(int position);
    void onItemsChanged(List<ImageItem> items);
    void onCancel();
}

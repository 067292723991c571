/*
 * Receives the tags chosen when the tag dialog's confirm button is pressed.
 */
package com.xh.library.tx.release;

import java.util.List;

public interface TagSelectListener {

    void onTagsSelected(List<String> selectedTags);
}

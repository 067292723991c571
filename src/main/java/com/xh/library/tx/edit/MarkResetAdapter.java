/*
 * Listens for a mark image change and resets the activity's crop aspect by passing zero for both
 * values.
 */
package com.xh.library.tx.edit;

import com.xh.library.tx.edit.mark.ChangeImageListener;

class MarkResetAdapter implements ChangeImageListener {

    final VideoEditActivity activity;

    MarkResetAdapter(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangeImage() {
        activity.setCropAspect(0, 0);
    }
}

/*
 * Click handler bound to one row of a VoiceSettingAdapter. Clicking a row other than the selected
 * one makes it selected, notifies the item listener and redraws all rows. Clicking the row that is
 * already selected does nothing.
 */
package com.xh.library.tx.record.dialog;

import android.view.View;

class VoiceChangeClickListener implements View.OnClickListener {

    final VoiceSettingAdapter adapter;
    final int position;

    VoiceChangeClickListener(VoiceSettingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if(position != adapter.selectedIndex) {
            adapter.selectedIndex = position;

            if(adapter.itemListener != null) {
                adapter.itemListener.onItemSelected(position);
            }

            // A full refresh re-binds every row, so the old row loses its activated state and the
            // new one gains it.
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Relays a selected reverb row index to the VoiceSettingDialog listener's onReverbChanged when a
 * listener is set.
 */
package com.xh.library.tx.record.dialog;

class VoiceReverbItemListener implements VoiceItemListener {

    final VoiceSettingDialog dialog;

    VoiceReverbItemListener(VoiceSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int index) {
        if(dialog.listener != null) {
            dialog.listener.onReverbChanged(index);
        }
    }
}

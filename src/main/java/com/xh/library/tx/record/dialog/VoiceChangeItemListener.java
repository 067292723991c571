/*
 * Relays a selected voice-change row index to the VoiceSettingDialog listener's onEffectChanged,
 * and skips it when no listener is set.
 */
package com.xh.library.tx.record.dialog;

class VoiceChangeItemListener implements VoiceItemListener {

    final VoiceSettingDialog dialog;

    VoiceChangeItemListener(VoiceSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int index) {
        if(dialog.listener != null) {
            dialog.listener.onEffectChanged(index);
        }
    }
}

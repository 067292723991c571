/*
 * Maps effect list events onto the dialog: selecting starts a pending effect, releasing ends it,
 * and clearing asks the host to reset.
 */
package com.xh.library.tx.edit.effect;

class EffectEventBridge implements EffectSelectListener {

    final EffectDialog dialog;

    EffectEventBridge(EffectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onEffectSelected(Effect effect) {
        dialog.addEffect(effect);
    }

    @Override
    public void onEffectReleased(Effect effect) {
        dialog.cancelPendingEffect();
    }

    @Override
    public void onClearSelection() {
        dialog.onUndoRequested();
    }
}

/*
 * Callbacks for pressing, releasing and tap-clearing an effect in the list.
 */
package com.xh.library.tx.edit.effect;

public interface EffectSelectListener {

    void onEffectSelected(Effect effect);

    void onEffectReleased(Effect effect);

    void onClearSelection();
}

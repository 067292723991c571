/*
 * Host contract for the effect dialog; the add and remove methods return the range count that sets
 * its buttons.
 */
package com.xh.library.tx.edit.effect;

import com.xh.library.tx.edit.view.ColorRange;

public interface EffectDialogCallback {

    void reset();

    void seek(int progress);

    void cancel();

    void confirm();

    int addRange(EffectRange range);

    int removeRange(EffectRange range);

    int addColorRange(ColorRange range);

    int removeColorRange(ColorRange range);
}

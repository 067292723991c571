/*
 * Declares speed-editing operations driven by an int progress: starting, committing or adding
 * ranges tied to a ColorRange, plus revert, reset, cancel and confirm.
 */
package com.xh.library.tx.edit.time;

import com.xh.library.tx.edit.view.ColorRange;

public interface SpeedEditor {

    void setSpeedProgress(int progress);

    int revertSpeed();

    int resetSpeeds();

    int startSpeedRange(int progress, ColorRange range);

    int commitSpeedRange(int progress, ColorRange range);

    void addSpeedRange(ColorRange range, int progress);

    void cancelSpeeds();

    void showPressHint();

    void confirmSpeeds();

}

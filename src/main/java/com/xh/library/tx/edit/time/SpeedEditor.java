package com.xh.library.tx.edit.time;

import com.xh.library.tx.edit.view.ColorRange;

public interface SpeedEditor {

    void setSpeedProgress(int progress);

    int getCurrentProgress();

    int getRangeCount();

    int indexOfSpeedAt(int progress, ColorRange range);

    int indexOfSpeedBefore(int progress, ColorRange range);

    void addSpeedRange(ColorRange range, int progress);

    void undo();

    void applySpeeds();

    void redo();

}

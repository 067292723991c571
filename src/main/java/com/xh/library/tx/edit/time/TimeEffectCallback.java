package com.xh.library.tx.edit.time;

public interface TimeEffectCallback {

    void onCancel();

    void onAddRepeat();

    void onRemoveRepeat();

    void onConfirm();
}

/*
 * Tells a long press on an effect item apart from a tap. A press posts a delayed message carrying
 * the effect on the adapter's handler. If that message is still queued at lift or cancel, it is
 * removed, and a lift that moved less than the touch slop clears the selection. Otherwise lifting
 * reports the effect as released.
 */
package com.xh.library.tx.edit.effect;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class EffectTouchListener implements View.OnTouchListener {

    final EffectAdapter adapter;
    final Effect effect;

    private final int touchSlop;
    private float downX;

    EffectTouchListener(EffectAdapter adapter, Effect effect) {
        this.adapter = adapter;
        this.effect = effect;
        // Slop in pixels, read from the adapter's context, that decides whether finger movement
        // counts as a drag.
        this.touchSlop = ViewConfiguration.get(adapter.context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a listener the touch is not consumed.
        if (adapter.listener == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            // the effect starts once the press lasts past the long-press timeout
            Message message = adapter.handler.obtainMessage(1, effect);
            adapter.handler.sendMessageDelayed(message, EffectAdapter.longPressTimeout);
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (adapter.handler.hasMessages(1)) {
                    // released before the long press: treat a still touch as a tap
                    adapter.handler.removeMessages(1);
                    // Example: with a slop of 16 px, a lift 10 px from the press counts as a tap,
                    // while one 20 px away does nothing.
                    if (Math.abs(event.getRawX() - downX) < touchSlop) {
                        adapter.listener.onClearSelection();
                    }
                } else {
                    adapter.listener.onEffectReleased(effect);
                }
            }
        }
        // Consumes every event, including moves, while a listener is set.
        return true;
    }
}

/*
 * Wraps IndexActivity.goHome so the jump to Home can be posted to a handler with a delay.
 */
package com.xh.show.index;

class HomeRunnable implements Runnable {
    final IndexActivity activity;

    HomeRunnable(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.goHome();
    }
}

package com.xh.library.tx.compose.fragment;

/**
 * Runnable that reloads the QuarterFragment's clips from the videos its compose activity currently
 * holds.
 */
class QuarterSyncTask implements Runnable {

    final QuarterFragment instance;

    QuarterSyncTask(QuarterFragment fragment) {
        this.instance = fragment;
    }

    @Override
    public void run() {
        instance.setClips(instance.getComposeActivity().getVideos());
    }
}

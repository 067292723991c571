package com.xh.library.tx.compose.fragment;

/**
 * Runnable that reloads the UpDownFragment's clips from the videos its compose activity currently
 * holds.
 */
class UpDownSyncTask implements Runnable {

    final UpDownFragment instance;

    UpDownSyncTask(UpDownFragment fragment) {
        this.instance = fragment;
    }

    @Override
    public void run() {
        instance.setClips(instance.getComposeActivity().getVideos());
    }
}

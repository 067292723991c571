/*
 * Reloads the LeftRightFragment's clips from the compose activity's current video list.
 */
package com.xh.library.tx.compose.fragment;

class LeftRightRefreshTask implements Runnable {

    final LeftRightFragment fragment;

    LeftRightRefreshTask(LeftRightFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setClips(fragment.getComposeActivity().getVideos());
    }

}

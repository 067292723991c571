/*
 * Binds the FrontBackFragment's pager and preview list to their adapters and loads the activity's
 * videos, doing nothing if the fragment has no compose activity.
 */
package com.xh.library.tx.compose.fragment;

class FrontBackInitTask implements Runnable {

    final FrontBackFragment fragment;

    FrontBackInitTask(FrontBackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getComposeActivity() != null) {
            fragment.viewPager.setAdapter(fragment.pageAdapter);
            fragment.recyclerView.setAdapter(fragment.previewAdapter);
            fragment.setClips(fragment.getComposeActivity().getVideos());
        }
    }
}

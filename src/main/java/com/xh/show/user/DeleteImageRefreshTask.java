/*
 * Holds a delete-image callback only to reach its fragment and reload the pages through its
 * adapter.
 */
package com.xh.show.user;

/**
 * 刷新用户作品
 */
class DeleteImageRefreshTask implements Runnable {

    final DeleteImageCallback task;

    DeleteImageRefreshTask(DeleteImageCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.pageAdapter.refresh();
    }
}

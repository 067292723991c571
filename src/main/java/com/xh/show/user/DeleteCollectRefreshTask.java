/*
 * Posted one second after a successful un-collect to reload the fragment's pages through its
 * adapter.
 */
package com.xh.show.user;

/**
 * 刷新用户作品
 */
class DeleteCollectRefreshTask implements Runnable {

    final DeleteCollectCallback task;

    DeleteCollectRefreshTask(DeleteCollectCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.pageAdapter.refresh();
    }
}

/*
 * Runs each command at once on the thread that calls execute.
 */
package com.xh.library.net;

import java.util.concurrent.Executor;

/**
 * 将交付回调到调用线程中
 */
class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}

/*
 * Receives the start and the outcome of an update check; the response handler passes null when the
 * check fails.
 */
package com.xh.show.base.update;

public interface UpdateCheckCallback {

    void onCheckStart();

    void onCheckResult(UpdateInfo updateInfo);
}

/*
 * Callbacks for an update download; the failure paths in this package hand null in place of the
 * file.
 */
package com.xh.show.base.update;

import java.io.File;

public interface DownloadListener {

    void onDownloadStart();

    void onDownloadFinished(UpdateInfo info, File cache);
}

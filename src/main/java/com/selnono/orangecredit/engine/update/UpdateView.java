/*
 * Receives download progress in bytes and the outcome, either the downloaded file or a failure.
 */
package com.selnono.orangecredit.engine.update;

import java.io.File;

public interface UpdateView {
    void show();

    void updateProgress(long finished, long total);

    void onDownloadComplete(File file);

    void onDownloadFailed();
}

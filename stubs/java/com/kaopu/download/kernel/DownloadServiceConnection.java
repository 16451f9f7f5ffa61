/*
 * Replacement for the com.kaopu.download library (not served by a registry). The replacement
 * downloads on its own threads (see BaseDownloadOperate), so there is no service to bind.
 */
package com.kaopu.download.kernel;

import android.content.Context;

public class DownloadServiceConnection {

    public DownloadServiceConnection(Context context) {
    }

    /** Nothing to bind: downloads start as soon as a task is added. */
    public void bindDownloadService(Runnable onBound) {
    }
}

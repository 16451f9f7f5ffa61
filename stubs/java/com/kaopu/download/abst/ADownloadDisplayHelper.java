/*
 * Replacement for the com.kaopu.download library (not served by a registry): shows a download's
 * state on its view; while registered it redisplays on the main thread at each change.
 */
package com.kaopu.download.abst;

import com.kaopu.download.BaseDownloadOperate;
import com.kaopu.download.intf.IDownloadView;
import com.kaopu.download.kernel.BaseDownloadInfo;

public abstract class ADownloadDisplayHelper<T extends BaseDownloadInfo> {

    protected IDownloadView<T> mDownloadView;

    public ADownloadDisplayHelper(IDownloadView<T> downloadView) {
        mDownloadView = downloadView;
    }

    public void registerDownloadReceiver() {
        BaseDownloadOperate.register(this);
    }

    public void unregisterDownloadReceiver() {
        BaseDownloadOperate.unregister(this);
    }

    /** Called by the downloader on the main thread after a download changed. */
    @SuppressWarnings("unchecked")
    public void onDownloadChanged(BaseDownloadInfo info) {
        if (mDownloadView.checkDownloadState((T) info)) {
            info.display(this);
        }
    }

    public abstract void setDownloadInfo(T downloadInfo);

    public abstract T getDownloadInfo();

    public abstract void onDownloadNoneDisplay();

    public abstract void onDownloadNewDisplay();

    public abstract void onDownloadWaitDisplay();

    public abstract void onDownloadConnectDisplay();

    public abstract void onDownloadingDisplay();

    public abstract void onDownloadCancelingDisplay();

    public abstract void onDownloadPausingDisplay();

    public abstract void onDownloadPausedDisplay();

    public abstract void onDownloadFailedDisplay();

    public abstract void onDownloadedDisplay();
}

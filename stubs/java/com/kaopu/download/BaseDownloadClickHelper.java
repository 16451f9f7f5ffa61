/*
 * Replacement for the com.kaopu.download library (not served by a registry): handles a tap on a
 * download's view, by the download's state.
 */
package com.kaopu.download;

import android.content.Context;
import android.view.View;

import com.kaopu.download.intf.IDownloadView;
import com.kaopu.download.kernel.BaseDownloadInfo;

public abstract class BaseDownloadClickHelper<T extends BaseDownloadInfo> {

    protected IDownloadView<T> mDownloadView;
    protected Context mContext;
    protected T mDownloadInfo;

    public BaseDownloadClickHelper(IDownloadView<T> view) {
        mDownloadView = view;
        if (view instanceof View) {
            mContext = ((View) view).getContext();
        }
    }

    public void onDownloadNoneClick() {
    }

    public abstract void onDownloadNewClick();

    public abstract void onDownloadWaitClick();

    public abstract void onDownloadConnectingClick();

    public abstract void onDownloadingClick();

    public abstract void onDownloadPausingClick();

    public abstract void onDownloadPausedClick();

    public abstract void onDownloadCancelingClick();

    public abstract void onDownloadFailedClick();

    public abstract void onDownloadedClick();

    public T getDownloadInfo() {
        return mDownloadInfo;
    }

    public void setDownloadInfo(T downloadInfo) {
        mDownloadInfo = downloadInfo;
    }
}

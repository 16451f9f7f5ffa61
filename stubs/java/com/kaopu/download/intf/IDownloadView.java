/*
 * Replacement for the com.kaopu.download library (not served by a registry): a view that shows
 * one download.
 */
package com.kaopu.download.intf;

import com.kaopu.download.BaseDownloadStateFactory;

public interface IDownloadView<T> {

    T getDownloadInfo();

    void setDownloadInfo(T downloadInfo);

    void cancel();

    void pause();

    /** True when this view shows the given download. */
    boolean checkDownloadState(T downloadInfo);

    BaseDownloadStateFactory.State getState();
}

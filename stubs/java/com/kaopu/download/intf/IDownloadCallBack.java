/*
 * Replacement for the com.kaopu.download library (not served by a registry): told of each state
 * change of a download, on the download's thread.
 */
package com.kaopu.download.intf;

import com.kaopu.download.kernel.BaseDownloadInfo;

public interface IDownloadCallBack {

    void onStateChanged(BaseDownloadInfo info);
}

/*
 * Logs each download state change under FW_DOWNLOAD as the url, the state, then the two sizes
 * joined by a slash; it does nothing else.
 */
package melvonia.zyz.com.fengwo.download;

import com.kaopu.download.intf.IDownloadCallBack;
import com.kaopu.download.kernel.BaseDownloadInfo;

import melvonia.zyz.com.fengwo.utils.ZLog;

/**
 * 下载状态回调，记录日志
 */
public class DownloadCallBack implements IDownloadCallBack {

    @Override
    public void onStateChanged(BaseDownloadInfo info) {
        ZLog.d("FW_DOWNLOAD", info.getUrl() + " " + info.getState().getState() + " " + info.getdSize() + "/" + info.getfSize());
    }
}

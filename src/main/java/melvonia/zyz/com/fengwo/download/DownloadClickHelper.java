/*
 * Maps a click on a download view to an action, based on the download's state. Finished, new and
 * failed downloads all go to down(). down() opens the app if its package is installed, installs
 * the saved APK if the file exists, and otherwise queues a new download. The "none" state keeps
 * the base behaviour, and clicks in every other state do nothing.
 */
package melvonia.zyz.com.fengwo.download;

import com.kaopu.download.BaseDownloadClickHelper;
import com.kaopu.download.BaseDownloadOperate;
import com.kaopu.download.intf.IDownloadView;
import com.kaopu.download.kernel.BaseDownloadInfo;

import java.io.File;

import melvonia.zyz.com.fengwo.utils.PackageUtil;

public class DownloadClickHelper extends BaseDownloadClickHelper<BaseDownloadInfo> {

    public DownloadClickHelper(IDownloadView<BaseDownloadInfo> view) {
        super(view);
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onDownloadNoneClick() {
        super.onDownloadNoneClick();
    }

    /**
     * 下载已完成操作
     */
    @Override
    public void onDownloadedClick() {
        down();
    }

    /**
     * 下载新内容操作
     */
    @Override
    public void onDownloadNewClick() {
        down();
    }

    /**
     * 连接中的 下载内容操作
     */
    @Override
    public void onDownloadConnectingClick() {

    }

    /**
     * 等待中
     */
    @Override
    public void onDownloadWaitClick() {
    }

    /**
     * 下载中 下载内容操作
     */
    @Override
    public void onDownloadingClick() {

    }

    /**
     * 下载正在暂停中 下载内容操作
     */
    @Override
    public void onDownloadPausingClick() {

    }

    /**
     * 下载已暂停 下载内容操作
     */
    @Override
    public void onDownloadPausedClick() {
    }

    /**
     * A click while cancelling does nothing.
     */
    @Override
    public void onDownloadCancelingClick() {

    }

    /**
     * 下载失败 下载内容操作
     */
    @Override
    public void onDownloadFailedClick() {
        down();
    }

    /**
     * The installed check comes first, so an app already on the device is opened rather than
     * reinstalled. The package name comes from the saved file name, so this relies on the APK
     * being saved as "<package>.apk". For example, "com.demo.app.apk" gives "com.demo.app".
     */
    private void down() {
        try {
            // Plain string concatenation, so getSaveDir must end with a separator for the path to
            // be right.
            File file = new File(mDownloadInfo.getSaveDir()
                    + mDownloadInfo.getSaveName());
            if (PackageUtil.isPackageInstalled(mContext,
                    getPackName(mDownloadInfo.getSaveName())))
            {
                PackageUtil.lanuchApk(mContext,
                        getPackName(mDownloadInfo.getSaveName()));
            } else {
                if (file.exists()) {
                    PackageUtil.installApplicationNormal(mContext, file);
                } else {
                    BaseDownloadOperate.addNewDownloadTask(mContext, mDownloadInfo);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the click is dropped.
            e.printStackTrace();
        }
    }

    @Override
    public BaseDownloadInfo getDownloadInfo() {
        return super.getDownloadInfo();
    }

    @Override
    public void setDownloadInfo(BaseDownloadInfo downloadInfo) {
        super.setDownloadInfo(downloadInfo);
    }

    private String getPackName(String apkName) {
        // replace removes every ".apk" in the name, not only the suffix. A null name gives "".
        return apkName != null ? apkName.replace(".apk", "") : "";
    }
}

/*
 * Shared constants: a working directory on external storage with an apk subfolder, the status
 * labels shown for download states, a timeout value, and the URLs for the version-check call.
 */
package melvonia.zyz.com.fengwo.constants;

import android.os.Environment;

import java.io.File;

public class Constants {
    // 管理目录
    public static final String FENGWO_FILE = Environment
            .getExternalStorageDirectory().getPath()
            + File.separatorChar
            + "fengwo"
            + File.separatorChar;
    public static final String APK_FILE = FENGWO_FILE + "apk"
            + File.separatorChar;

    public static final String CONTINUE = "继续";
    public static final String PASHING = "暂停中";
    public static final String PASH = "暂停";
    public static final String CONNECTING = "连接中";
    public static final String CANCELING = "取消中";
    public static final String DOWNLOADING = "下载中";
    public static final String WAITING = "等待中";
    public static final String REDOWNLOAD = "重试";
    public static final String DOWNLOAD = "立即更新";
    public static final String OPEN = "打开";
    public static final String INSTALL = "安装";

    public static final int TIME_OUT = 5 * 1000;

    public static final String API_BASE_URL = "http://app.vendor.example";
    public static final String APP_SECOND_URL = API_BASE_URL + "/api/";
    /**
     * Ends with "?" so callers can append query parameters directly. BaseVollerHelper later adds
     * "&K=" after them.
     */
    public static final String API_CHECK_NEW_VERSION = APP_SECOND_URL + "GetXJLVersion?";
}

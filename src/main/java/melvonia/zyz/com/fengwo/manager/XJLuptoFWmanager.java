/*
 * Asks a remote endpoint whether a newer version of a companion app exists, and either reports the
 * answer through a callback (type 0) or shows a download popup (type 1). It also looks for that
 * app among user-installed packages and, if found, shows a popup for opening it. getInstance must
 * be called first: it stores the application context and does one-time HTTP and download-service
 * setup, and the single instance then holds both popups and the result listener. checkNewVersion
 * builds a GET query from device and package data, initHttp parses and handles the reply, and one
 * shared flag limits a failed request to one delayed retry.
 */
package melvonia.zyz.com.fengwo.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;

import com.android.volley.VolleyError;
import com.kaopu.download.kernel.DownloadServiceConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melvonia.zyz.com.fengwo.constants.Constants;
import melvonia.zyz.com.fengwo.http.ActivityHttpHelper;
import melvonia.zyz.com.fengwo.http.VollerHttpManager;
import melvonia.zyz.com.fengwo.http.inf.IAnalysisJson;
import melvonia.zyz.com.fengwo.http.inf.IUIDataListener;
import melvonia.zyz.com.fengwo.model.CheckUDresultInfo;
import melvonia.zyz.com.fengwo.model.CheckUDresultItemInfo;
import melvonia.zyz.com.fengwo.model.http.ResultWrapper;
import melvonia.zyz.com.fengwo.model.request.BaseRequestInfo;
import melvonia.zyz.com.fengwo.utils.HttpUtil;
import melvonia.zyz.com.fengwo.utils.PackageUtil;
import melvonia.zyz.com.fengwo.utils.ZLog;
import melvonia.zyz.com.fengwo.view.ChildUpdateToFatherPopWin;
import melvonia.zyz.com.fengwo.view.DownLoadFengWoPopWin;

public class XJLuptoFWmanager {

    /**
     * Application context, replaced on every getInstance call; installApplicationNormal relies on
     * it, so it is null until getInstance has run once.
     */
    private static Context mContext;

    public static XJLuptoFWmanager mXjLuptoFWmanager;

    private DownLoadFengWoPopWin downLoadFengWoPopWin;

    private ChildUpdateToFatherPopWin childUpdateToFatherPopWin;

    /**
     * Retry gate for failed requests: true means the next failure schedules one retry. Each
     * failure flips it, a success sets it back to true, and any message reaching timeroutHandler
     * sets it to false.
     */
    private boolean timeroutBoo = true;

    /**
     * Receives haveReturn(1) or haveReturn(0) for type 0 checks only; while null, nothing is
     * reported.
     */
    private IsHaveFWservice mIsHaveFWservice;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the singleton.
     */
    private Handler timeroutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timeroutBoo = false;
        }
    };

    /**
     * The first call also initialises the HTTP manager and binds the download service with the
     * context it is given; later calls only refresh mContext.
     */
    public static XJLuptoFWmanager getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (mXjLuptoFWmanager == null) {
            VollerHttpManager.getInstance().init(context);
            DownloadServiceConnection test = new DownloadServiceConnection(context.getApplicationContext());
            test.bindDownloadService(null);
            mXjLuptoFWmanager = new XJLuptoFWmanager();
        }
        return mXjLuptoFWmanager;
    }

    private XJLuptoFWmanager() {
    }

    /**
     * The callbacks capture context, mark and type, so a retry repeats the same check. Returns
     * null if constructing the helper throws; checkNewVersion's call on that null then throws and
     * is caught there.
     */
    private ActivityHttpHelper initHttp(final Context context, final int mark, final int type) {
        ActivityHttpHelper mHttpRequest = null;
        try {
            mHttpRequest = new ActivityHttpHelper(new IUIDataListener() {

                @Override
                public void uiDataSuccess(Object object) {
                    // Re-arms the retry so that a later failure is retried once again.
                    timeroutBoo = true;
                    boolean isHaveFW = false;
                    try {
                        // Unchecked cast; a payload of another type throws ClassCastException,
                        // which the catch below turns into a 0 report for type 0.
                        ResultWrapper<CheckUDresultInfo> wrapper = (ResultWrapper<CheckUDresultInfo>) object;
                        // Only code 1 counts as success; any other code, or a null at any step of
                        // wrapper, data and rdata, returns early, and finally still reports 0 for
                        // type 0.
                        if (wrapper == null || wrapper.getCode() != 1) {
                            return;
                        }
                        CheckUDresultInfo info = wrapper.getData();
                        if (info == null) {
                            return;
                        }

                        CheckUDresultItemInfo itemInfo = info.getRdata();
                        if (itemInfo == null) {
                            return;
                        }

                        myLog(itemInfo.getDownUrl());
                        myLog(itemInfo.getVersion());
                        myLog(itemInfo.getFileSize());
                        // Availability needs only a non-null download URL; version and size are
                        // logged but never compared.
                        if (itemInfo.getDownUrl() != null && mIsHaveFWservice != null && type == 0) {
                            isHaveFW = true;
                        }

                        if (type == 1) {
                            ShowDownLoadFengWoPopWin(context, mark, itemInfo);
                        }

                    } catch (Exception e) {
                        isHaveFW = false;
                        e.printStackTrace();
                        Log.d("FW_UPDATE", "获取蜂窝版本网络返回解析失败！");
                    } finally {
                        // Runs on every path, early returns included, so a type 0 listener gets
                        // exactly one report per success callback.
                        if (mIsHaveFWservice != null && type == 0) {
                            mIsHaveFWservice.haveReturn(isHaveFW ? 1 : 0);
                        }
                    }

                }

                @Override
                public void uiDataError(VolleyError error) {
                    error.printStackTrace();
                    // 请求失败后延时重试一次；重试也失败时不再重试，下次检查可再重试
                    if (timeroutBoo) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                checkNewVersion(context, mark, type);
                            }
                        }, 700);
                    }
                    // Trace: the first failure sees true, schedules a retry after 700 ms and flips
                    // the flag to false; if the retry also fails it sees false, schedules nothing
                    // and flips back to true, so the next checkNewVersion call again gets one
                    // retry.
                    timeroutBoo = !timeroutBoo;
                    myLog("请求失败！！！");
                    // This report is sent even for a failure that schedules a retry, so a type 0
                    // listener can receive a second report when the retry finishes.
                    if (mIsHaveFWservice != null && type == 0) {
                        mIsHaveFWservice.haveReturn(0);
                    }
                }
            }, new IAnalysisJson() {
                @Override
                public Object getData(String json) {
                    // The reply is converted with CheckUDresultInfo as the target type;
                    // uiDataSuccess expects the result to be a ResultWrapper around it.
                    return HttpUtil.dataSwitch(json,
                            CheckUDresultInfo.class);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mHttpRequest;
    }

    /**
     * 检查更新
     */
    public void checkNewVersion(Context context, int mark, int type) {
        try {
            // A new helper and new callbacks are built on every call, including each retry.
            ActivityHttpHelper httpRequest = initHttp(context, mark, type);
            // 构造请求地址
            BaseRequestInfo info = new BaseRequestInfo();

            info.setPackageName(context.getPackageName());
            info.setIMEI(getIMEI(context));
            info.setVersionName(getVersion(context, context.getPackageName()));
            info.setChannelName(getChannel(context));
            // The user key is fixed, and the helpers below fall back to "NoFind" when a value is
            // missing.
            info.setUserKey("NoFind");

            String prames = info.toPrames();

            String host = "http://app.update-host.example";
            String project = "api";
            String function = "GetXJLVersion";

            // The URL is the host followed by "/api/GetXJLVersion?" and then the query string
            // produced by toPrames.
            String baseUrl = host + "/" + project + "/" + function + "?";
            String url = baseUrl + prames;
            // Any exception in building or sending the request is caught and printed, and then no
            // callback runs.
            httpRequest.sendGetRequest(context, url, Constants.TIME_OUT);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The context must be an Activity; otherwise the cast throws and nothing is shown. A visible
     * download popup is dismissed first, so the two popups never show together.
     */
    public void ShowOpenFengWoPopupwindow(Context context, int mark, String xjlName, int xjlLogo) {
        try {
            Activity activity = (Activity) context;
            // A popup built for another context is replaced rather than reused; a reused popup
            // that is showing is dismissed here and then shown again below.
            if (childUpdateToFatherPopWin == null || childUpdateToFatherPopWin.getContentView().getContext() != context) {
                childUpdateToFatherPopWin = new ChildUpdateToFatherPopWin(
                        context, mark, xjlName, xjlLogo);
            } else if (childUpdateToFatherPopWin.isShowing()) {
                try {
                    childUpdateToFatherPopWin.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (downLoadFengWoPopWin != null && downLoadFengWoPopWin.isShowing()) {
                try {
                    downLoadFengWoPopWin.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!childUpdateToFatherPopWin.isShowing()) {
                childUpdateToFatherPopWin.showAtLocation(activity.getWindow()
                        .getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same reuse rules as the open popup. setData runs on both new and reused popups, so
     * a reused popup shows the latest itemInfo.
     */
    public void ShowDownLoadFengWoPopWin(Context context, int mark, CheckUDresultItemInfo itemInfo) {
        try {
            Activity activity = (Activity) context;
            if (downLoadFengWoPopWin == null || downLoadFengWoPopWin.getContentView().getContext() != context) {
                downLoadFengWoPopWin = new DownLoadFengWoPopWin(
                        context, mark, itemInfo);
            } else if (downLoadFengWoPopWin.isShowing()) {
                try {
                    downLoadFengWoPopWin.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            downLoadFengWoPopWin.setData(itemInfo);

            if (!downLoadFengWoPopWin.isShowing()) {
                downLoadFengWoPopWin.showAtLocation(activity.getWindow()
                        .getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备 IMEI
     *
     * @param ctx
     * @return
     */
    private static String getIMEI(Context ctx) {
        // Returns "NoFind" when there is no device ID or when the phone-state permission is
        // missing, which raises SecurityException.
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId() != null ? tm.getDeviceId() : "NoFind";
        } catch (SecurityException e) {
            return "NoFind";
        }
    }

    /**
     * 根据包名获取本地版本信息
     *
     * @param context
     * @param packageName
     * @return
     */
    private static String getVersion(Context context, String packageName) {
        // Returns "" when the package is not found and "NoFind" when the package has no
        // versionName.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String version = "";
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            version = packageInfo.versionName != null ? packageInfo.versionName : "NoFind";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * @return 渠道号
     */
    private String getChannel(Context context) {
        ApplicationInfo appInfo = null;
        // "NoFind" covers a failed package lookup, missing metadata, and a missing channel key,
        // since getString then returns null.
        String msg = "NoFind";
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                msg = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return msg != null ? msg : "NoFind";
    }

    private void myLog(String msg) {
        String tag = "FW_UPDATE";
        // The markers make null values visible, for example a missing download URL is logged as
        // "beg--null--end".
        String news = "beg--" + msg + "--end";
        ZLog.d(tag, news);
    }

    /**
     * Returns true as soon as a fixed package name appears among user-installed apps, after
     * showing the open popup. Otherwise it dismisses a visible open popup and returns false. Any
     * exception also yields false.
     */
    public boolean haveFengWoDefaultVersion(Context context, int mark, String xjlName,
                                            int xjlLogo) {
        boolean isHaveFW = false;
        try {
            List<PackageInfo> packageInfos = getUserApp(context);
            for (PackageInfo pi : packageInfos) {
                if ("com.zalrezo.gundam".equals(pi.packageName)) {
                    ShowOpenFengWoPopupwindow(context, mark, xjlName, xjlLogo);
                    isHaveFW = true;
                    return isHaveFW;
                }
            }

            if (childUpdateToFatherPopWin != null && childUpdateToFatherPopWin.isShowing()) {
                childUpdateToFatherPopWin.dismiss();
            }
            return isHaveFW;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isHaveFW;
    }

    /**
     * Keeps only apps that have neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP set, and skips
     * package names containing a fixed substring. Returns null if getPackageManager throws, or a
     * partial list if a later step throws.
     */
    private List<PackageInfo> getUserApp(Context context) {
        List<PackageInfo> userInfos = null;
        try {
            PackageManager pManager = context.getPackageManager();

            userInfos = new ArrayList<PackageInfo>();
            List<PackageInfo> packageInfos = pManager
                    .getInstalledPackages(0);
            for (PackageInfo pi : packageInfos) {
                if (!pi.packageName.contains("bluestacks")) {
                    if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 &&
                            (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
                        userInfos.add(pi);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return userInfos;
    }

    /**
     * The callbacks read this field only when they run, so it must be set before a type 0 check
     * completes, and replacing it redirects any pending report.
     */
    public void setmIsHaveFWservice(
            IsHaveFWservice mIsHaveFWservice) {
        this.mIsHaveFWservice = mIsHaveFWservice;
    }

    public interface IsHaveFWservice {
        public void haveReturn(int isHaveService);
    }

    /**
     * Relies on the application context saved by getInstance.
     */
    public static boolean installApplicationNormal(String path) {
        File file = new File(path);
        return PackageUtil.installApplicationNormal(mContext, file);
    }
}

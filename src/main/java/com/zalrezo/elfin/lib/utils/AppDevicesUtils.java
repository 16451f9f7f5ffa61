/*
 * Static helpers that read device facts from system services, system properties, the Java runtime
 * and /proc, plus one that hands a package file to the installer. None of them keep state, and
 * each call reads its source again. Several return null when the source has no value, so callers
 * check before use.
 */
package com.zalrezo.elfin.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.velrovia.sdk.device.CpuInfoReader;
import com.velrovia.sdk.device.SystemProps;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Device details for the feedback form: screen, memory, cpu, system and phone number checks.
 */
public class AppDevicesUtils {

    /**
     * 屏幕真实分辨率
     */
    public static Point getResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize includes system areas such as the navigation bar, so the result is the full
        // panel size rather than the smaller area an app may draw in.
        windowManager.getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * 是否为大陆手机号
     */
    public static boolean isMobileNO(String number) {
        // The whole string must be eleven digits, starting with 1 and then a digit from 3 to 9.
        // For example, "13812345678" passes, while "12812345678" and "+8613812345678" fail.
        return number != null && Pattern.matches("1[3-9]\\d{9}", number);
    }

    public static boolean isFlyme() {
        // Checks Build.DISPLAY for a fixed substring; the match is case-sensitive.
        return Build.DISPLAY != null && Build.DISPLAY.contains("Flyme");
    }

    public static boolean isMIUI() {
        // True only when the property comes back as non-empty text.
        return !TextUtils.isEmpty(SystemProps.getProperty("ro.miui.ui.version.name"));
    }

    /**
     * 设备内存总大小（字节）
     */
    public static long getTotalMemorySize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is in bytes; divide by 1048576 to get MB.
        return memoryInfo.totalMem;
    }

    public static int getScreenDPI(Context context) {
        // densityDpi is a density bucket, such as 480 for xxhdpi, not the measured dots per inch.
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getKernelVersion() {
        return System.getProperty("os.version");
    }

    public static String getSerialNumber() {
        return SystemProps.getProperty("ro.serialno");
    }

    public static String getBaseBandVer() {
        return SystemProps.getProperty("gsm.version.baseband");
    }

    public static int getNumCores() {
        // Counts the processors available to the VM right now, which can be fewer than the chip
        // has when some cores are offline.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * CPU型号：/proc/cpuinfo的Hardware，没有时取model name
     */
    public static String getCpuInfo() {
        Map<String, String> cpuInfo = new HashMap<String, String>();
        try {
            CpuInfoReader.readCpuInfo(new FileInputStream("/proc/cpuinfo"), cpuInfo);
        } catch (IOException e) {
            // A failure to open or read the file gives null, so callers must handle null.
            return null;
        }
        String hardware = cpuInfo.get("Hardware");
        // Hardware wins when it is present. If it is missing or empty, model name is used instead,
        // and if both are absent the result is null.
        return TextUtils.isEmpty(hardware) ? cpuInfo.get("model name") : hardware;
    }

    /**
     * 安装下载完成的apk
     */
    public static void installAPK(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
        // Needed because the context given in may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 为null、空白或"null"时为空
     */
    public static boolean isEmpty(String value) {
        // Both checks use the trimmed value, so "  null " counts as empty while "NULL" does not.
        return value == null || value.trim().length() == 0 || "null".equals(value.trim());
    }
}

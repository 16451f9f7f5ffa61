package com.zalrezo.mobileanjian.ipc.utils;

import android.content.Context;
import android.os.SystemClock;

import com.zalrezo.mobileanjian.ipc.FileLogger;

import java.io.File;

/**
 * appends how long a script ran to runtime.log
 */
public class RunTimeRecorder {

    /**
     * start must come from SystemClock.uptimeMillis; for example, start 1000 read at uptime 4500
     * appends "run time: 3500 ms".
     */
    public static void record(Context context, long start) {
        long runTime = SystemClock.uptimeMillis() - start;
        FileLogger.appendLog("run time: " + runTime + " ms\r\n", new File(context.getFilesDir(), "runtime.log").getPath());
    }
}

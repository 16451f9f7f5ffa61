/*
 * Replacement for the com.kaopu.download library (not served by a registry): downloads a task's
 * url into saveDir + saveName on a background thread and tells every registered display helper
 * of each change, on the main thread, while the task is still in the changed state.
 */
package com.kaopu.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kaopu.download.BaseDownloadStateFactory.State;
import com.kaopu.download.abst.ADownloadDisplayHelper;
import com.kaopu.download.kernel.BaseDownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseDownloadOperate {

    private static final Map<String, BaseDownloadInfo> tasks = new ConcurrentHashMap<String, BaseDownloadInfo>();
    private static final List<ADownloadDisplayHelper<?>> helpers = new CopyOnWriteArrayList<ADownloadDisplayHelper<?>>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BaseDownloadInfo getDownloadInfo(Context context, String identification) {
        return tasks.get(identification);
    }

    public static void register(ADownloadDisplayHelper<?> helper) {
        helpers.add(helper);
    }

    public static void unregister(ADownloadDisplayHelper<?> helper) {
        helpers.remove(helper);
    }

    public static void addNewDownloadTask(Context context, final BaseDownloadInfo info) {
        tasks.put(info.getIdentification(), info);
        change(info, State.DOWNLOAD_WAIT, 0, 0);
        new Thread("download " + info.getSaveName()) {
            @Override
            public void run() {
                download(info);
            }
        }.start();
    }

    private static void download(BaseDownloadInfo info) {
        change(info, State.DOWNLOAD_CONNECTING, 0, 0);
        File target = new File(info.getSaveDir() + info.getSaveName());
        File part = new File(target.getPath() + ".part");
        long done = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLength();
            change(info, State.DOWNLOADING, 0, total);
            target.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long reported = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (done - reported >= 64 * 1024) {
                        reported = done;
                        change(info, State.DOWNLOADING, done, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            change(info, State.DOWNLOADED, done, total);
        } catch (IOException e) {
            part.delete();
            change(info, State.DOWNLOAD_FAILED, done, info.getfSize());
        }
    }

    private static void change(final BaseDownloadInfo info, final State state, long downloaded, long total) {
        info.update(state, downloaded, total);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (info.getState().getState() != state) {
                    return;
                }
                for (ADownloadDisplayHelper<?> helper : helpers) {
                    helper.onDownloadChanged(info);
                }
            }
        });
    }
}

package com.zalrezo.mobileanjian.ipc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers only; each call opens, appends to and closes the file, so nothing stays open
 * between calls.
 */
public final class FileLogger {

    // Appends a timestamp line and the content to the given file
    public static void appendLog(String content, String fileName) {
        BufferedWriter out = null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode keeps earlier entries; the content follows the timestamp line with no
            // line break added after it.
            out = new BufferedWriter(new FileWriter(file, true));
            out.write(timestamp() + "\r\n");
            out.write(content);
            out.flush();
        } catch (IOException e) {
            // Failures are only printed, so the caller never learns that an entry was lost.
            e.printStackTrace();
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A new formatter per call, because SimpleDateFormat instances are not thread-safe.
     */
    private static final String timestamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("y-MM-dd HH:mm:ss");
        Date currentTime = new Date();
        return formatter.format(currentTime);
    }

}

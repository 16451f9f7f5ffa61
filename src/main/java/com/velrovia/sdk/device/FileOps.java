/*
 * Sets a file's mode through the platform's hidden FileUtils.setPermissions, which is looked up
 * once by reflection when the class loads. Copies a file by streaming it into a freshly recreated
 * target that is synced to disk. Neither path throws: failure shows up as -1 from the permission
 * calls or false from the copy.
 */
package com.velrovia.sdk.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public final class FileOps {

    /**
     * Stays null if the lookup fails. invoke then throws NullPointerException, which is caught, so
     * applyPermissions returns -1.
     */
    private static Method setPermissionsMethod;
    private static final Pattern safeNamePattern;

    static {
        try {
            setPermissionsMethod = Class.forName("android.os.FileUtils").getMethod("setPermissions",
                    String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE);
            setPermissionsMethod.setAccessible(true);
        } catch (Exception ignored) {
        }
        safeNamePattern = Pattern.compile("[\\w%+,./=_-]+");
    }

    public static int applyPermissions(File file) {
        int result = -1;
        try {
            // 0755 is an octal literal: read, write and execute for the owner, read and execute
            // for group and others. The two -1 arguments are passed as uid and gid. The platform's
            // int result is returned, or -1 on any exception.
            result = (Integer) setPermissionsMethod.invoke(null, file.getAbsolutePath(), 0755, -1, -1);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static int applyPermissions(String file) {
        int result = -1;
        try {
            // Same as the File overload, but the path is passed exactly as given, without being
            // made absolute.
            result = (Integer) setPermissionsMethod.invoke(null, file, 0755, -1, -1);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Returns true only when writeStream finishes. If the source cannot be opened the result is
     * false. The source stream is closed in finally even when writing fails.
     */
    public static boolean copyFile(File source, File target) {
        boolean copied = false;
        try {
            InputStream in = new FileInputStream(source);
            try {
                copied = writeStream(in, target);
            } finally {
                in.close();
            }
        } catch (IOException ignored) {
        }
        return copied;
    }

    private static boolean writeStream(InputStream in, File out) {
        if (out.exists()) {
            out.delete();
        }
        try {
            // A failure here is only printed. Whether the copy succeeds is decided by opening the
            // output stream below.
            out.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(out);
            byte[] buffer = new byte[4096];
            while (true) {
                int length = in.read(buffer);
                if (length < 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, length);
            }
            fileOutputStream.flush();
            // sync pushes the written bytes to the storage device before true is returned.
            fileOutputStream.getFD().sync();
            fileOutputStream.close();
            return true;
        } catch (Exception e2) {
            e2.printStackTrace();
            // On any error the partly written target is closed but left on disk, and false is
            // returned.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        return false;
    }
}

/*
 * Static helpers that read and shrink local images. img2Base64 decodes a file at half its width
 * and height, re-encodes it as JPEG at falling quality until it is small enough, and returns the
 * bytes Base64-encoded. compressBmpFromBmp runs the same quality loop on an existing Bitmap and
 * decodes the result into a new Bitmap. readBitmapFromPath decodes a file unchanged.
 */
package com.zalrezo.elfin.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Formatter;
import android.util.Base64;

import com.orhanobut.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageReaderLoacl {
    /**
     * Used as inSampleSize, so each dimension is halved. For example, 4000x3000 decodes as
     * 2000x1500.
     */
    private static final int RATIO = 2;

    /**
     * 从文件中读取图片
     *
     * @param imgPath
     * @return
     */
    public static Bitmap readBitmapFromPath(String imgPath) {
        Bitmap bitmap = null;
        try {
            // Exceptions are swallowed, so callers only need to check for a null result.
            bitmap = BitmapFactory.decodeFile(imgPath);
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * 将本地图片转换成base64
     *
     * @param context
     * @param imagPath
     * @return
     */
    public static String img2Base64(Context context, String imagPath) {
        Bitmap bitmap = null;
        String imgS64 = null;
        // A null or empty path leaves bitmap null, so the method returns null without encoding
        // anything. An undecodable file does the same.
        if (imagPath != null && imagPath.length() > 0) {
            File file = new File(imagPath);
            // The file length is read only for the log line.
            String imgLength = Formatter.formatFileSize(context, file.length());

            Logger.e("图片大小:" + imgLength);
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagPath, options);
            options.inSampleSize = RATIO;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imagPath, options);

        }
        if (bitmap != null) {
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                // Quality drops by 10 from 100 until the output is under 66 KB (67584 bytes). If
                // quality 0 is still too large, the quality 0 output is sent.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                int options = 100;
                while (out.toByteArray().length / 1024 > 65 && options > 0) { //循环判断如果压缩后图片是否大于65kb,大于继续压缩
                    out.reset();//重置baos即清空baos
                    options -= 10;//每次都减少10
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);//这里压缩options%，把压缩后的数据存放到baos中
                }
                Logger.e("图片的大小:" + out.toByteArray().length / 1024);
                byte[] bytes = out.toByteArray();
                // Android's Base64.DEFAULT inserts line breaks into the encoded string.
                imgS64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            } catch (Exception e) {
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Null when the path was empty, the decode failed or compression threw.
        return imgS64;
    }

    /**
     * 压缩给定的Bitmap图片的大小
     *
     * @param bmp
     * @return
     */
    public static Bitmap compressBmpFromBmp(Bitmap bmp) {
        // A null input is returned as null.
        if (bmp == null) {
            bmp = null;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int option = 100;
            bmp.compress(Bitmap.CompressFormat.JPEG, option, baos);
            // Same quality loop as img2Base64, with a 100 KB limit, stopping at quality 0.
            while (baos.toByteArray().length / 1024 > 100 && option > 0) {
                baos.reset();
                option -= 10;
                bmp.compress(Bitmap.CompressFormat.JPEG, option, baos);
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            // Decoding the JPEG bytes produces a new bitmap with any alpha channel dropped, since
            // JPEG stores none.
            bmp = BitmapFactory.decodeStream(bais, null, null);
        }
        return bmp;

    }
}

/*
 * A Dialog base class that adds window dimming and sizing relative to the screen, plus a Volley
 * request queue shared through a static field. setDialogSize(float, float) stores fractions of the
 * screen resolution and applies them right away; both default to 0.8.
 */
package com.zalrezo.elfin.lib.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zalrezo.elfin.lib.utils.AppDevicesUtils;

public class BaseDialog extends Dialog {

    public static final String TAG = "BaseDialog";

    private static RequestQueue mRequestQueue;

    /**
     * Fractions of the screen size from AppDevicesUtils.getResolution; at 0.8, a 1080x1920 screen
     * gives an 864x1536 pixel dialog.
     */
    private float mDialogWidth = 0.8f;
    private float mDialogHeight = 0.8f;

    public Context mContext;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        // Static and made by the first dialog, so every dialog shares one queue; getmRequestQueue
        // returns null before any dialog exists.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置对话框背景变暗效果
     */
    public void setBlurEffect(float dimAcount) {
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // dimAmount runs from 0 (no dimming) to 1 (fully dark) and only takes effect with
        // FLAG_DIM_BEHIND, which is added below.
        params.dimAmount = dimAcount;
        mWindow.setAttributes(params);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Log.e(TAG, "setBlurEffect(float dimAcount)");
    }


    /**
     * 设置对话框宽度和高度，默认宽：高为: 0.8 : 0.8
     */
    private void setDialogSize() {
        Point point = AppDevicesUtils.getResolution(mContext);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The cast truncates; for example, 1079 * 0.8 = 863.2 becomes 863.
        params.width = (int) (point.x * mDialogWidth);
        params.height = (int) (point.y * mDialogHeight);

        getWindow().setAttributes(params);
    }

    /**
     * 设置对话框的宽高
     */
    public void setDialogSize(float mDialogWidth, float mDialogHeight) {
        this.mDialogWidth = mDialogWidth;
        this.mDialogHeight = mDialogHeight;
        setDialogSize();
    }

    /**
     * 获取请求队列
     */
    public static RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }
}

/*
 * Base for dialogs that use the Theme_Dialog style and can dim what lies behind them and size
 * themselves as a fraction of the screen resolution. Subclasses call setBlurEffect and
 * setDialogSize from their own onCreate, as ImageScreenDialog does.
 */
package com.zalrezo.elfin.librarycps.lib.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.zalrezo.elfin.lib.utils.AppDevicesUtils;
import com.zalrezo.elfin.librarycps.R;

public class BaseDialog extends Dialog {

    public Context mContext;
    /**
     * Fraction of screen width; the 0.8 defaults only take effect once setDialogSize(float, float)
     * runs, since nothing else calls the private setDialogSize.
     */
    private float mDialogWidth = 0.8f;
    private float mDialogHeight = 0.8f;


    public BaseDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置模糊效果
     *
     * @param dimAcount 透明度 0 为透明 1 为黑暗
     */
    public void setBlurEffect(float dimAcount) {
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // 0 leaves the background unchanged and 1 makes it black; FLAG_DIM_BEHIND is what makes
        // the value take effect.
        params.dimAmount = dimAcount;
        mWindow.setAttributes(params);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 设置dialog 的大小
     */
    private void setDialogSize() {
        Point point = AppDevicesUtils.getResolution(mContext);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // For example, a 1080 by 1920 resolution with the 0.8 defaults gives 864 by 1536 pixels;
        // the cast drops any fraction.
        params.width = (int) (point.x * mDialogWidth);
        params.height = (int) (point.y * mDialogHeight);
        getWindow().setAttributes(params);
    }

    /**
     * 设置dialog 的大小
     *
     * @param mDialogWidth  dialog宽占屏幕的百分之多少 0 到 1 之间
     * @param mDialogHeight dialog高占屏幕的百分之多少 0 到 1 之间
     */
    public void setDialogSize(float mDialogWidth, float mDialogHeight) {
        this.mDialogWidth = mDialogWidth;
        this.mDialogHeight = mDialogHeight;
        setDialogSize();
    }
}

package com.zalrezo.mobileanjian.ipc;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrezo.mobileanjian.ipc.utils.CLog;
import com.zalrezo.rootipc.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * show float message window over other windows
 */
public class FloatToast {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private TextView messageView;
    private Toast toast;
    private Timer timer;
    private HideTask hideTask;
    private boolean showing;
    private int bottomOffset;

    private int lastX = -1;
    private int lastY = -1;

    private static final int GRAVITY_BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;  //81
    private static final int GRAVITY_TOP_LEFT = Gravity.TOP | Gravity.LEFT;  //51

    /**
     * Creates the window parameters only; nothing is shown until show() is called.
     */
    public FloatToast(Context context) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.toast = new Toast(context);
        hideTask = new HideTask();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.transient_notification, null);
        messageView = (TextView) view.findViewById(android.R.id.message);
        toast.setView(view);
        timer = new Timer();

        initLayoutParams(context);
    }

    private void initLayoutParams(Context context) {
        layoutParams = new WindowManager.LayoutParams();
        // define the height of the window within its parent.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // define the width of the window within its parent.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // window semi-transparency.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        //对应R.style.anim_view定义的动画
        layoutParams.windowAnimations = R.style.anim_view;
        // Not focusable and not touchable, so input passes through to the windows below while the
        // message is shown.
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        //获得屏幕的宽度和高度，单位是pixel
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Default messages sit 10% of the screen height above the bottom, e.g. 192 px on a 1920 px
        // tall screen.
        bottomOffset = (int) (size.y * 0.1);

        CharSequence title = "Toast";
        layoutParams.setTitle(title.toString());
    }

    /**
     * The view must not already be attached, so callers remove it first. Each call replaces
     * hideTask, so only the newest task hides the window.
     */
    private void showToast(boolean defaultMode, String msg, int x, int y) {
        if (defaultMode) {
            layoutParams.gravity = GRAVITY_BOTTOM_CENTER;
            layoutParams.x = 0;
            layoutParams.y = bottomOffset;
        } else {
            layoutParams.gravity = GRAVITY_TOP_LEFT;
            layoutParams.x = x;
            layoutParams.y = y;
        }

        CLog.i("customShow: x=" + x + ", y=" + y);

        messageView.setText(msg);
        View currentView = toast.getView();
        windowManager.addView(currentView, layoutParams);

        hideTask = new HideTask();
        timer.schedule(hideTask, 3500);
    }

    /**
     * A negative x or y selects the default bottom-centre position. Reusing the open window at the
     * same position only swaps the text and restarts the 3.5 s hide timer.
     */
    public synchronized void show(String msg, int x, int y) {
        try {
            // Two negative x values, or two negative y values, both mean the default position and
            // so count as equal.
            boolean xMatch = x < 0 && lastX < 0;
            boolean yMatch = y < 0 && lastY < 0;
            boolean isPoistionEqual = xMatch || yMatch || (x == lastX && y == lastY);
            boolean defaultMode = (x < 0 || y < 0);
            lastX = x;
            lastY = y;

            if (showing) {
                hideTask.cancel();
                if (isPoistionEqual) {
                    messageView.setText(msg);
                    hideTask = new HideTask();
                    timer.schedule(hideTask, 3500);
                } else {
                    // getParent() is non-null only while the view is attached, and removeView
                    // needs an attached view.
                    if (toast.getView().getParent() != null) {
                        windowManager.removeView(toast.getView());
                    }
                    showToast(defaultMode, msg, x, y);
                }
            } else {
                this.showing = true;
                showToast(defaultMode, msg, x, y);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            windowManager.removeView(toast.getView());
            // A cancelled Timer accepts no further tasks, so it is replaced for later calls.
            timer.cancel();
            timer = new Timer();
        }
    }

    private class HideTask extends TimerTask {
        @Override
        public void run() {
            // show() holds the same lock; a task it has replaced hides nothing.
            synchronized (FloatToast.this) {
                if (hideTask != this) {
                    return;
                }
                if (toast.getView().getParent() != null) {
                    windowManager.removeView(toast.getView());
                }
                showing = false;
            }
        }
    }

}

/*
 * Keeps one shared instance plus static references to the ball and panel views. A null reference
 * means that window is not on screen, which FloatWindowService polls through isWindowShowing.
 * SmallWindow and BigWindow return early if their view exists, build the view, create layout
 * params on first use and reuse them afterwards, then add the view. The remove methods detach the
 * view and null the reference. All window calls take the application context from
 * SpeedApplication.
 */
package com.brinedor.wifi.windowmanager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.brinedor.wifi.SpeedApplication;

/**
 * Adds and removes the floating toolbox windows: the small ball and the big panel. At most one of
 * each is on screen; the ball opens the panel, and the panel collapses back to the ball.
 */
public class MyWindowManager {

    private static MyWindowManager instance;

    /**
     * The windows on screen, read from FloatWindowService's timer thread as well.
     */
    private static volatile FloatWindowSmallView smallWindow;
    private static volatile FloatWindowBigView bigWindow;

    private LayoutParams smallWindowParams;
    private LayoutParams bigWindowParams;

    private MyWindowManager() {
    }

    public static synchronized MyWindowManager getInstance() {
        if (instance == null) {
            instance = new MyWindowManager();
        }
        return instance;
    }

    /**
     * True while the ball or the panel is on screen.
     */
    public static boolean isWindowShowing() {
        return smallWindow != null || bigWindow != null;
    }

    /**
     * 创建小悬浮窗，靠屏幕右边缘的中间；已显示则不再添加
     */
    public void SmallWindow() {
        if (smallWindow != null) {
            return;
        }
        Context context = SpeedApplication.getContext();
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // The view is built first because its constructor records its layout size in
        // FloatWindowSmallView.viewWidth and viewHeight, which the params below read.
        smallWindow = new FloatWindowSmallView(context);
        if (smallWindowParams == null) {
            smallWindowParams = newParams();
            // Not touch modal and not focusable: touches outside the ball reach the app below, and
            // key input stays with that app.
            smallWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_FOCUSABLE;
            smallWindowParams.width = FloatWindowSmallView.viewWidth;
            smallWindowParams.height = FloatWindowSmallView.viewHeight;
            // Example: on a 1080 x 1920 screen this sets x to 1080 and y to 960, measured from the
            // top left as newParams' gravity sets it.
            smallWindowParams.x = screenWidth;
            smallWindowParams.y = screenHeight / 2;
        }
        windowManager.addView(smallWindow, smallWindowParams);
    }

    public void removeSmallWindow() {
        if (smallWindow != null) {
            getWindowManager(SpeedApplication.getContext()).removeView(smallWindow);
            // Clearing the reference is what isWindowShowing and the early return in SmallWindow
            // rely on.
            smallWindow = null;
        }
    }

    /**
     * 创建大悬浮窗，位于屏幕正中间；每次新建，所以应用列表是打开时正在运行的应用
     */
    public void BigWindow() {
        if (bigWindow != null) {
            return;
        }
        Context context = SpeedApplication.getContext();
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // As with the ball, the view is built before its size is read into the params.
        bigWindow = new FloatWindowBigView(context);
        if (bigWindowParams == null) {
            bigWindowParams = newParams();
            // Not focusable, so key events and the soft keyboard stay with the app underneath.
            bigWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
            bigWindowParams.width = FloatWindowBigView.viewWidth;
            bigWindowParams.height = FloatWindowBigView.viewHeight;
            // Centres the panel: for example, a 1080 x 1920 screen and an 800 x 1000 panel give x
            // 140 and y 460.
            bigWindowParams.x = screenWidth / 2 - FloatWindowBigView.viewWidth / 2;
            bigWindowParams.y = screenHeight / 2 - FloatWindowBigView.viewHeight / 2;
        }
        windowManager.addView(bigWindow, bigWindowParams);
    }

    public void removeBigWindow() {
        if (bigWindow != null) {
            getWindowManager(SpeedApplication.getContext()).removeView(bigWindow);
            bigWindow = null;
        }
    }

    private LayoutParams newParams() {
        LayoutParams params = new LayoutParams();
        // Since Android 8.0 an app's windows over other apps must use the overlay type.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;
        // RGBA_8888 gives the window an alpha channel, so transparent parts of the layouts show
        // what lies beneath.
        params.format = PixelFormat.RGBA_8888;
        // With this gravity, x and y count from the screen's top left corner, which the position
        // sums in both add methods assume.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }

    private WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}

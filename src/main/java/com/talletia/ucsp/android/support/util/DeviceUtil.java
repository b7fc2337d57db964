/*
 * Wraps common device queries and controls: converting dp to pixels, reading screen size and
 * orientation, showing or hiding the soft keyboard, and holding a wake lock or Wi-Fi lock. The
 * screen helpers all build a fresh DisplayMetrics through getDisplayMetrics, so their values
 * reflect the display at call time. The two locks live in static fields shared by the whole
 * process. An enable call creates and acquires a lock only when none is stored, so repeated
 * enables acquire just once. The matching disable call releases the lock and clears the field.
 */
package com.talletia.ucsp.android.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备相关的基本操作
 */
public class DeviceUtil
{
    /**
     * 将dpi转化为pixels
     * 
     * @param dpi 待转换的dpi
     * @param density 系统像素密度，可以使用{@link com.talletia.ucsp.android.support.util.DeviceUtil#getDensity}
     *        获得
     * @return 以pixels为单位的数据
     */
    public static int convertDpiToPx(int dpi, float density)
    {
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input: 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px rather than 4.
        return (int) ((dpi * density) + 0.5f);
    }

    /**
     * 获取系统像素密度
     * 
     * @param context 运行环境
     * @return 系统像素密度
     */
    public static float getDensity(Context context)
    {
        return getDisplayMetrics(context).density;
    }

    /**
     * 获取系统像素dpi
     * 
     * @param context 运行环境
     * @return 系统像素dpi
     */
    public static float getDensityDpi(Context context)
    {
        return getDisplayMetrics(context).densityDpi;
    }

    /**
     * 获取当前屏幕相关属性
     * 
     * @param context 运行环境
     * @return 屏幕属性
     */
    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        final DisplayMetrics dm = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Width and height follow the current rotation, so they swap when the device turns.
        windowManager.getDefaultDisplay().getMetrics(dm);

        return dm;
    }

    /**
     * 获取屏幕高度
     * 
     * @param context 运行环境
     * @return 屏幕高度
     */
    public static int getScreenHeightDip(Context context)
    {
        final DisplayMetrics dm = getDisplayMetrics(context);

        // Divides pixels by density, then rounds: a height of 1280 px at density 1.5 is 853.33 dp,
        // and adding 0.5 before truncating gives 853.
        return (int) ((dm.heightPixels / dm.density) + 0.5f);
    }

    /**
     * 获取屏幕高度（px）
     * 
     * @param context 运行环境
     * @return 屏幕高度（px）
     */
    public static int getScreenHeightPx(Context context)
    {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * 获取屏幕宽度
     * 
     * @param context 运行环境
     * @return 屏幕宽度
     */
    public static int getScreenWidthDip(Context context)
    {
        final DisplayMetrics dm = getDisplayMetrics(context);

        return (int) ((dm.widthPixels / dm.density) + 0.5f);
    }

    /**
     * 获取屏幕宽度（px）
     * 
     * @param context 运行环境
     * @return 屏幕宽度（px）
     */
    public static int getScreenWidthPx(Context context)
    {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 隐藏软键盘
     * 
     * @param activity 当前Activity
     */
    public static void hideSoftKeyboard(Activity activity)
    {
        if (null == activity)
        {
            return;
        }

        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Without a focused view there is no window token to pass, so nothing happens.
        // HIDE_NOT_ALWAYS leaves in place a keyboard the user opened explicitly.
        if (null != activity.getCurrentFocus())
        {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 检查当前是否为横屏
     * 
     * @param context 运行环境
     */
    public static boolean isLandscape(Context context)
    {
        // Reads this context's resource configuration. A square or undefined orientation makes
        // both isLandscape and isPortrait return false.
        return Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation;
    }

    /**
     * 检查当前是否为竖屏
     * 
     * @param context 运行环境
     */
    public static boolean isPortrait(Context context)
    {
        return Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation;
    }

    /**
     * 显示软键盘
     * 
     * @param activity 当前Activity
     * @param view 接收输入的View
     */
    public static void showSoftKeyboard(Activity activity, View view)
    {
        if (null == activity)
        {
            return;
        }

        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Flags 0 is a plain request; the keyboard appears only if the view can take focus and
        // input.
        imm.showSoftInput(view, 0);
    }

    /**
     * WakeLock
     */
    private static WakeLock __wakeLock;

    /**
     * 允许WakeLock
     * 
     * @param context 运行环境
     * @param flags Flags
     */
    public static void enableWakeLock(Context context, int flags)
    {
        // Only the first call creates and acquires a lock. Later calls, even with different flags,
        // keep the stored lock until disableWakeLock clears it.
        if (null == __wakeLock)
        {
            final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The tag only labels the lock in system diagnostics; release goes through the stored
            // reference.
            __wakeLock = pm.newWakeLock(flags, "DeviceUtil.enableWakeLock");
            __wakeLock.acquire();
        }
    }

    /**
     * 允许partial wake lock
     * 
     * @param context 运行环境
     */
    public static void enablePartialWakeLock(Context context)
    {
        enableWakeLock(context, PowerManager.PARTIAL_WAKE_LOCK);
    }

    /**
     * 允许screen(dim)wake lock
     * 
     * @param context 运行环境
     */
    public static void enableScreenDimWakeLock(Context context)
    {
        enableWakeLock(context, PowerManager.SCREEN_DIM_WAKE_LOCK);
    }

    /**
     * 禁止WakeLock
     * 
     * @param context 运行环境
     */
    public static void disableWakeLock(Context context)
    {
        if (null != __wakeLock)
        {
            // Release and clearing happen together, so a following enableWakeLock builds and
            // acquires a new lock with its own flags.
            if (__wakeLock.isHeld())
            {
                __wakeLock.release();
                __wakeLock = null;
            }
        }
    }

    /**
     * WifiLock
     */
    private static WifiLock __wifiLock;

    /**
     * 允许WifiLock
     * 
     * @param context 运行环境
     */
    public static void enableWifiLock(Context context)
    {
        if (null == __wifiLock)
        {
            final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            __wifiLock = wm.createWifiLock("DeviceUtil.enableWifiLock");
            // With reference counting on, each acquire needs one release. This lock is acquired
            // once when it is created, so the single release in disableWifiLock frees it.
            __wifiLock.setReferenceCounted(true);
            __wifiLock.acquire();
        }
    }

    /**
     * 禁止WifiLock
     * 
     * @param context 运行环境
     */
    public static void disableWifiLock(Context context)
    {
        if (null != __wifiLock)
        {
            if (__wifiLock.isHeld())
            {
                __wifiLock.release();
                __wifiLock = null;
            }
        }
    }
}

/*
 * Collects small static helpers that the rest of the plugin calls directly: a debug log that can
 * also raise a Toast, a check and a request for the two permissions in PERMISSIONS, immersive
 * system-bar flags for a focused window, and a log line of a native ad's fields. The permission
 * helpers take no activity and use whatever AdManager.GetContext returns, so that activity must
 * already be set when they run.
 */
package com.ralbelix.utils.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.ralbelix.utils.mopub.AdManager;

/**
 * 日志、权限与系统栏工具
 */
public class Helper {
    private static final String TAG = "Helper";

    /**
     * The dangerous permissions the manifest asks for the ad SDK. The answer to the request comes
     * back to GameActivity.onRequestPermissionsResult with code 1024.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * GameActivityTest feeds 1024 into onRequestPermissionsResult, so the activity side must keep
     * matching this value.
     */
    public static final int PERMISSION_REQUEST_CODE = 1024;

    /**
     * Always logs. The Toast is shown only in a debuggable app, and is posted to the main thread
     * because Unity calls arrive off it.
     */
    public static void logToast(Context context, String msg) {
        Log.d(TAG, msg);
        // A null context skips only the Toast, since the Log.d above has already run. In a release
        // build the debuggable bit is 0, so no Toast is shown.
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static boolean checkPermission() {
        Activity activity = AdManager.GetContext();
        for (String permission : PERMISSIONS) {
            // Stops at the first permission not granted, so the result is true only when both are
            // granted.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission() {
        // This only asks. The answer arrives later, so a checkPermission right after this call
        // still sees the old state.
        AdManager.GetContext().requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    /**
     * 获得焦点时隐藏状态栏和导航栏
     */
    public static void NavigationBarStatusBar(Activity activity, boolean hasFocus) {
        // Losing focus changes nothing, and the flags set earlier stay on the decor view.
        if (hasFocus) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * ad must not be null. Each getter's value is concatenated as returned, so a null field logs
     * as "null".
     */
    public static void DebugNativeAd(CustomNativeAd ad) {
        Log.d(TAG, "NativeAd title:" + ad.getTitle() + ", text:" + ad.getDescriptionText()
                + ", cta:" + ad.getCallToActionText() + ", icon:" + ad.getIconImageUrl()
                + ", image:" + ad.getMainImageUrl() + ", rating:" + ad.getStarRating());
    }
}

/*
 * Holds the Activity and screen size that the ad classes share, starts the ATSDK once, and sends
 * hide, splash and lifecycle calls to the UI thread or to other ad managers. Init(String) moves
 * onto the UI thread of Unity's current activity and then runs Init(String, Activity). Init must
 * run before RefreshScreenSize and getNavigationBarHeight, because both read mContext without a
 * null check. isInited becomes true only in the SDK's success callback, so IsInited stays false
 * while init is pending or after it fails.
 */
package com.ralbelix.utils.mopub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKInitListener;
import com.ralbelix.utils.activity.NativeFullActivity;
import com.ralbelix.utils.helper.Helper;
import com.ralbelix.utils.mopub.nativead.NativeAdManager;
import com.unity3d.player.UnityPlayer;

public class AdManager {
    /**
     * Cached activity, set by Init or lazily by GetContext; several methods below read it
     * directly, without the lazy fallback.
     */
    private static Activity mContext;
    public static int ScreenWidth;
    public static int ScreenHeight;

    /**
     * Returns the cached activity and fills it from UnityPlayer.currentActivity on first use; once
     * it is set, later changes of Unity's current activity are not seen until Init sets it again.
     */
    public static Activity GetContext() {

        if (mContext != null)
            return mContext;

        mContext = UnityPlayer.currentActivity;
        return UnityPlayer.currentActivity;
    }

    /**
     * With no activity available the runnable is dropped, not queued.
     */
    public static void RunOnUiThread(Runnable run) {
        if (GetContext() != null)
            GetContext().runOnUiThread(run);
    }

    public static void Init(final String key_appId) {
        UnityPlayer.currentActivity.runOnUiThread(() -> Init(key_appId, UnityPlayer.currentActivity));
    }

    /**
     * Written only by the SDK callbacks, so it stays false until ATSDK reports success.
     */
    private static boolean isInited;

    /**
     * Updates the context and screen size on every call, even after a successful init; only the
     * SDK start is skipped once isInited is true.
     */
    public static void Init(final String key_appId, Activity context) {
        mContext = context;
        RefreshScreenSize();

        if (isInited) return;

        // Expected format: "appKey|appId"
        String[] keyParts = key_appId.split("\\|");
        if (keyParts.length == 2) {
            String appKey = keyParts[0];
            String appID = keyParts[1];

            // ATSDK.init takes the app id before the app key, the reverse of their order in the
            // input string.
            ATSDK.init(mContext, appID, appKey, new ATSDKInitListener() {
                @Override
                public void onSuccess() {
                    Helper.logToast(mContext, "ATSDK init success");
                    AdUnityWapper.InitFinish(true);
                    isInited = true;
                }

                @Override
                public void onFail(String msg) {
                    Helper.logToast(mContext, "ATSDK init error:" + msg);
                    AdUnityWapper.InitFinish(false);
                    isInited = false;
                }
            });

            ATSDK.setNetworkLogDebug(true);

        } else {
            Helper.logToast(GetContext(), "ADmanager Init faild with key :" + key_appId);
        }

        // Runs whether or not the key string was valid.
        ATSDK.integrationChecking(mContext);
    }

    /**
     * On API 19 and above this reads the real display size, including system bars; on older
     * versions it reads the app-usable size. mContext must already be set.
     */
    public static void RefreshScreenSize() {
        WindowManager mWm = (WindowManager) mContext.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = mWm.getDefaultDisplay();

        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        ScreenWidth = point.x;
        ScreenHeight = point.y;
    }

    public static void HideNativeFull(String adGroup) {
        mContext.runOnUiThread(() -> {
            if (NativeFullActivity.getInstance() != null) {
                NativeFullActivity.getInstance().CloseSelf();
            }
        });
    }

    public static void HideNativeBanner(String adGroup) {
        mContext.runOnUiThread(NativeBannerAd::CloseSelf);
    }

    public static void HideNativeCard(String adGroup, String cardInfo) {
        mContext.runOnUiThread(() -> NativeCardAd.CloseSelf(cardInfo));
    }

    public static void HideBanner(String adGroup) {
    }


    /**
     * Looks up the splash activity by name, so this class has no compile-time link to it; the ad
     * group goes in the "SplashAdUnitId" extra, and a missing class only prints a stack trace.
     */
    public static void ShowSplashAD(String adGroup) {
        try {
            Class<?> clazz = Class.forName("com.ralbelix.utils.activity.SplashActivity");
            if (clazz != null) {
                Intent intent = new Intent(GetContext(), clazz);
                intent.putExtra("SplashAdUnitId", adGroup);
                GetContext().startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    public static boolean IsInited() {
        return isInited;
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name and returns it in pixels;
     * BannerAD subtracts it from a banner's top margin.
     */
    public static int getNavigationBarHeight() {
        Resources resources = mContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Passes the host's pause to the native ad manager; any exception is printed and swallowed, so
     * the host's pause goes on.
     */
    public static void onPause() {
        try {
            NativeAdManager.getInstance().onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onResume() {
        try {
            NativeAdManager.getInstance().onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStop() {
    }

}

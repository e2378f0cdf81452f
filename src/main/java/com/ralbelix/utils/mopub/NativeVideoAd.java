package com.ralbelix.utils.mopub;

import android.app.Activity;
import android.content.Intent;

import com.ralbelix.utils.activity.NativeFullActivity;
import com.ralbelix.utils.mopub.nativead.NativeAdManager;

/**
 * 全屏原生广告：在 NativeFullActivity 中展示
 */
public class NativeVideoAd {

    /**
     * layoutName picks layout_native_video_full_&lt;layoutName&gt;. With clicklimit the ad can be
     * closed at once, without the countdown.
     */
    public static void Show(String unitId, String layoutName, boolean clicklimit) {
        Activity activity = AdManager.GetContext();
        Intent intent = new Intent(activity, NativeFullActivity.class);
        intent.putExtra("key", unitId);
        intent.putExtra("layout", layoutName);
        intent.putExtra("clicklimit", clicklimit);
        activity.startActivity(intent);
    }

    public static void OnNativeClose(int layoutId) {
        NativeAdManager.getInstance().HideAD(layoutId);
    }
}

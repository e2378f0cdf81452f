package com.ralbelix.utils.mopub;

import com.ralbelix.utils.R;
import com.ralbelix.utils.activity.GameActivity;
import com.ralbelix.utils.mopub.nativead.NativeAdManager;
import com.unity3d.player.UnityPlayer;

/**
 * 原生横幅：在 Unity 视图上展示 layout_native_banner，并自动刷新
 */
public class NativeBannerAd {

    /**
     * Like NativeCardAd.Show: nothing happens unless the unit is loaded and the current activity
     * is a GameActivity.
     */
    public static void Show(final String unitId, final String adPosInfo) {
        if (!NativeCardAd.IsLoaded(unitId)) return;
        if (UnityPlayer.currentActivity instanceof GameActivity) {
            UnityPlayer.currentActivity.runOnUiThread(() -> NativeAdManager.getInstance().ShowNative(unitId,
                    R.layout.layout_native_banner, ((GameActivity) UnityPlayer.currentActivity).getUnityPlayer(),
                    adPosInfo, true, false, false, false, ""));
        }
    }

    public static void CloseSelf() {
        NativeAdManager.getInstance().HideAD(R.layout.layout_native_banner);
    }
}

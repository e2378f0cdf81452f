/*
 * Keeps one process-wide registry that ties ad units to their on-screen views. A NativeInfo per
 * unit id holds the loading and loaded state, and a NativeView per layout resource id holds the
 * displayed ad. ShowNative joins the two and HideAD closes a layout's view. onPause and onResume
 * are passed to every view created so far.
 */
package com.ralbelix.utils.mopub.nativead;

import android.widget.FrameLayout;

import com.ralbelix.utils.mopub.AdManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生广告管理：每个广告位一个 NativeInfo，每个布局一个 NativeView
 */
public class NativeAdManager {
    private static final NativeAdManager instance = new NativeAdManager();

    public static NativeAdManager getInstance() {
        return instance;
    }

    private final Map<String, NativeInfo> mNativeInfoMap = new HashMap<>();
    private final Map<Integer, NativeView> mNativeViewMap = new HashMap<>();

    /**
     * Creates the entry on first use with AdManager.GetContext, so each unit id keeps a single
     * NativeInfo for the process and LoadAD and ShowNative reach the same one.
     */
    private NativeInfo GetInfo(String unitId) {
        NativeInfo info = mNativeInfoMap.get(unitId);
        if (info == null) {
            info = new NativeInfo(AdManager.GetContext(), unitId);
            mNativeInfoMap.put(unitId, info);
        }
        return info;
    }

    public void LoadAD(String unitId, int width, int height) {
        GetInfo(unitId).Load(width, height);
    }

    public boolean IsAdLoaded(String unitId) {
        // Unlike GetInfo this never creates an entry, so an id that was never loaded reads as
        // false.
        NativeInfo info = mNativeInfoMap.get(unitId);
        return info != null && info.isLoaded();
    }

    /**
     * The position JSON that NativeView.AddBanner reads, in pixels.
     */
    public static String CreateAdPosInfo(int x, int y, int width, int height) {
        // For example, CreateAdPosInfo(0, 0, 640, 100) gives
        // {"posX":0,"posY":0,"sizeX":640,"sizeY":100}, the string NativeAdsTest hands to
        // NativeBannerAd.Show.
        JSONObject posInfo = new JSONObject();
        try {
            posInfo.put("posX", x);
            posInfo.put("posY", y);
            posInfo.put("sizeX", width);
            posInfo.put("sizeY", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return posInfo.toString();
    }

    /**
     * Shows the unit's loaded ad in the view kept for this layout, made on first use.
     */
    public void ShowNative(String unitId, int layoutId, FrameLayout parent, String posInfo, boolean enableAutoRefresh,
                           boolean clicklimit, boolean closeAfterClick, boolean hasNoAd, String source) {
        // Views are keyed by layout, not by unit, so two units shown with the same layout both go
        // to the same NativeView.
        NativeView view = mNativeViewMap.get(layoutId);
        if (view == null) {
            view = new NativeView(layoutId);
            mNativeViewMap.put(layoutId, view);
        }
        view.Show(GetInfo(unitId), parent, posInfo, enableAutoRefresh, clicklimit, closeAfterClick, hasNoAd, source);
    }

    public void HideAD(int layoutId) {
        NativeView view = mNativeViewMap.get(layoutId);
        // Hiding a layout that was never shown does nothing.
        if (view != null) {
            view.CloseSelf();
        }
    }

    public void onPause() {
        // Reaches only the views ShowNative has already created.
        for (NativeView view : mNativeViewMap.values()) {
            view.onPause();
        }
    }

    public void onResume() {
        for (NativeView view : mNativeViewMap.values()) {
            view.onResume();
        }
    }
}

/*
 * Loads and places AnyThink banner views keyed by unit id, one view per unit, and passes their
 * events to Unity through AdUnityWapper. The static Load, Show, IsLoading, IsLoaded and Hide calls
 * go to a single instance whose map holds one BannerInfo per unit. The expected order is Load,
 * then wait for OnBannerLoad, then Show with a JSON position, and Hide before loading that unit
 * again, since Load does nothing while the unit is loading or loaded. Show parses the position on
 * the caller's thread and adds or moves the view on the UI thread.
 */
package com.ralbelix.utils.mopub;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.ralbelix.utils.activity.GameActivity;
import com.ralbelix.utils.helper.Helper;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 脚本中 调用时候需要符合如下协议
 * 1. 一个位置上 最多只有一个显示控件
 * 2. 如果横幅广告已经展示，不能再调用 Load 接口，需要调用 Hide 接口后再调用 Load
 * 3. 如果横幅已经加载时候，调用Load接口时候 无效
 *
 */

public class BannerAD {
    /**
     * There is one BannerInfo per place key, and the place string is also passed to the SDK as the
     * banner unit id. An entry is removed only by HideAD. A load failure or a close leaves it in
     * the map with both flags cleared.
     */
    private static final BannerAD ourInstance = new BannerAD();
    public static BannerAD getInstance() { return ourInstance; }
    public static final String TAG = "BannerAD";

    // HideAD removes entries on the UI thread while Unity's thread loads.
    private Map<String, BannerInfo> mBannerMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Returns null for an unknown unit id, and the status checks treat null as neither loading nor
     * loaded.
     */
    public BannerInfo GetInfo(String unitId){
        if( mBannerMap.containsKey(unitId))
        {
            return  mBannerMap.get(unitId);
        }

        return null;
    }

    public void LoadAD(String unitId)  {
        // When the SDK has not finished init this only logs; the load still goes ahead.
        if( !AdManager.IsInited() ) Log.d(TAG, "RequireBanner: ");

        // Skips a unit that is loading or already holds an ad; an entry whose flags were cleared
        // by a failure or close is loaded again through the same BannerInfo.
        if( IsAdLoaded(unitId) || IsADLoading(unitId)) return;

        BannerInfo info = GetInfo(unitId);
        if( info == null )
        {
            info = new BannerInfo(unitId);
            mBannerMap.put(unitId, info);
        }


        info.Load();
    }

    public void ShowAD(String unitId, String posInfo){
        if( !IsLoaded(unitId) ) return;


        try{
            Helper.logToast(AdManager.GetContext(),"AdPosInfo: " + posInfo);
            // posInfo must be a JSON object with integer posX, posY, sizeX and sizeY; a missing
            // key or bad text throws JSONException, which is logged, and the banner stays hidden.
            JSONObject jsonObject = new JSONObject(posInfo);
            int posX = jsonObject.getInt("posX");
            int posY = jsonObject.getInt("posY");
            int sizeX = jsonObject.getInt("sizeX");
            int sizeY = jsonObject.getInt("sizeY");

            // The banner is shown only when Unity's current activity is a GameActivity, whose
            // UnityPlayer view becomes the parent group; otherwise the call quietly does nothing.
            if (UnityPlayer.currentActivity instanceof GameActivity) {
                UnityPlayer.currentActivity.runOnUiThread(() -> ShowAD(unitId, ((GameActivity) UnityPlayer.currentActivity).getUnityPlayer(), posX, posY, sizeX, sizeY));
            }
        }catch (JSONException e)
        {
            Log.e(TAG,"Show: Error AdPos:" + posInfo);
        }

    }


    public void HideAD(String unitId) {
        // Only a loaded unit can be hidden; a unit that is still loading keeps its entry and its
        // pending load.
        if (!IsLoaded(unitId)) return;


        AdManager.RunOnUiThread(() ->{
            BannerInfo bannerInfo = GetInfo(unitId);
            if (bannerInfo != null) {
                bannerInfo.DestroyAD();

                // The view is detached and cleaned before the entry is removed, so a later Load
                // builds a new BannerInfo with a fresh ATBannerView.
                if (mBannerMap.containsKey(unitId)) {
                    mBannerMap.remove(unitId);
                }
            }
        });
    }

    public boolean IsADLoading(String unitId) {
        BannerInfo info = GetInfo(unitId);
        return info != null && info.isLoading;
    }

    public boolean IsAdLoaded(String unitId) {
        BannerInfo info = GetInfo(unitId);
        return info != null && info.isLoaded();
    }


    /**
     * Holds one ATBannerView with its loading and loaded flags; Load and the SDK listener set the
     * flags, and whatever thread calls IsLoading or IsLoaded reads them.
     */
    public class BannerInfo {
        public static final String TAG = "BannerInfo";
        public ATBannerView bannerAD;
        public String _unitId;
        boolean isLoading = false;
        boolean isLoaded = false;

        public BannerInfo(String unitId) {
            _unitId = unitId;
            bannerAD = new ATBannerView(AdManager.GetContext());
            bannerAD.setUnitId(unitId);
            bannerAD.setBannerAdListener(_listener);

        }

        public void Load() {
            Helper.logToast(AdManager.GetContext(),"Start Load Banner: " + _unitId);
            isLoaded = false;
            isLoading = true;
            bannerAD.loadAd();
        }

        public boolean isLoaded() {
            // Loaded means the SDK reported onBannerLoaded and no failure, close or destroy has
            // run since then.
            return bannerAD != null && isLoaded;
        }

        public void Show(ViewGroup group, int x, int y, int sizeX, int sizeY) {
            // Example with a 100-pixel navigation bar: y of 1800 and sizeY of 150 become a top
            // margin of 1700 and a height of 250, so the bottom edge stays at 1950 and the view
            // grows upward by the bar's height.
            y -= AdManager.getNavigationBarHeight();
            sizeY += AdManager.getNavigationBarHeight();
            if (bannerAD != null && group != null) {
                // A view with no parent is added with new layout params; a view already attached
                // only has its margins changed and keeps the width and height it was first given.
                if (bannerAD.getParent() == null) {
                    // 显示广告
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sizeX, sizeY);
                    params.topMargin = y;
                    // The left margin ignores x and centres the view: a ScreenWidth of 1080 and a
                    // sizeX of 640 give 540 - 320 = 220.
                    params.leftMargin = AdManager.ScreenWidth / 2 - sizeX / 2;
                    group.addView(bannerAD, params);
                } else {
                    // 修改广告位置
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerAD
                            .getLayoutParams();

                    params.topMargin = y;
                    params.leftMargin = AdManager.ScreenWidth / 2 - sizeX / 2;
                    bannerAD.setLayoutParams(params);
                }
            }
        }


        /**
         * Clears both flags, detaches the view from any parent and calls clean on it; this runs on
         * load failure, on close, and from Hide.
         */
        private void DestroyAD() {
            isLoaded = false;
            isLoading = false;
            if (bannerAD != null) {
                if (bannerAD.getParent() != null)
                    ((ViewGroup) bannerAD.getParent()).removeView(bannerAD);

                bannerAD.clean();
            }
        }


        /**
         * Flags change only in the load and fail callbacks and through DestroyAD; auto-refresh
         * results are only logged and reach neither the flags nor Unity.
         */
        public ATBannerListener _listener = new ATBannerListener() {

            @Override
            public void onBannerLoaded() {
                Helper.logToast(AdManager.GetContext(), "onBannerLoaded" + _unitId);
                AdUnityWapper.OnBannerLoad(_unitId);
                isLoading = false;
                isLoaded = true;
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Helper.logToast(AdManager.GetContext(), "onBannerFailed:" + _unitId + ",msg:" + adError.getDesc());
                isLoading = false;
                AdUnityWapper.OnBannerFail(_unitId, adError.getDesc());
                DestroyAD();
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(), "onBannerClicked:" + _unitId);
                AdUnityWapper.OnBannerClick(_unitId, atAdInfo.toString());
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(), "onBannerShow:" + _unitId);
                AdUnityWapper.OnBannerImpression(_unitId, atAdInfo.toString());
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(), "onBannerClose:" + _unitId);
                AdUnityWapper.OnBannerClose(_unitId);
                DestroyAD();
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(), "onBannerAutoRefreshed:" + _unitId + ": atAdInfo=" + atAdInfo.printInfo());

            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Helper.logToast(AdManager.GetContext(), "onBannerAutoRefreshFail:" + _unitId + ",msg:" + adError.getDesc());
            }
        };
    }


    /**
     * Checks again that the unit is loaded, then looks up the BannerInfo inside the posted
     * runnable, so an entry removed by Hide in the meantime is skipped.
     */
    public void ShowAD(String unitId, ViewGroup group, int x, int y, int sizeX, int sizeY) {
        if( !AdManager.IsInited() ) Log.d(TAG, "RequireBanner: ");

        if( !IsAdLoaded(unitId) ) return;

        AdManager.RunOnUiThread(() ->{

            BannerInfo adinfo = GetInfo(unitId);
            if (adinfo != null)
                adinfo.Show(group, x, y, sizeX, sizeY);
        });
    }


    /**
     * Static entry points for callers without the instance; each one hands off to the single
     * shared BannerAD.
     */
    public static void Load(String unitId) {
        getInstance().LoadAD(unitId);
    }

    public static void Show(String unitId, String posInfo) {
        getInstance().ShowAD(unitId, posInfo);
    }

    public static boolean IsLoading(String unitId) {
        return getInstance().IsADLoading(unitId);
    }

    public static boolean IsLoaded(String unitId) {
        return getInstance().IsAdLoaded(unitId);
    }


    public static void Hide(String unitId) {
        getInstance().HideAD(unitId);
    }

}

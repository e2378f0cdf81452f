/*
 * Loads and shows AnyThink interstitial ads keyed by unit id, keeping one ATInterstitial per unit
 * in a map owned by a single instance, and passes their events to Unity through AdUnityWapper. The
 * static Load, Show, IsLoading and IsLoaded calls hand off to that instance. Load creates the
 * unit's entry on first use and is ignored while a load is pending or an ad is ready. Show posts
 * the SDK show call to the UI thread only once the SDK reports the ad ready. Entries are never
 * removed, so each unit's ATInterstitial is reused for every later load.
 */
package com.ralbelix.utils.mopub;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.ralbelix.utils.helper.Helper;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAD {
    private static final InterstitialAD ourInstance = new InterstitialAD();
    public static InterstitialAD getInstance() { return ourInstance; }
    public static final String TAG = "InterstitialAD";

    private Map<String, InterstitialInfo> mInterstitialMap = new HashMap<>();

    public InterstitialInfo GetInfo(String unitId){
        if( mInterstitialMap.containsKey(unitId))
        {
            return  mInterstitialMap.get(unitId);
        }

        return null;
    }

    public void LoadAD(String unitId)  {
        // When the SDK has not finished init this only produces a log line; the load request is
        // still sent.
        if( !AdManager.IsInited() ) Log.d(TAG, "RequireInterstitial: ");

        // IsAdLoaded asks the SDK's isAdReady rather than the isLoaded flag, so an ad the SDK
        // still reports as ready blocks a reload whatever the flags say.
        if( IsAdLoaded(unitId) || IsADLoading(unitId)) return;

        InterstitialInfo info = GetInfo(unitId);
        if( info == null )
        {
            info = new InterstitialInfo(unitId);
            mInterstitialMap.put(unitId, info);
        }

        info.Load();
    }

    public void ShowAD(String unitId){
        if( !AdManager.IsInited() ) Log.d(TAG, "RequireInterstitial: ");
        // Showing a unit that is not ready does nothing and sends no event to Unity.
        if( !IsAdLoaded(unitId) ) return;

        AdManager.RunOnUiThread(() ->{

            // The entry is looked up again inside the runnable, on the UI thread, where the SDK
            // show call is made.
            InterstitialInfo adinfo = GetInfo(unitId);
            if (adinfo != null)
                adinfo.Show();
        });

    }

    public boolean IsADLoading(String unitId) {
        InterstitialInfo info = GetInfo(unitId);
        return info != null && info.isLoading;
    }

    public boolean IsAdLoaded(String unitId) {
        InterstitialInfo info = GetInfo(unitId);
        return info != null && info.isLoaded();
    }


    /**
     * Wraps one ATInterstitial and its listener; isLoading guards against duplicate loads, while
     * readiness checks go to the SDK instead of the isLoaded field.
     */
    public class InterstitialInfo {
        public static final String TAG = "InterstitialInfo";
        public ATInterstitial interstitialAD;
        public String _unitId;
        boolean isLoading = false;
        boolean isLoaded = false;

        public InterstitialInfo(String unitId) {
            _unitId = unitId;
            // The SDK object gets the unit id at construction, and the listener is attached before
            // the first load call.
            interstitialAD = new ATInterstitial(AdManager.GetContext(), unitId);
            interstitialAD.setAdListener(_listener);
        }

        public void Load() {
            Helper.logToast(AdManager.GetContext(),"Start Load Interstitial: " + _unitId);
            isLoaded = false;
            isLoading = true;
            interstitialAD.load();
        }

        public boolean isLoaded() {
            // Any exception from isAdReady is turned into false, so a status check reports not
            // ready instead of passing the exception on.
            try {
                return interstitialAD != null && interstitialAD.isAdReady();
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Called from the UI-thread runnable in ShowAD after the ready check; Unity's impression
         * and close events then arrive through the listener.
         */
        public void Show() {
            Helper.logToast(AdManager.GetContext(),"Start Show Interstitial: " + _unitId);
            interstitialAD.show();
        }

        /**
         * Only resets the flags; the ATInterstitial and its listener stay in place, so the next
         * Load reuses them.
         */
        private void DestroyAD() {
            isLoaded = false;
            isLoading = false;
        }

        /**
         * Load success and failure move the flags; click, show and close report to Unity; video
         * start, end and error are only logged.
         */
        public ATInterstitialListener _listener = new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Helper.logToast(AdManager.GetContext(), "onInterstitialLoaded" + _unitId);
                AdUnityWapper.OnInterstitialLoad(_unitId);
                isLoading = false;
                isLoaded = true;
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Helper.logToast(AdManager.GetContext(), "onInterstitialFailed:" + _unitId + ",msg:" + adError.getDesc());
                isLoading = false;
                AdUnityWapper.OnInterstitialFail(_unitId, adError.getDesc());
                DestroyAD();
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(), "onInterstitialClicked:" + _unitId);
                AdUnityWapper.OnInterstitialClick(_unitId, atAdInfo.toString());
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                String atStr = atAdInfo.toString();
                Helper.logToast(AdManager.GetContext(), "onInterstitialShown:" + _unitId + "\nAdInfo:" + atStr);
                AdUnityWapper.OnInterstitialImpression(_unitId, atStr);
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(), "onInterstitialDismissed:" + _unitId);
                AdUnityWapper.OnInterstitialClose(_unitId);
                // Closing clears the flags, so a later Load can request the next ad, as long as
                // isAdReady no longer reports an ad.
                DestroyAD();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(), "onInterstitialAdVideoStart:" + _unitId);
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(), "onInterstitialAdVideoEnd:" + _unitId);
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Helper.logToast(AdManager.GetContext(), "onInterstitialAdVideoError\uff1a:" + _unitId + "msg:" + adError.getDesc());
            }
        };
    }


    /**
     * Static entry points that hand off to the single shared InterstitialAD instance.
     */
    public static void Load(String unitId) {
        getInstance().LoadAD(unitId);
    }

    public static void Show(String unitId) {
        getInstance().ShowAD(unitId);
    }

    public static boolean IsLoading(String unitId) {
        return getInstance().IsADLoading(unitId);
    }

    public static boolean IsLoaded(String unitId) {
        return getInstance().IsAdLoaded(unitId);
    }
}

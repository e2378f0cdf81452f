/*
 * Wraps one AnyThink ATNative loader for a unit id and holds the native ad it returns. Load stores
 * the requested size and posts the request on the UI thread, with that size passed as image-size
 * extras. The network listener then keeps the ad and attaches the event listener to it. Load,
 * failure, impression and click are reported to AdUnityWapper and to an optional NetworkListener.
 * CloseAd destroys the held ad and resets the flags, so the next Load requests a fresh one.
 */
package com.ralbelix.utils.mopub.nativead;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.ralbelix.utils.helper.Helper;
import com.ralbelix.utils.mopub.AdManager;
import com.ralbelix.utils.mopub.AdUnityWapper;

import java.util.HashMap;
import java.util.Map;

public class NativeInfo {
    public String _unitId;
    private ATNative atNative = null;
    public NativeAd nativeAd = null;
    private boolean isLoaded = false;
    private boolean isLoading = false;
    /**
     * Last requested size, kept so a forced reload can reuse it.
     */
    public int width , height;

    public interface NetworkListener{
        void onNativeAdLoaded();
        void onNativeAdLoadFail();
        void onNativeClicked(String unitId);
    }

    /**
     * Only one listener is held; setting another replaces it, and null detaches it.
     */
    private NetworkListener _listener;
    public void SetNetworkListener(NetworkListener listener){
        _listener = listener;
    }
    private ATNativeNetworkListener atNativeNetworkListener = new ATNativeNetworkListener() {
        @Override
        public void onNativeAdLoaded(){
            isLoaded = true;
            isLoading = false;
            // The ad is fetched from the loader here; isLoaded() stays false until this returns
            // non-null.
            nativeAd = atNative.getNativeAd();
            if (nativeAd != null){
                nativeAd.setNativeEventListener(atNativeEventListener);
            }
            Helper.logToast(AdManager.GetContext(),String.format("onNativeLoad:%s",_unitId));
            AdUnityWapper.onNativeLoad(_unitId);
            if(_listener != null)
                _listener.onNativeAdLoaded();
        }

        @Override
        public void onNativeAdLoadFail(AdError adError) {
            // Clearing only isLoading lets the next unforced Load retry, while a previously loaded
            // ad stays in place.
            isLoading = false;
            Helper.logToast(AdManager.GetContext(),String.format("onNativeFail:%s",adError.getDesc()));
            AdUnityWapper.onNativeFail(_unitId, adError.getDesc());
            if(_listener != null)
                _listener.onNativeAdLoadFail();

        }
    };
    private ATNativeEventListener atNativeEventListener = new ATNativeEventListener() {
        @Override
        public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
            Helper.logToast(AdManager.GetContext(), "Native ad recorded an impression.");
            AdUnityWapper.onNativeImpression(_unitId, atAdInfo.toString());

        }

        @Override
        public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
            Helper.logToast(AdManager.GetContext(), "Native ad recorded a click.");
            AdUnityWapper.onNativeClick(_unitId, atAdInfo.toString());
            // The click also goes to the NetworkListener, which NativeView records so it can close
            // the ad on resume.
            if(_listener != null)_listener.onNativeClicked(_unitId);
        }

        @Override
        public void onAdVideoStart(ATNativeAdView atNativeAdView) {
            Helper.logToast(AdManager.GetContext(), "Native ad onAdVideoStart");
        }

        @Override
        public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
            Helper.logToast(AdManager.GetContext(), "Native ad onAdVideoEnd");
        }

        @Override
        public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
            Helper.logToast(AdManager.GetContext(), "Native ad onAdVideoProgress: "+i);
        }
    };

    public NativeInfo(Context context, String unitId) {
        this._unitId = unitId;
        ResetStatus();
        // ResetStatus runs first, so a new instance starts neither loaded nor loading.
        atNative = new ATNative(context,unitId,atNativeNetworkListener);
    }

    public void Load(int width, int height){
        Load(false, width, height);
    }
    public void Load(boolean forceLoad, int width, int height){
        this.width = width;
        this.height = height;
        // Example: a second Load while a request is pending only logs and returns. Load(true, ...)
        // skips that check and requests again while the current ad stays held.
        if(!forceLoad && (isLoaded() || isLoading())){
            Helper.logToast(AdManager.GetContext(),
                    String.format("NativeInfo LoadError: isLoaded():%s|| isLoading():%s",
                            isLoaded(),isLoading())
                    );
            return;
        }
        // Set before the task is posted, so a second Load made before it runs meets the guard.
        isLoading = true;
        AdManager.RunOnUiThread(() -> {
            if(atNative != null){
                Map<String, Object> localExtras = new HashMap<String, Object>();
                // The size goes to the SDK under the tt_image_width and tt_image_height keys.
                localExtras.put("tt_image_width", width);
                localExtras.put("tt_image_height", height);
                atNative.setLocalExtra(localExtras);

                Helper.logToast(AdManager.GetContext(),String.format("NativeInfo Start Load:%s",_unitId));
                atNative.makeAdRequest();
            }
        });
    }
    public boolean isLoaded(){
        // Both the flag and the ad object are needed, so a cleared ad reads as not loaded.
        return isLoaded && nativeAd != null;
    }
    public boolean isLoading(){
        return isLoading;
    }
    public void CloseAd(){
        // The ad is captured first because ResetStatus nulls the field before the ad is destroyed.
        NativeAd closingAd = nativeAd;
        ResetStatus();
        if(closingAd != null){
            closingAd.destory();
            nativeAd = null;
        }
        // The close is reported even when no ad was held.
        AdUnityWapper.onNativeClose(_unitId);
    }
    void ResetStatus(){
        isLoaded = false;
        isLoading = false;
        nativeAd = null;
    }

}

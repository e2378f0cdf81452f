/*
 * Keeps one rewarded-video wrapper per unit id in a singleton map and drives the AnyThink
 * ATRewardVideoAd for each. LoadAD creates the wrapper on first use and starts a load unless an ad
 * is ready or a load is in flight; ShowAD shows only a ready ad, on the UI thread. The wrapper's
 * listener updates its loading and closed flags. It reports load, impression, click, failure and
 * close, with whether a reward was earned, to AdUnityWapper. After a close the flags are cleared
 * so the next LoadAD can fetch a new ad, and the static methods forward to the singleton.
 */
package com.ralbelix.utils.mopub;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.ralbelix.utils.helper.Helper;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    public final static String TAG = "RewardVideoAD";
    private static final RewardVideoAD ourInstance = new RewardVideoAD();

    public static RewardVideoAD getInstance() {
        return ourInstance;
    }

    public void LoadAD(String unitId){
        // Not being initialized is only logged; the load still proceeds.
        if(!AdManager.IsInited())
            Log.d(TAG, "RequireRewardVideo: ");

        // Returning when an ad is ready or loading keeps repeated calls from starting parallel
        // requests.
        if(IsAdLoaded(unitId) || IsADLoading(unitId))
            return;

        RewardInfo rewardInfo = GetInfo(unitId);
        if(rewardInfo == null){
            rewardInfo = new RewardInfo(unitId);
            mRewardVideoMap.put(unitId,rewardInfo);
        }
        rewardInfo.Load();
    }
    public void ShowAD(String unitId){
        if(!AdManager.IsInited())
            Log.d(TAG, "RequireRewardVideo: ");

        if(!IsAdLoaded(unitId)){
            return;
        }
        // Readiness is checked again inside RewardInfo.Show on the UI thread, since it can change
        // before the posted task runs.
        AdManager.RunOnUiThread(() -> {
            RewardInfo rewardInfo = GetInfo(unitId);
            if(rewardInfo != null){
                rewardInfo.Show();
            }
        });
    }

    public boolean IsADLoading(String unitId){
        RewardInfo obj = GetInfo(unitId);
        return obj != null && obj.isLoading;
    }

    public boolean IsAdLoaded(String unitId){
        RewardInfo obj = GetInfo(unitId);
        return obj != null  && obj.IsLoaded();
    }

    public RewardInfo GetInfo(String unitId){
        if(mRewardVideoMap.containsKey(unitId)){
            return mRewardVideoMap.get(unitId);
        }
        return null;
    }
    public class RewardInfo{
        public ATRewardVideoAd mRewardVideoAd;
        public boolean isClosed = false;
        public boolean isLoading = false;
        public boolean isLoaded = false;
        public String _unitId;
        private ATRewardVideoListener listener = new ATRewardVideoListener() {
            // Reset at each play start, set by onReward and reported at close, so the close event
            // tells whether the user earned the reward.
            boolean isRewarded = false;
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(TAG, "onRewardedVideoAdLoaded() called");
                isLoading = false;
                isLoaded = true;
                Helper.logToast(AdManager.GetContext(),"onRewardedVideoLoadSuccess:" + _unitId);
                AdUnityWapper.OnRewardAdLoad(_unitId);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Log.d(TAG, "onRewardedVideoAdFailed() called with: adError = [" + adError + "]");
                Helper.logToast(AdManager.GetContext(), String.format("onRewardedVideoLoadFailure:%s, error:%s, platform[%s]:%s",
                            _unitId,
                            adError.getDesc(),
                            adError.getPlatformCode(),
                            adError.getPlatformMSG()));

                isLoading = false;
                // Error code "1003" clears the loading flag without sending a failure report.
                if(!adError.getCode().equals("1003")){
                    AdUnityWapper.OnRewardAdFail(_unitId,adError.getDesc());
                }
                // For codes "102" and "103" a new load starts at once; isLoading was cleared
                // above, so Load passes its guard unless the SDK reports an ad ready.
                if(adError.getCode().equals("102") || adError.getCode().equals("103")){
                    Helper.logToast(AdManager.GetContext(), String.format("onRewardedVideoLoadFailure:%s, error:%s, platform[%s]:%s",
                            _unitId,
                            adError.getDesc(),
                            adError.getPlatformCode(),
                            adError.getPlatformMSG()));
                    Load();
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                isClosed =  false;
                String adInfoString = atAdInfo.toString();
                Helper.logToast(AdManager.GetContext(),"onRewardedVideoStarted:" + _unitId + "\nAdInfo:" + adInfoString);
                isRewarded = false;
                AdUnityWapper.OnRewardAdImpression(_unitId,adInfoString);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                // Marking the ad closed here makes a later close callback for the same play return
                // early without reporting.
                isClosed =  true;
                isRewarded = false;
                isLoading = false;
                AdUnityWapper.OnRewardAdFail(_unitId,adError.getDesc());
                Helper.logToast(AdManager.GetContext(),"onRewardedVideoPlaybackError:" + _unitId + ",error:" + adError.getDesc());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                // Only the first close after a play start is reported; onRewardedVideoAdPlayStart
                // resets isClosed.
                if(isClosed){
                    Helper.logToast(AdManager.GetContext(),"onRewardedVideoClosed:" + _unitId + " is Already Closed!");
                    return;
                }
                isClosed =  true;
                Helper.logToast(AdManager.GetContext(),"onRewardedVideoClosed:" + _unitId);
                AdUnityWapper.OnRewardAdClose(_unitId, isRewarded);
                DestroyAd();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                Helper.logToast(AdManager.GetContext(),"onRewardedVideoClicked:" + _unitId);
                AdUnityWapper.OnRewardAdClick(_unitId,atAdInfo.toString());
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                isRewarded = true;
                Helper.logToast(AdManager.GetContext(),"onRewardedVideoCompleted:" + _unitId+",reward:"+ true);
            }
        };
        public RewardInfo(String unitId){
            _unitId = unitId;
            if(mRewardVideoAd == null){
                // The listener field is initialized before this body runs, so a non-null listener
                // is attached.
                mRewardVideoAd = new ATRewardVideoAd(AdManager.GetContext(),unitId);
                mRewardVideoAd.setAdListener(listener);
            }
        }
        public void Load(){
            Log.d(TAG, "Load() called with: key = [" + _unitId + "]");
            // The loading flag is set before the request is posted to the UI thread, so calls made
            // in the meantime see it and return.
            if(!IsLoaded() && !isLoading){
                isLoading = true;
                isLoaded = false;
                AdManager.RunOnUiThread(() -> mRewardVideoAd.load());
            }
        }
        public void Show(){
            if(AdManager.GetContext() != null)
            AdManager.GetContext().runOnUiThread(() -> {
                // GetContext serves as the activity here, both to post the task and to host the
                // ad.
                if(IsLoaded())
                    mRewardVideoAd.show(AdManager.GetContext());
            });
        }

        /**
         * Clears only the local flags; the SDK ad object is kept and reused by the next Load.
         */
        public void DestroyAd(){
            isLoaded = false;
            isLoading = false;
        }

        public boolean IsLoaded() {
            try{
                if(mRewardVideoAd != null)
                {
                    // Readiness comes from the SDK, not the isLoaded field; a missing ad or a
                    // thrown exception counts as not ready.
                    return mRewardVideoAd.isAdReady();
                }
            }catch (Exception ignored){}
            return false;
        }
    }

    /**
     * Keyed by unit id; LoadAD creates the entries and nothing here removes them.
     */
    private Map<String,RewardInfo> mRewardVideoMap = new HashMap<>();

    public static void Load(String unitId){
        getInstance().LoadAD(unitId);
    }
    public static void Show(String unitId){
        getInstance().ShowAD(unitId);
    }
    public  static boolean IsLoading(String unitId){
        return getInstance().IsADLoading(unitId);
    }
    public  static boolean IsLoaded(String unitId){
        return getInstance().IsAdLoaded(unitId);
    }
    public static void setEnableAdGroup(boolean adGroupSwitch) {
       // Only logs the value.
       Log.d(TAG,"setEnableAdGroup: "+adGroupSwitch);
    }

}

/*
 * Turns ad events from the banner, interstitial, reward, native and splash code into calls on the
 * Unity side. Each event method gives SendUnityMessage a Unity method name plus alternating key
 * and value strings. SendUnityMessage packs them into a JSON object and posts UnitySendMessage to
 * the "MopubWrapper" game object on the UI thread through AdManager.RunOnUiThread. Booleans travel
 * as the strings "true" or "false". If AdManager has no activity, the message is dropped.
 */
package com.ralbelix.utils.mopub;

import android.util.Log;

import com.ralbelix.utils.helper.Helper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUnityWapper {
    private final static String TAG = "AdUnityWapper";

    /**
     * 发送Unity信息
     * @param function unity中调用的发送事件的方法名
     * @param keyVal 发送的数据，key位奇数，value偶数
     */
    public static void SendUnityMessage(String function, String... keyVal) {
        // An empty or odd-length argument list is rejected before anything is built, so nothing
        // reaches Unity; for example ("a","b","c") is refused, while ("a","b") is sent.
        if (keyVal.length % 2 != 0 || keyVal.length == 0) {
            Log.d(TAG, "SendUnityMessage: Params Count Error");
            return;
        }

        JSONObject map = new JSONObject();
        int i = 0;
        try {
            // i advances twice per pass, once in the key read and once by the loop, so the pairs
            // read are (0,1), (2,3) and so on; a length of 4 runs two passes.
            for (i = 0; i < keyVal.length; i++) {
                String key = keyVal[i++];
                String value = keyVal[i];
                System.out.println("dictionary key=" + key + "   value=" + value);
                // putOpt skips a pair whose key or value is null, so a null error text leaves that
                // field out of the JSON rather than failing.
                map.putOpt(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Helper.logToast(AdManager.GetContext(), "SendUnityMessage:" + function + ", msg:" + map.toString());
        // Unity receives one string argument, for example {"unitId":"u1"} from onNativeLoad("u1").
        AdManager.RunOnUiThread(() -> UnityPlayer.UnitySendMessage("MopubWrapper", function, map.toString()));
    }


    /**
     * 通知广告功能初始化结束
     * @param success 成功或失败
     */
    static void InitFinish(boolean success) {
        // Called from AdManager's ATSDK callbacks; Unity's OnInitFinish gets {"isSuccess":"true"}
        // or {"isSuccess":"false"}.
        String value = success ? "true" : "false";
        SendUnityMessage("OnInitFinish", "isSuccess", value);
    }

    public static void onNativeLoad(String unitId) {
        SendUnityMessage("onNativeLoad", "unitId", unitId);
    }

    /**
     * The error text goes under "errorMsg"; every *Fail method here uses that same key next to
     * "unitId".
     */
    public static void onNativeFail(String unitId, String errorInfo) {
        SendUnityMessage("onNativeFail", "unitId", unitId, "errorMsg", errorInfo);
    }

    /**
     * adInfoStr is whatever text the caller builds from the SDK's ad info; the banner and
     * interstitial code pass ATAdInfo.toString().
     */
    public static void onNativeImpression(String unitId, String adInfoStr) {
        SendUnityMessage("onNativeImpression", "unitId", unitId, "adInfoStr", adInfoStr);
    }

    public static void onNativeClick(String unitId, String adInfoStr) {
        SendUnityMessage("onNativeClick", "unitId", unitId, "adInfoStr", adInfoStr);
    }

    public static void onNativeClickClose(String unitId) {
        SendUnityMessage("onNativeClickClose", "unitId", unitId);
    }

    public static void onNativeClose(String unitId) {
        SendUnityMessage("onNativeClose", "unitId", unitId);
    }

    /*
    激励回调
     */
    static void OnRewardAdLoad(String unitId) {
        SendUnityMessage("OnRewardAdLoad", "unitId", unitId);
    }

    static void OnRewardAdFail(String unitId, String errorInfo) {
        SendUnityMessage("OnRewardAdFail", "unitId", unitId, "errorMsg", errorInfo);
    }

    static void OnRewardAdImpression(String unitId, String adInfoStr) {
        SendUnityMessage("OnRewardAdImpression", "unitId", unitId, "adInfoStr", adInfoStr);
    }

    static void OnRewardAdClick(String unitId, String adInfoStr) {
        SendUnityMessage("OnRewardAdClick", "unitId", unitId, "adInfoStr", adInfoStr);
    }

    /**
     * Unity's OnRewardAdClose gets isRewarded as "true" or "false" next to the unit id, following
     * the same pattern as InitFinish.
     */
    static void OnRewardAdClose(String unitId, boolean isRewarded) {
        String value = isRewarded ? "true" : "false";
        SendUnityMessage("OnRewardAdClose", "unitId", unitId, "isRewarded", value);
    }

    /*********************
     *
     * 横幅广告回调
     *
     *********************/
    static void OnBannerLoad(String unitId) {
        // Sent from BannerAD's listener when a load succeeds; BannerAD sets its loaded flag right
        // after this call.
        SendUnityMessage("OnBannerLoad", "unitId", unitId);
    }

    static void OnBannerFail(String unitId, String errorInfo) {
        SendUnityMessage("OnBannerFail", "unitId", unitId, "errorMsg", errorInfo);
    }

    static void OnBannerImpression(String unitId, String adInfoStr) {
        SendUnityMessage("OnBannerImpression", "unitId", unitId, "adInfoStr", adInfoStr);
    }

    static void OnBannerClick(String unitId, String adInfoStr) {
        SendUnityMessage("OnBannerClick", "unitId", unitId, "adInfoStr", adInfoStr);
    }

    static void OnBannerClose(String unitId) {
        SendUnityMessage("OnBannerClose", "unitId", unitId);
    }

    /*********************
     *
     * 插屏广告回调
     *
     *********************/
    static void OnInterstitialLoad(String unitId) {
        SendUnityMessage("OnInterstitialLoad", "unitId", unitId);
    }

    static void OnInterstitialFail(String unitId, String errorInfo) {
        SendUnityMessage("OnInterstitialFail", "unitId", unitId, "errorMsg", errorInfo);
    }

    static void OnInterstitialImpression(String unitId, String adInfoStr) {
        SendUnityMessage("OnInterstitialImpression", "unitId", unitId, "adInfoStr", adInfoStr);
    }

    static void OnInterstitialClick(String unitId, String adInfoStr) {
        SendUnityMessage("OnInterstitialClick", "unitId", unitId, "adInfoStr", adInfoStr);
    }

    static void OnInterstitialClose(String unitId) {
        SendUnityMessage("OnInterstitialClose", "unitId", unitId);
    }


    /**
     * Not an ad callback: it passes the given source string to Unity's BuyRemoveAd method as
     * {"source": ...}.
     */
    public static void BuyRemoveAd(String source) {
        SendUnityMessage("BuyRemoveAd", "source", source);
    }


    /**
     * 开屏广告回调
     */
    public static void OnSplashLoad(String unitId) {
        // Public, like the native hooks and unlike the reward, banner and interstitial ones, so
        // code outside this package can report splash events.
        SendUnityMessage("OnSplashLoad", "unitId", unitId);
    }

    public static void OnSplashFail(String unitId, String errorInfo) {
        SendUnityMessage("OnSplashFail", "unitId", unitId, "errorMsg", errorInfo);
    }

    public static void OnSplashImpression(String unitId, String adInfoStr) {
        SendUnityMessage("OnSplashImpression", "unitId", unitId, "adInfoStr", adInfoStr);
    }

    public static void OnSplashClick(String unitId, String adInfoStr) {
        SendUnityMessage("OnSplashClick", "unitId", unitId, "adInfoStr", adInfoStr);
    }

    public static void OnSplashClose(String unitId) {
        SendUnityMessage("OnSplashClose", "unitId", unitId);
    }

}

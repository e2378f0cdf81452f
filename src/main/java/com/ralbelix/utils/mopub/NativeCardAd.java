/*
 * Static entry points for native card ads: loading and readiness checks go straight to the
 * NativeAdManager singleton. Show parses a JSON position string, resolves a card layout resource
 * from its cardType, and passes that layout id and the parent view to the manager's ShowNative.
 * The overload that takes only a unit id runs the layout overload on the UI thread, inside the
 * current GameActivity's Unity player view. CloseSelf must get JSON with the same cardType as
 * Show, because the manager hides by layout id.
 */
package com.ralbelix.utils.mopub;

import android.content.Context;
import android.widget.FrameLayout;

import com.ralbelix.utils.activity.GameActivity;
import com.ralbelix.utils.helper.Helper;
import com.ralbelix.utils.helper.ViewUtil;
import com.ralbelix.utils.mopub.nativead.NativeAdManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class NativeCardAd {

    public static void Load(String unitId,int width,int height){
        NativeAdManager.getInstance().LoadAD(unitId,width,height);
    }

    public static void Show(final String unitId, final String adPosInfo){
        if(!IsLoaded(unitId)) return;
        Helper.logToast(AdManager.GetContext(),"AdPosInfo: "+adPosInfo);
        if (UnityPlayer.currentActivity instanceof GameActivity) {
            // Nothing is shown when the current activity is not a GameActivity.
            UnityPlayer.currentActivity.runOnUiThread(() -> Show(unitId,((GameActivity) UnityPlayer.currentActivity).getUnityPlayer(),adPosInfo));
        }
    }
    public static void Show(String unitId,FrameLayout layout, String adPosInfo){
        try{
            JSONObject posObj = new JSONObject(adPosInfo);
            // Missing keys fall back to defaults: hasNoAd to false, cardType to empty and source
            // to "none".
            boolean hasNoAd = posObj.has("hasNoAd") ?  posObj.getBoolean("hasNoAd") : false;
            String cardType = posObj.has("cardType") ? posObj.getString("cardType") : "";
            int layoutId = GetLayoutId(layout.getContext(),cardType);

            String source = posObj.has("source") ?  posObj.getString("source") : "none";
            NativeAdManager.getInstance().ShowNative(unitId, layoutId, layout,adPosInfo,false,false,false,hasNoAd,source);
        }catch (Exception e){
            e.printStackTrace();
            // If the JSON can't be parsed, CloseSelf fails on it too and only prints its trace.
            CloseSelf(adPosInfo);
        }
    }
    public static int GetLayoutId(Context context, String cardType){
        // Example: cardType "big" gives "layout_native_card_big", and an empty cardType gives
        // "layout_native_card".
        String layoutName = !cardType.isEmpty() ? "layout_native_card_"+cardType : "layout_native_card";
        return ViewUtil.GetResourcesId(context,layoutName, ViewUtil.ResType.layout);
    }

    public static boolean IsLoaded(String unitId){
        return NativeAdManager.getInstance().IsAdLoaded(unitId);
    }
    public static void CloseSelf(String cardInfo){
        try{
            JSONObject infoObj = new JSONObject(cardInfo);
            String cardType = infoObj.has("cardType") ? infoObj.getString("cardType") : "";
            int layoutId = GetLayoutId(AdManager.GetContext(),cardType);
            NativeAdManager.getInstance().HideAD(layoutId);
        }catch (Exception e){
            e.printStackTrace();
        }


    }


}

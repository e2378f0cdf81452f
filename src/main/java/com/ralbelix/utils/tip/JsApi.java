package com.ralbelix.utils.tip;

import android.webkit.JavascriptInterface;

import com.unity3d.player.UnityPlayer;

/**
 * 提供给提示页面的接口。页面通过 showAd 向 Unity 请求广告，结果经 TipPlugin._onAdSuccess 回到页面的
 * "adresult"。
 */
public class JsApi {

    @JavascriptInterface
    public void showAd(String msg) {
        UnityPlayer.UnitySendMessage(TipPlugin.TIP_OBJ, "showAd", msg);
    }
}

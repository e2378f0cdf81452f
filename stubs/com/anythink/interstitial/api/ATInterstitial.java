// Stand-in for the ad SDK's interstitial (com.anythink.interstitial.api): ready from a successful
// load until shown; shown as a placeholder dialog.
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

public class ATInterstitial {
    private final Context context;
    private final String unitId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ATSDK.load(unitId, () -> {
            ready = true;
            listener.onInterstitialAdLoaded();
        }, error -> listener.onInterstitialAdLoadFail(error));
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Only a placeholder dialog is shown, so onInterstitialAdVideoStart, onInterstitialAdVideoEnd
     * and onInterstitialAdVideoError are never called by this stub.
     */
    public void show() {
        if (!ready) return;
        ready = false;
        ATAdInfo info = new ATAdInfo(unitId);
        ATSDK.showDialog(context, unitId, () -> listener.onInterstitialAdClicked(info), () -> listener.onInterstitialAdClose(info));
        listener.onInterstitialAdShow(info);
    }
}

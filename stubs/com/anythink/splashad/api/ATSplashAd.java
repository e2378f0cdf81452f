// Stand-in for the ad SDK's splash ad (com.anythink.splashad.api): it loads at once, puts a
// placeholder into the container, ticks each second and is dismissed after SHOW_MILLIS.
package com.anythink.splashad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

public class ATSplashAd {
    /**
     * Fixed at five seconds in this stub: ticks report 4000, 3000, 2000, 1000 and 0 ms left, then
     * onAdDismiss.
     */
    private static final long SHOW_MILLIS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long millisLeft = SHOW_MILLIS;

    public ATSplashAd(Context context, ViewGroup container, String unitId, ATSplashAdListener listener) {
        ATAdInfo info = new ATAdInfo(unitId);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                millisLeft -= 1000;
                listener.onAdTick(millisLeft);
                if (millisLeft > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    listener.onAdDismiss(info);
                }
            }
        };
        ATSDK.load(unitId, () -> {
            View ad = ATSDK.placeholder(context, unitId);
            ad.setOnClickListener(v -> listener.onAdClick(info));
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdLoaded();
            listener.onAdShow(info);
            handler.postDelayed(tick, 1000);
        }, listener::onNoAdError);
    }

    public void onDestory() {
        handler.removeCallbacksAndMessages(null);
    }
}

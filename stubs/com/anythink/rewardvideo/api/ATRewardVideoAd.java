// Stand-in for the ad SDK's rewarded video (com.anythink.rewardvideo.api): shown as a placeholder
// dialog that "plays" for PLAY_MILLIS; closed after that the viewer is rewarded, closed before not.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

public class ATRewardVideoAd {
    /**
     * A fixed five seconds of play in this stub, whatever the creative; closing earlier cancels
     * the end and reward callbacks.
     */
    private static final long PLAY_MILLIS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        ATSDK.load(unitId, () -> {
            ready = true;
            listener.onRewardedVideoAdLoaded();
        }, error -> listener.onRewardedVideoAdFailed(error));
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) return;
        ready = false;
        ATAdInfo info = new ATAdInfo(unitId);
        Runnable played = () -> {
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
        };
        ATSDK.showDialog(activity, unitId, () -> listener.onRewardedVideoAdPlayClicked(info), () -> {
            handler.removeCallbacks(played);
            listener.onRewardedVideoAdClosed(info);
        });
        listener.onRewardedVideoAdPlayStart(info);
        handler.postDelayed(played, PLAY_MILLIS);
    }
}

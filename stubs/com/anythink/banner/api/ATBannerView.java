// Stand-in for the ad SDK's banner view (com.anythink.banner.api): a loaded banner holds a
// placeholder, which reports a show once attached to a window, and a small close control.
package com.anythink.banner.api;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

public class ATBannerView extends FrameLayout {
    private String unitId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Each load replaces the child views and reports loaded; this stub banner never refreshes on
     * its own, so onBannerAutoRefreshed and onBannerAutoRefreshFail never fire.
     */
    public void loadAd() {
        ATSDK.load(unitId, () -> {
            ATAdInfo info = new ATAdInfo(unitId);
            View ad = ATSDK.placeholder(getContext(), unitId);
            ad.setOnClickListener(v -> listener.onBannerClicked(info));
            ad.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onBannerShow(info);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            TextView close = ATSDK.closeButton(getContext());
            close.setOnClickListener(v -> listener.onBannerClose(info));
            removeAllViews();
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            listener.onBannerLoaded();
        }, error -> listener.onBannerFailed(error));
    }

    public void clean() {
        removeAllViews();
    }
}

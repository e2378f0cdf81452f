// Stand-in for the ad SDK's loaded native ad (com.anythink.nativead.api): the renderer draws its
// CustomNativeAd, prepare makes the click views report clicks and reports the impression.
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

public class NativeAd {
    private final CustomNativeAd customNativeAd;
    private final ATAdInfo info;
    private ATNativeEventListener listener;

    public NativeAd(String unitId) {
        customNativeAd = new CustomNativeAd(unitId);
        info = new ATAdInfo(unitId);
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer<CustomNativeAd> renderer) {
        // The network type passed is always 0 in this stub.
        View content = renderer.createView(view.getContext(), 0);
        view.removeAllViews();
        view.addView(content);
        renderer.renderAdView(content, customNativeAd);
    }

    /**
     * This stub ignores the layout params argument and places no AdChoices view.
     */
    public void prepare(ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(view, info);
            });
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdImpressed(view, info);
        });
    }

    /**
     * Only drops the listener.
     */
    public void destory() {
        listener = null;
    }
}

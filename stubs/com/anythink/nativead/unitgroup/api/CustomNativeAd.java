// Stand-in for the ad SDK's native ad content (com.anythink.nativead.unitgroup.api): texts that
// name the unit, a star rating above 0, and no images, media view, icon view, logo or AdChoices.
package com.anythink.nativead.unitgroup.api;

import android.graphics.Bitmap;
import android.view.View;

public class CustomNativeAd {
    private final String unitId;

    public CustomNativeAd(String unitId) {
        this.unitId = unitId;
    }

    public String getTitle() {
        return "Ad " + unitId;
    }

    public String getDescriptionText() {
        return "Placeholder ad for " + unitId;
    }

    public String getCallToActionText() {
        return "Open " + unitId;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getAdChoiceIconUrl() {
        return null;
    }

    public Double getStarRating() {
        return 1.0 + Math.floorMod(unitId.hashCode(), 40) / 10.0;
    }

    public View getAdMediaView(Object... args) {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public View getAdIconView() {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }
}

/*
 * Drives BannerAD from Unity's side through load, show at a JSON position and hide, and also
 * covers the failure paths for a bad position and a failed init. Results are read from the banner
 * view's parent and layout params and from the Unity messages the base class records.
 */
package com.ralbelix.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.ralbelix.utils.mopub.AdManager;
import com.ralbelix.utils.mopub.BannerAD;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Fixes the screen width at 1080 so the centring check below has a known value.
 */
@Config(qualifiers = "w1080dp-h1920dp")
public class BannerADTest extends UnityTestBase {

    @Test
    public void bannerShowsCentredAboveTheNavigationBarAndHides() throws Exception {
        init(KEY);
        BannerAD.Load("banner_unit");
        // Loading is marked at once, but the load completes only after idle runs the pending work.
        assertTrue(BannerAD.IsLoading("banner_unit"));
        idle();
        assertTrue(BannerAD.IsLoaded("banner_unit"));
        assertFalse(BannerAD.IsLoading("banner_unit"));

        // posX 0 is not used as given. The banner is centred at 1080 / 2 - 640 / 2 = 220. It is
        // raised by the navigation bar height while its height grows by the same amount, so its
        // bottom stays at 1800 + 150.
        onUnityThread(() -> BannerAD.Show("banner_unit", "{\"posX\":0,\"posY\":1800,\"sizeX\":640,\"sizeY\":150}"));
        View banner = BannerAD.getInstance().GetInfo("banner_unit").bannerAD;
        assertSame(activity.getUnityPlayer(), banner.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        int navigationBar = AdManager.getNavigationBarHeight();
        assertEquals(1080 / 2 - 640 / 2, params.leftMargin);
        assertEquals(1800 - navigationBar, params.topMargin);
        assertEquals(640, params.width);
        assertEquals(150 + navigationBar, params.height);
        assertEquals(asList("MopubWrapper.OnInitFinish", "MopubWrapper.OnBannerLoad", "MopubWrapper.OnBannerImpression"), unityCalls());

        onUnityThread(() -> BannerAD.Hide("banner_unit"));
        assertNull(banner.getParent());
        // Hiding also clears the loaded state, so the unit must be loaded again before another
        // Show.
        assertFalse(BannerAD.IsLoaded("banner_unit"));
    }

    @Test
    public void bannerPosInfoMissingAKeyShowsNothing() throws Exception {
        init(KEY);
        BannerAD.Load("banner_no_pos");
        idle();
        // sizeY is absent, so the banner is never attached.
        onUnityThread(() -> BannerAD.Show("banner_no_pos", "{\"posX\":0,\"posY\":1800,\"sizeX\":640}"));
        assertNull(BannerAD.getInstance().GetInfo("banner_no_pos").bannerAD.getParent());
    }

    @Test
    public void bannerLoadBeforeInitFails() {
        init("|a");
        BannerAD.Load("banner_no_init");
        idle();
        // Entry 0 is the failed OnInitFinish. The load fails after it and leaves neither the
        // loaded nor the loading flag set.
        assertEquals("MopubWrapper.OnBannerFail", unityCalls().get(1));
        assertFalse(BannerAD.IsLoaded("banner_no_init"));
        assertFalse(BannerAD.IsLoading("banner_no_init"));
    }
}

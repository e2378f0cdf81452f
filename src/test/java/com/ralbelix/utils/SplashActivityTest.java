/*
 * Tests the splash ad flow. AdManager.ShowSplashAD starts SplashActivity, and the test builds the
 * activity from that intent. The MopubWrapper messages and the activity's finishing state show how
 * each case ends.
 */
package com.ralbelix.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralbelix.utils.activity.SplashActivity;
import com.ralbelix.utils.mopub.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends UnityTestBase {

    private SplashActivity showSplash(String unitId) {
        // Only an intent is recorded, so the activity is built below from it and idle lets its
        // load run.
        AdManager.ShowSplashAD(unitId);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
        idle();
        return splash;
    }

    @Test
    public void splashShowsItsAdAndClosesWhenDismissed() {
        init(KEY);
        SplashActivity splash = showSplash("splash_unit");
        assertEquals(asList("MopubWrapper.OnInitFinish", "MopubWrapper.OnSplashLoad", "MopubWrapper.OnSplashImpression"), unityCalls());
        // The load message carries the unit id.
        assertEquals("MopubWrapper.OnSplashLoad {\"unitId\":\"splash_unit\"}", unity().get(1));
        assertFalse(splash.isFinishing());

        // After five seconds the splash closes on its own. Entry 3 is the close with the unit id,
        // and the activity is finishing.
        waitSeconds(5);
        assertEquals("MopubWrapper.OnSplashClose {\"unitId\":\"splash_unit\"}", unity().get(3));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutUnitIdFinishesAtOnceAndSendsNothing() {
        init(KEY);
        // An empty unit id finishes at once with no splash message.
        SplashActivity splash = showSplash("");
        assertTrue(splash.isFinishing());
        assertEquals(asList("MopubWrapper.OnInitFinish"), unityCalls());
    }

    @Test
    public void failedSplashLoadSendsFailThenClose() {
        init("|a");
        SplashActivity splash = showSplash("splash_unit");
        // After a failed init the load fails and a close follows, so Unity gets a close in this
        // case too.
        assertEquals(asList("MopubWrapper.OnInitFinish", "MopubWrapper.OnSplashFail", "MopubWrapper.OnSplashClose"), unityCalls());
        assertTrue(splash.isFinishing());
    }
}

/*
 * Tests interstitial and rewarded video the way Unity calls them, on the Unity thread, and plays
 * them by clicking tagged views inside the most recent dialog. Each test checks the sequence of
 * MopubWrapper messages. The rewarded tests also check the isRewarded flag carried by the close
 * message.
 */
package com.ralbelix.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.ralbelix.utils.mopub.InterstitialAD;
import com.ralbelix.utils.mopub.RewardVideoAD;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Interstitial and rewarded video, each shown in the ad SDK's dialog. */
public class FullScreenAdsTest extends UnityTestBase {

    /**
     * Looks up the view by tag in the latest dialog's decor view, so that dialog must already
     * exist. idle then lets the click's callbacks run.
     */
    private static void tapInAd(String tag) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewWithTag(tag).performClick();
        idle();
    }

    @Test
    public void interstitialShowsReportsClickAndCloseThenLoadsAgain() throws Exception {
        init(KEY);
        onUnityThread(() -> InterstitialAD.Show("inter_unit"));
        // Show before any Load opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        onUnityThread(() -> InterstitialAD.Load("inter_unit"));
        onUnityThread(() -> InterstitialAD.Show("inter_unit"));
        tapInAd("ad");
        // "ad" reports a click, and "close" dismisses the dialog and reports the close.
        tapInAd("close");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A second Load after closing yields the final OnInterstitialLoad.
        onUnityThread(() -> InterstitialAD.Load("inter_unit"));

        assertEquals(asList("MopubWrapper.OnInitFinish", "MopubWrapper.OnInterstitialLoad", "MopubWrapper.OnInterstitialImpression",
                "MopubWrapper.OnInterstitialClick", "MopubWrapper.OnInterstitialClose", "MopubWrapper.OnInterstitialLoad"), unityCalls());
    }

    /** Loads and shows the video as Unity does, and closes it after the given seconds of play. */
    private static String closeRewardedVideoAfter(String unitId, int seconds) throws Exception {
        // Clearing the log here leaves unityCalls with only this video's three messages. The
        // OnInitFinish from init and the messages of an earlier video are gone.
        ShadowLog.clear();
        onUnityThread(() -> RewardVideoAD.Load(unitId));
        onUnityThread(() -> RewardVideoAD.Show(unitId));
        waitSeconds(seconds);
        tapInAd("close");
        assertEquals(asList("MopubWrapper.OnRewardAdLoad", "MopubWrapper.OnRewardAdImpression", "MopubWrapper.OnRewardAdClose"),
                unityCalls());
        // Index 2 is the close message, which carries unitId and isRewarded.
        return unity().get(2);
    }

    @Test
    public void rewardedVideoRewardsOnlyWhenPlayedToTheEnd() throws Exception {
        init(KEY);
        // Five seconds of play earn the reward and two seconds do not.
        assertEquals("MopubWrapper.OnRewardAdClose {\"unitId\":\"reward_unit\",\"isRewarded\":\"true\"}",
                closeRewardedVideoAfter("reward_unit", 5));
        assertEquals("MopubWrapper.OnRewardAdClose {\"unitId\":\"reward_early\",\"isRewarded\":\"false\"}",
                closeRewardedVideoAfter("reward_early", 2));
    }

    @Test
    public void rewardedVideoFailedLoadReachesUnity() throws Exception {
        // A failed init makes the load fail at once and clears its loading flag.
        init("|a");
        onUnityThread(() -> RewardVideoAD.Load("reward_fail"));
        assertEquals(asList("MopubWrapper.OnInitFinish", "MopubWrapper.OnRewardAdFail"), unityCalls());
        assertFalse(RewardVideoAD.IsLoading("reward_fail"));
    }
}

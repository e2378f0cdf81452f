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

/** Interstitial and rewarded video, each shown in the ad SDK's dialog. */
public class FullScreenAdsTest extends UnityTestBase {

    private static void tapInAd(String tag) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewWithTag(tag).performClick();
        idle();
    }

    @Test
    public void interstitialShowsReportsClickAndCloseThenLoadsAgain() throws Exception {
        init(KEY);
        onUnityThread(() -> InterstitialAD.Show("inter_unit"));
        assertNull(ShadowDialog.getLatestDialog());

        onUnityThread(() -> InterstitialAD.Load("inter_unit"));
        onUnityThread(() -> InterstitialAD.Show("inter_unit"));
        tapInAd("ad");
        tapInAd("close");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        onUnityThread(() -> InterstitialAD.Load("inter_unit"));

        assertEquals(asList("MopubWrapper.OnInitFinish", "MopubWrapper.OnInterstitialLoad", "MopubWrapper.OnInterstitialImpression",
                "MopubWrapper.OnInterstitialClick", "MopubWrapper.OnInterstitialClose", "MopubWrapper.OnInterstitialLoad"), unityCalls());
    }

    @Test
    public void rewardedVideoPlayedToTheEndRewards() throws Exception {
        init(KEY);
        onUnityThread(() -> RewardVideoAD.Load("reward_unit"));
        onUnityThread(() -> RewardVideoAD.Show("reward_unit"));
        waitSeconds(5);
        tapInAd("close");
        assertEquals(asList("MopubWrapper.OnInitFinish", "MopubWrapper.OnRewardAdLoad", "MopubWrapper.OnRewardAdImpression",
                "MopubWrapper.OnRewardAdClose"), unityCalls());
        assertEquals("MopubWrapper.OnRewardAdClose {\"unitId\":\"reward_unit\",\"isRewarded\":\"true\"}", unity().get(3));
    }

    @Test
    public void rewardedVideoClosedEarlyDoesNotReward() throws Exception {
        init(KEY);
        onUnityThread(() -> RewardVideoAD.Load("reward_early"));
        onUnityThread(() -> RewardVideoAD.Show("reward_early"));
        waitSeconds(2);
        tapInAd("close");
        assertEquals("MopubWrapper.OnRewardAdClose {\"unitId\":\"reward_early\",\"isRewarded\":\"false\"}", unity().get(3));
    }

    @Test
    public void rewardedVideoFailedLoadReachesUnity() throws Exception {
        init("|a");
        onUnityThread(() -> RewardVideoAD.Load("reward_fail"));
        assertEquals(asList("MopubWrapper.OnInitFinish", "MopubWrapper.OnRewardAdFail"), unityCalls());
        assertFalse(RewardVideoAD.IsLoading("reward_fail"));
    }
}

package com.ralbelix.utils.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralbelix.utils.activity.GameActivity;
import com.ralbelix.utils.mopub.AdManager;
import com.ralbelix.utils.mopub.RewardVideoAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * Start: does Unity's part and no more. It launches GameActivity, initialises the ads with
 * "appKey|appId" (system property unity.key), then loads, shows and, once it has played, closes a
 * rewarded video (system property unity.rewardUnit), printing each line that reaches Unity.
 * Run with: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private int printed;

    @Test
    public void run() {
        String key = System.getProperty("unity.key", "appKey|appId");
        String unitId = System.getProperty("unity.rewardUnit", "reward_video");
        Robolectric.buildActivity(GameActivity.class).setup();

        AdManager.Init(key);
        step(0);
        RewardVideoAD.Load(unitId);
        step(0);
        RewardVideoAD.Show(unitId);
        step(6);
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("close").performClick();
        }
        step(0);
    }

    /** Lets the given seconds pass on the main looper, then prints what reached Unity since the last step. */
    private void step(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("Unity");
        for (; printed < lines.size(); printed++) {
            System.out.println("Unity <- " + lines.get(printed).msg);
        }
    }
}

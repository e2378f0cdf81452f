package com.ralbelix.utils;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralbelix.utils.activity.GameActivity;
import com.ralbelix.utils.mopub.AdManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Plays Unity's part: launches GameActivity, makes the static calls, and reads what reached Unity
 * from the Unity stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {
    protected static final String KEY = "appKey|appId";

    protected ActivityController<GameActivity> game;
    protected GameActivity activity;

    @Before
    public void launchGame() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        activity = game.get();
        // AdManager keeps its state in statics, which outlive a test in Robolectric's sandbox.
        setStatic(AdManager.class, "isInited", false);
        setStatic(AdManager.class, "mContext", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void init(String key) {
        AdManager.Init(key);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs a Unity call on a thread of its own, as Unity does, then what it posted. */
    protected static void onUnityThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        idle();
    }

    /** Each line that reached Unity: "object.method message". */
    protected static List<String> unity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Just "object.method" of each line that reached Unity. */
    protected static List<String> unityCalls() {
        return unity().stream().map(line -> line.split(" ", 2)[0]).collect(Collectors.toList());
    }
}

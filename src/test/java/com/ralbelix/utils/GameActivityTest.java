/*
 * Covers GameActivity's own behaviour: its window flags and content, a copy brought to the front,
 * the permission result passed to Unity, and which init keys report to Unity. activity is the
 * GameActivity the base class sets up.
 */
package com.ralbelix.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralbelix.utils.activity.GameActivity;
import com.ralbelix.utils.mopub.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class GameActivityTest extends UnityTestBase {

    @Test
    public void gameKeepsTheScreenOnInFullscreenWithTheUnityPlayerAsContent() {
        int flags = activity.getWindow().getAttributes().flags;
        // Keep-screen-on and fullscreen must both be set on the window, and the Unity player must
        // be the first child of the content frame.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.getUnityPlayer(), content.getChildAt(0));
    }

    @Test
    public void aCopyBroughtToFrontFinishesAtOnce() {
        // A second GameActivity started with this flag is expected to finish during create.
        Intent intent = new Intent(activity, GameActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        GameActivity copy = Robolectric.buildActivity(GameActivity.class, intent).create().get();
        assertTrue(copy.isFinishing());
        // Android throws SuperNotCalledException when onCreate leaves this false.
        assertTrue(ReflectionHelpers.<Boolean>getField(copy, "mCalled"));
    }

    @Test
    public void permissionResultReachesUnity() {
        String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        int granted = PackageManager.PERMISSION_GRANTED;
        // Request code 1024 matches Helper.PERMISSION_REQUEST_CODE, and when all permissions are
        // granted the result reported is 0.
        activity.onRequestPermissionsResult(1024, permissions, new int[]{granted, granted});
        // One denied permission out of two gives 1.
        activity.onRequestPermissionsResult(1024, permissions, new int[]{granted, PackageManager.PERMISSION_DENIED});
        assertEquals(asList("GameLaunch.OnPermissionsResult 0", "GameLaunch.OnPermissionsResult 1"), unity());
    }

    @Test
    public void initReportsToUnityOnlyForAKeyOfTwoParts() {
        init("k");
        // A key of one part ("k") sends no message and leaves unity() empty.
        assertTrue(unity().isEmpty());

        init("|a");
        // "|a" does report, but as a failure, and AdManager stays uninited.
        assertEquals(asList("MopubWrapper.OnInitFinish {\"isSuccess\":\"false\"}"), unity());
        assertFalse(AdManager.IsInited());

        init(KEY);
        // The index is 1 because the failed report from the previous init is still entry 0.
        assertEquals("MopubWrapper.OnInitFinish {\"isSuccess\":\"true\"}", unity().get(1));
        assertTrue(AdManager.IsInited());
    }
}

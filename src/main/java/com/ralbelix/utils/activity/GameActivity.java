package com.ralbelix.utils.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.ralbelix.utils.helper.Helper;
import com.ralbelix.utils.helper.ViewUtil;
import com.ralbelix.utils.mopub.AdManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity 启动帧
 */
public class GameActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes this copy right after
        // super.onCreate, which Android requires, and goes no further.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        ViewUtil.SetFullScreenMode(this);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.onResume();
    }

    public UnityPlayer getUnityPlayer() {

        return this.mUnityPlayer;
    }

    /**
     * 初始化权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unity gets "0" only for request code 1024 with every result granted. Any other request
        // code also sends "1".
        if (requestCode == Helper.PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            UnityPlayer.UnitySendMessage("GameLaunch", "OnPermissionsResult", "0");
        } else {
            UnityPlayer.UnitySendMessage("GameLaunch", "OnPermissionsResult", "1");
        }
    }

    /**
     * 判断权限状态
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result array, as when the request is cancelled, counts as not granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }
}

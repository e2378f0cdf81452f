/*
 * Shows a splash ad whose unit id comes from the "SplashAdUnitId" intent extra, over an icon, logo
 * and background drawn from resources and assets. If the id is missing or empty, the activity
 * finishes before loading anything. Otherwise it asks for permissions if needed and creates an
 * ATSplashAd in the container. Its listener passes load, show, click, fail and close events to
 * AdUnityWapper. The activity finishes when no ad is available or the ad is dismissed, and
 * onDestroy releases the ad.
 */
package com.ralbelix.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.ralbelix.utils.R;
import com.ralbelix.utils.helper.Helper;
import com.ralbelix.utils.helper.ViewUtil;
import com.ralbelix.utils.mopub.AdUnityWapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * 开屏
 */
public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";

    // 开屏广告视图
    ATSplashAd splashAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate: ");

        ViewUtil.ShowInFullscreen(this, R.layout.activity_splash);

        FrameLayout splashAdContainer = findViewById(R.id.splash_ad_container);

        Intent intent = getIntent();
        // Without this extra there is no ad to request, which the check below handles.
        String splashAdUnitId = intent.getStringExtra("SplashAdUnitId");

        if (splashAdUnitId == null || splashAdUnitId.isEmpty()) {
            finish();
            return;
        }

        ImageView icon = findViewById(R.id.icon);
        if (icon != null) {
            // getIdentifier returns 0 when the app has no "app_icon" drawable.
            int res = this.getResources().getIdentifier("app_icon", "drawable", this.getPackageName());
            icon.setImageResource(res);
        }

        ImageView logo = findViewById(R.id.logo);
        InputStream is;
        AssetManager am = this.getAssets();
        // A missing asset only logs its error, and the logo stays empty.
        try {
            is = am.open("banner.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            logo.setImageBitmap(bitmap);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        ImageView splashBg = findViewById(R.id.splash_bg);
        try {
            is = am.open("splash_bg.png");
            splashBg.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // 动态权限申请
        if (!Helper.checkPermission()) {
            Helper.requestPermission();
        }

        splashAd = new ATSplashAd(this, splashAdContainer, splashAdUnitId, new ATSplashAdListener() {
            @Override
            public void onAdLoaded() {
                Helper.logToast(SplashActivity.this, "onAdLoaded: ");
                // Reports the unit id so the Unity side can match the event to its request.
                AdUnityWapper.OnSplashLoad(splashAdUnitId);
            }

            @Override
            public void onNoAdError(AdError adError) {
                Helper.logToast(SplashActivity.this, "onNoAdError: " + adError.getDesc());

                AdUnityWapper.OnSplashFail(splashAdUnitId, adError.getDesc());
                // A failure is also reported as a close, so Unity gets a close event on both ends
                // of the splash.
                AdUnityWapper.OnSplashClose(splashAdUnitId);

                finish();
            }

            @Override
            public void onAdShow(ATAdInfo entity) {

                Helper.logToast(SplashActivity.this, "onAdShow: " + entity.printInfo());
                // Passes the ad info as its toString form; printInfo is used only in the log
                // toast.
                AdUnityWapper.OnSplashImpression(splashAdUnitId, entity.toString());
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                AdUnityWapper.OnSplashClick(splashAdUnitId, entity.toString());
            }

            @Override
            public void onAdDismiss(ATAdInfo entity) {

                Helper.logToast(SplashActivity.this, "onAdDismiss: " + entity.printInfo());
                // The dismiss path sends the same close event as the failure path, then ends the
                // activity.
                AdUnityWapper.OnSplashClose(splashAdUnitId);

                finish();
            }

            @Override
            public void onAdTick(long l) {
                // Countdown ticks are only logged and are not passed to Unity.
                Helper.logToast(SplashActivity.this, "onAdTick: " + l);
            }
        });
    }

    @Override
    public void finish() {

        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Helper.NavigationBarStatusBar(this, hasFocus);
    }

    @Override
    protected void onDestroy() {

        // 销毁开屏广告
        if (splashAd != null) {
            // Releases the splash ad before the activity is torn down.
            splashAd.onDestory();
        }

        super.onDestroy();
    }

    /**
     * The back key is ignored, so the splash ends only through the ad callbacks.
     */
    @Override
    public void onBackPressed() {
    }
}

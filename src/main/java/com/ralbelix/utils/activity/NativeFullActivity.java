/*
 * Shows a loaded native ad full screen with a close control that only works once TotalTime is
 * below zero. onCreate checks NativeAdManager for a loaded ad under the intent's "key" and closes
 * at once if there is none. Otherwise it renders the ad into the root frame with a layout picked
 * by the "layout" extra, then Init sets up the close controls. Without "clicklimit", a one-second
 * Timer counts TotalTime down and unlocks closing at the end. With it, closing is unlocked from
 * the start. onPause and onResume flip isPause, which freezes the countdown.
 */
package com.ralbelix.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelix.utils.R;
import com.ralbelix.utils.helper.Helper;
import com.ralbelix.utils.helper.ViewUtil;
import com.ralbelix.utils.mopub.AdManager;
import com.ralbelix.utils.mopub.NativeVideoAd;
import com.ralbelix.utils.mopub.nativead.NativeAdManager;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 横版原生广告-全屏
 */
public class NativeFullActivity extends Activity {

    /**
     * Holds the most recently created instance until it is destroyed.
     */
    private static NativeFullActivity instance;

    /**
     * Resource id of the ad layout, passed to ShowNative and later to OnNativeClose. It stays 0
     * when CloseSelf runs before it is resolved.
     */
    private int _layoutId;

    /**
     * Created only on the countdown path; onDestroy cancels it if present.
     */
    private Timer timer;

    public static NativeFullActivity getInstance() {
        return instance;
    }

    /**
     * Seconds left before closing is allowed; any negative value means the close controls work.
     */
    private int TotalTime = 5;

    private int[] backgrounds = new int[]{
            Color.parseColor("#E6E6E6")
    };

    private Random mRandom = new Random(System.currentTimeMillis());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the early returns, so getInstance returns this activity even when it closes
        // at once.
        instance = this;

        String layoutName = "";
        String key = "";
        boolean clicklimit = false;

        Intent intent = getIntent();
        if (intent != null) {
            layoutName = intent.getStringExtra("layout");
            key = intent.getStringExtra("key");
            clicklimit = intent.getBooleanExtra("clicklimit", false);
        }

        // Without a loaded ad there is nothing to show, so the activity finishes and reports the
        // close.
        if (!NativeAdManager.getInstance().IsAdLoaded(key)) {
            CloseSelf();
            return;
        }

        ViewUtil.ShowInFullscreen(this, R.layout.activity_native_full);

        Resources resources = this.getResources();
        String packageName = this.getPackageName();

        // Builds the layout name from the extra, e.g. "red" gives layout_native_video_full_red.
        // getIdentifier returns 0 when no such layout exists.
        _layoutId = resources.getIdentifier("layout_native_video_full_" + layoutName, "layout", packageName);

        FrameLayout root = findViewById(R.id.root);
        if (root == null) {
            CloseSelf();
            return;
        }

        // Gives the ad the whole screen, from the origin to AdManager's stored screen size.
        String posInfo = NativeAdManager.CreateAdPosInfo(0, 0, AdManager.ScreenWidth, AdManager.ScreenHeight);

        NativeAdManager.getInstance().ShowNative(key, _layoutId, root, posInfo, false, clicklimit, false, false, "");

        Init(clicklimit);
    }

    protected void Init(boolean clicklimit) {

        // With clicklimit the close button works at once (-1); otherwise it starts at 5 seconds.
        TotalTime = clicklimit ? -1 : 5;

        Resources resources = this.getResources();
        String packageName = this.getPackageName();

        final TextView btnClose = findViewById(R.id.btnClose);
        if (btnClose != null) {

            // Clicks during the countdown are ignored, not queued.
            btnClose.setOnClickListener(view -> {
                if (TotalTime < 0) {
                    CloseSelf();
                }
            });
            // Shows the remaining seconds, such as "5s", or a close image when closing is already
            // allowed.
            btnClose.setText(clicklimit ? "" : TotalTime + "s");
            btnClose.setBackgroundResource(clicklimit ? R.drawable.anythink_myoffer_btn_close_pressed : R.drawable.loading_2);
        }

        int res;
        ImageView close_bg = findViewById(R.id.close_bg);

        if (close_bg != null) {

            res = clicklimit ?
                    R.drawable.anythink_myoffer_btn_close_pressed :
                    R.drawable.skip_btn_bg;

            close_bg.setImageResource(res);

            // close_bg closes the ad only in clicklimit mode; otherwise it just shows the skip
            // background.
            if (clicklimit) {
                close_bg.setOnClickListener(view -> {
                    if (TotalTime < 0) {
                        CloseSelf();
                    }
                });
            }
        }

        ImageView icon = findViewById(R.id.icon);
        if (icon != null) {

            res = resources.getIdentifier("app_icon", "drawable", packageName);
            icon.setImageResource(res);
        }

        // The countdown starts one second after Init and ticks every second on the UI thread.
        if (!clicklimit) {

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    NativeFullActivity.this.runOnUiThread(() -> {

                        // A paused activity skips the tick, so the timer keeps firing but the
                        // count does not move until onResume.
                        if (isPause) {
                            return;
                        }

                        try {
                            // Countdown tick: enable the close button once it reaches zero
                            if (TotalTime == 0) {
                                // Trace: 5 reaches 0 after five ticks; the sixth tick sets -1, so
                                // closing unlocks about six seconds in.
                                TotalTime = -1;

                                if (btnClose != null) {
                                    btnClose.setText("");
                                    btnClose.setBackgroundResource(R.drawable.anythink_myoffer_btn_close_pressed);
                                }

                                // No further ticks are needed once closing is unlocked.
                                timer.cancel();
                                timer.purge();
                            } else {

                                TotalTime--;

                                if (btnClose != null) btnClose.setText(TotalTime + "s");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    /**
     * 设置视图宽高
     */
    public void SetLayoutSize(View view, int width, int height) {

        // A view with no layout params is left unchanged.
        ViewGroup.LayoutParams parms = view.getLayoutParams();

        if (parms != null) {

            parms.width = width;
            parms.height = height;

            view.setLayoutParams(parms);
        }
    }

    public void CloseSelf() {

        finish();

        // Runs after finish so callers are told which layout closed, whether or not the ad was
        // shown.
        NativeVideoAd.OnNativeClose(_layoutId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Helper.NavigationBarStatusBar(this, hasFocus);
    }

    /**
     * The back key is ignored, so leaving goes through the close controls.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {

        super.onPause();

        AdManager.onPause();

        // Read by the timer tick to hold the countdown while the activity is not in front.
        isPause = true;
    }

    @Override
    protected void onResume() {

        super.onResume();

        AdManager.onResume();

        isPause = false;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (timer != null) timer.cancel();

        // Clears the static only if no newer instance has replaced it.
        if (instance == this) instance = null;
    }

    private boolean isPause = false;
}

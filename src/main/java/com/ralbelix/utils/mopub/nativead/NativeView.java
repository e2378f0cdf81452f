/*
 * Displays a loaded NativeInfo ad in an ATNativeAdView placed inside a FrameLayout, and can
 * refresh it on a timer. Show registers this view as the ad's NetworkListener and renders and
 * prepares the ad on the UI thread. It wires the close and no-ad buttons, makes the view visible
 * and positions it from JSON. With auto refresh, a handler task force-loads the ad 15 seconds
 * later; a successful load calls Show again, which schedules the next refresh, and a failed load
 * schedules a retry. onPause and onResume stop and restart that cycle, and onResume closes the ad
 * after a click when closeAfterClick is set.
 */
package com.ralbelix.utils.mopub.nativead;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdView;
import com.ralbelix.utils.R;
import com.ralbelix.utils.activity.NativeFullActivity;
import com.ralbelix.utils.helper.Helper;
import com.ralbelix.utils.helper.ViewUtil;
import com.ralbelix.utils.mopub.AdManager;
import com.ralbelix.utils.mopub.AdUnityWapper;
import com.ralbelix.utils.mopub.renderer.NativeRenderer;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeView implements NativeInfo.NetworkListener {

    ATNativeAdView nativeView;
    NativeInfo nativeInfo;
    String _AdPosInfo = "";
    FrameLayout _viewParent = null;
    NativeRenderer anyThinkRender;
    boolean enableAutoRefresh = false;
    boolean clicklimit = false;
    boolean closeAfterClick = false;
    boolean hasNoAd = false;
    /**
     * Delay in milliseconds between showing an ad and forcing its reload.
     */
    private static final long AUTO_REFRESH_TIME = 15000;
    /**
     * Created with no looper argument, so its tasks run on the looper of the thread that builds
     * this view.
     */
    Handler mHandler = new Handler();
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Reuses the size from the previous Load and forces a request even though an ad is
            // still loaded.
            nativeInfo.Load(true, nativeInfo.width, nativeInfo.height);
        }
    };

    boolean isClicked = false;
    String source;
    public NativeView(int templateId) {
        nativeView = new ATNativeAdView(AdManager.GetContext());
        // Starts hidden; IsShowing and the refresh logic treat visibility as the showing state.
        nativeView.setVisibility(View.INVISIBLE);
        anyThinkRender = new NativeRenderer(nativeView.getContext(), templateId, true);
    }
    public boolean IsShowing(){
        return nativeView != null && nativeView.getVisibility() == View.VISIBLE;
    }
    public void Show(NativeInfo nativeInfo, FrameLayout viewParent, String adPosInfo, boolean enableAutoRefresh, boolean clicklimit, boolean closeAfterClick, boolean hasNoAd, String source){
        if(nativeView == null || anyThinkRender == null)
            return;
        if(!nativeInfo.isLoaded())
            return;
        if(nativeInfo != null){
            nativeInfo.SetNetworkListener(this);
        }

        this.enableAutoRefresh = enableAutoRefresh;
        this.clicklimit = clicklimit;
        this.nativeInfo = nativeInfo;
        _viewParent = viewParent;
        _AdPosInfo = adPosInfo;
        this.hasNoAd = hasNoAd;
        this.source = source;
        isClicked = false;
        this.closeAfterClick = closeAfterClick;
        AdManager.RunOnUiThread(() -> {
            try {
                ViewUtil.removeFromParent(nativeView);
                nativeInfo.nativeAd.renderAdView(nativeView, anyThinkRender);

                // clicklimit decides which views the renderer reports as clickable.
                nativeInfo.nativeAd.prepare(nativeView, anyThinkRender.GetClickableViews(clicklimit), null);

                TextView btnClose = nativeView.findViewById(R.id.btnClose);
                if(btnClose != null){
                    btnClose.setOnClickListener(v -> {
                        // The close button closes the ad first, then reports the close click.
                        CloseSelf();
                        AdUnityWapper.onNativeClickClose(nativeInfo._unitId);
                    });
                }

                TextView btnNoAd = nativeView.findViewById(R.id.btnNoAd);
                if(btnNoAd != null){
                    // With hasNoAd, the remove-ads button replaces the close button; it reports
                    // the source, then closes the ad.
                    if(hasNoAd){
                        if(btnClose != null){
                            btnClose.setVisibility(View.INVISIBLE);
                        }

                        btnNoAd.setVisibility(View.VISIBLE);
                        btnNoAd.setOnClickListener(v -> {
                            AdUnityWapper.BuyRemoveAd(source);
                            CloseSelf();
                        });
                    }else{
                        btnNoAd.setVisibility(View.GONE);
                    }
                }

                nativeView.setVisibility(View.VISIBLE);
                AddBanner(viewParent, adPosInfo);

                // Each successful Show schedules the next refresh, so with refresh on, the cycle
                // repeats for as long as loads succeed.
                if(enableAutoRefresh) StartAutoRefresh();

            } catch (Exception e) {
                e.printStackTrace();
                CloseSelf();
            }
        });
    }
    void StartAutoRefresh(){
        if(enableAutoRefresh)
            mHandler.postDelayed(refreshRunnable, AUTO_REFRESH_TIME);
    }
    void StopAutoRefresh(){
        if(nativeInfo != null){
            // With the listener detached, loads that finish while paused neither re-show the ad
            // nor reschedule a refresh.
            nativeInfo.SetNetworkListener(null);
        }
        if(nativeView.getVisibility() == View.VISIBLE)
            mHandler.removeCallbacks(refreshRunnable);
    }
    boolean CheckReShow() {
        // True when no request is in progress for the held NativeInfo.
        if(!nativeInfo.isLoading()){
            return true;
        }
        return false;
    }


    /**
     * posX, posY, sizeX and sizeY are required ints. A missing key throws, so Show closes the ad.
     * Example: {"posX":0,"posY":100,"sizeX":720,"sizeY":200} gives 720x200 at left 0, top 100.
     */
    public void AddBanner(FrameLayout layout,String AdPosInfoJson){
        Helper.logToast(AdManager.GetContext(),"AdPosInfo: "+AdPosInfoJson);
        try{
            JSONObject posObj = new JSONObject(AdPosInfoJson);
            int posX = posObj.getInt("posX");
            int posY = posObj.getInt("posY");
            int sizeX = posObj.getInt("sizeX");
            int sizeY = posObj.getInt("sizeY");
            AddBanner(layout,posX,posY,sizeX,sizeY);
        }catch (JSONException e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    // Position and size are in pixels.
    public void AddBanner(FrameLayout layout,int posX,int posY,int width,int height){
        try{
            if(nativeView != null && layout != null){
                // A detached view is added with new params; an attached one only gets its size and
                // margins updated.
                if(nativeView.getParent() == null){
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
                    params.topMargin = posY;
                    params.leftMargin = posX;
                    layout.addView(nativeView,params);
                }else{
                    FrameLayout.LayoutParams params;
                    // Existing FrameLayout params are reused; params of any other type are
                    // replaced.
                    if(nativeView.getLayoutParams() instanceof FrameLayout.LayoutParams){
                        params = (FrameLayout.LayoutParams) nativeView.getLayoutParams();
                        params.width = width;
                        params.height = height;
                    }else{
                        params = new FrameLayout.LayoutParams(width,height);
                    }

                    params.topMargin = posY;
                    params.leftMargin = posX;
                    nativeView.setLayoutParams(params);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void CloseSelf(){
        if(nativeInfo != null){
            nativeInfo.CloseAd();
        }
        // Stopped while still visible, since StopAutoRefresh only removes the callbacks then.
        StopAutoRefresh();
        OnNativeClose(true,true);
    }

    public void OnNativeClose(boolean destroyListener,boolean destroyView){
        AdManager.RunOnUiThread(() -> {
            if(destroyView){
                if(destroyView && nativeView != null) Helper.logToast(AdManager.GetContext(), "OnNativeClose");
                // Only visibility changes, so the view stays in its parent and IsShowing turns
                // false.
                nativeView.setVisibility(View.GONE);
            }
        });

    }

    public void onPause() {
        StopAutoRefresh();
    }

    public void onResume() {
        // onNativeClicked sets isClicked, and each Show clears it.
        if(isClicked && closeAfterClick)
        {
            // When a NativeFullActivity instance exists, closing is left to it instead of to this
            // view.
            if(NativeFullActivity.getInstance() != null){
                NativeFullActivity.getInstance().CloseSelf();
            }else{
                CloseSelf();
            }
            return;
        }

        if(nativeView.getVisibility() == View.VISIBLE){
            // onPause detached the listener; reloads must re-show this view again.
            nativeInfo.SetNetworkListener(this);
            StartAutoRefresh();
        }
    }

    @Override
    public void onNativeAdLoaded() {
        // Reloads re-show the ad only when auto refresh is on; this Show call runs on the
        // handler's thread.
        if(enableAutoRefresh)
            mHandler.post(() -> {
                Show(nativeInfo,_viewParent,_AdPosInfo,true,clicklimit,closeAfterClick,hasNoAd,source);
        });
    }

    @Override
    public void onNativeAdLoadFail() {
        // A failed load retries after the same delay, if auto refresh is on.
        StartAutoRefresh();
    }

    @Override
    public void onNativeClicked(String unitId) {
        // onResume reads this flag to close the ad when closeAfterClick is set.
        isClicked = true;
    }
}

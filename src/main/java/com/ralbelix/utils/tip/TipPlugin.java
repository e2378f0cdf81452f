/*
 * Shows a web page over the Unity view and reports its events back to Unity, through one lazily
 * created singleton that the static underscore methods forward to. init must run first: it stores
 * the activity, creates the main-thread Handler that most calls post through, and posts creation
 * of the DWebView. Because UI work is posted to that handler, callers may be on any thread. Load
 * results go to the Unity object named by TIP_OBJ: errors as onError, the first completed load as
 * didFinishNavigation, and later loads by calling the page's refreshPage handler.
 */
package com.ralbelix.utils.tip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ralbelix.utils.activity.GameActivity;
import com.ralbelix.utils.helper.ViewUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class TipPlugin {

    private static TipPlugin _instance;
    /**
     * Name of the Unity GameObject that receives the UnitySendMessage callbacks.
     */
    public static String TIP_OBJ = "TIPObj";

    public DWebView dWebView;
    public boolean isShowing;
    /**
     * Set by showTip. While it is set, a finished page load or a skipped ad triggers onLoadOk.
     */
    private boolean delayShowAfterAd;
    /**
     * False until the first onLoadOk, which decides between notifying Unity and refreshing the
     * page.
     */
    private boolean loaded = false;
    private Handler handler;
    public Activity unityActivity;
    private ProgressDialog progressBar;


    public static TipPlugin getInstance() {
        if (TipPlugin._instance == null) {
            TipPlugin._instance = new TipPlugin();
        }
        return TipPlugin._instance;
    }

    // Method Calls
    public void initPlugin(Activity activity) {
        unityActivity = activity;
        handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            dWebView = new DWebView(activity.getApplication());
            dWebView.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Only loads started through showTip are reported. onLoadOk runs 50 ms later,
                    // and the flag is cleared in that same delayed task, so a second finish within
                    // those 50 ms schedules another call.
                    if (delayShowAfterAd){
                        handler.postDelayed(()->{
                            onLoadOk();
                            delayShowAfterAd = false;
                        }, 50);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Fires for any failed resource, not only the main page, and each failure is
                    // sent to Unity as onError.
                    UnityPlayer.UnitySendMessage(TIP_OBJ, "onError", error.getDescription().toString());
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse resp) {
                    // Only the page itself counts; a failed image or script on it does not.
                    if (request.isForMainFrame())
                        UnityPlayer.UnitySendMessage(TIP_OBJ, "onError", resp.getStatusCode() + " " + resp.getReasonPhrase());
                }
            });
            // set background transparent
            dWebView.setBackgroundColor(Color.TRANSPARENT);
            // Registers JsApi under the default namespace, so the page can call its methods
            // through DSBridge.
            dWebView.addJavascriptObject(new JsApi(), null);
            // Starts hidden; showTip and onLoadOk make it visible.
            dWebView.setVisibility(View.GONE);
        });

    }

    /**
     * posJson needs the int keys posX, posY, sizeX and sizeY, in pixels. If parsing fails, the
     * page still loads and becomes visible but keeps its previous placement; on a first call it is
     * never attached.
     */
    public void showTip(FrameLayout unityLayout, String tipUrl, int adDuration, String posJson) {
        // The load starts before placement, and the view becomes visible at once, before the page
        // has finished.
        handler.post(()-> {
            delayShowAfterAd = true;
            dWebView.loadUrl(tipUrl);

            try {
                JSONObject jsonObject = new JSONObject(posJson);
                int posX = jsonObject.getInt("posX");
                int posY = jsonObject.getInt("posY");
                int sizeX = jsonObject.getInt("sizeX");
                int sizeY = jsonObject.getInt("sizeY");

                AddBanner(unityLayout, posX, posY, sizeX, sizeY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dWebView.setVisibility(View.VISIBLE);
            isShowing = true;
        });
    }

    /**
     * The first call adds the web view to unityLayout with size sizeX by sizeY at margins (x, y);
     * for example, 100, 200, 600, 300 gives a 600x300 view 100 px from the left and 200 px from
     * the top. Once the view has a parent it is only moved and resized, and unityLayout is
     * ignored, even if it differs from the current parent. Exceptions are only logged.
     */
    public void AddBanner(FrameLayout unityLayout, int x, int y, int sizeX, int sizeY) {
        try {
            if (dWebView != null && unityLayout != null) {
                if (dWebView.getParent() == null) {
                    FrameLayout.LayoutParams lprams = new FrameLayout.LayoutParams(sizeX, sizeY);
                    lprams.topMargin = y;
                    lprams.leftMargin = x;
                    unityLayout.addView(dWebView, lprams);
                } else {
                    ViewGroup.LayoutParams pp = dWebView.getLayoutParams();
                    FrameLayout.LayoutParams lprams;
                    if (pp instanceof FrameLayout.LayoutParams){
                        lprams = (FrameLayout.LayoutParams) dWebView.getLayoutParams();
                        lprams.width = sizeX;
                        lprams.height = sizeY;
                    }
                    else{

                        lprams = new FrameLayout.LayoutParams(sizeX, sizeY);
                    }
                    lprams.topMargin = y;
                    lprams.leftMargin = x;
                    dWebView.setLayoutParams(lprams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void giveCoin(int coin) {
    }

    /**
     * Detaches the view but keeps it and its page. loaded stays true, so after the next showTip
     * the finished load calls refreshPage instead of notifying Unity again.
     */
    public void hideTip()  {
        handler.post(()->{
            ViewUtil.removeFromParent(dWebView);
            isShowing = false;
        });
    }

    /**
     * The first call sends didFinishNavigation to Unity; every later call instead invokes the
     * page's refreshPage JavaScript handler with no arguments.
     */
    public void onLoadOk(){
        handler.post(() ->{
            if (loaded){
                dWebView.callHandler("refreshPage", new Object[]{});
            }
            else{
                UnityPlayer.UnitySendMessage(TIP_OBJ, "didFinishNavigation", "");
            }
            loaded = true;
            dWebView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Shows the page without waiting for the load while a showTip is pending. The flag is left
     * set, so the page's own finish calls onLoadOk again.
     */
    public void onAdSkipped(){
        if (delayShowAfterAd){
            onLoadOk();
        }
    }

    /**
     * js must be a JSON object, which is passed to the page's adresult handler. Parse failures and
     * any other exception are only logged.
     */
    public void onAdSuccess(String js) {
        handler.post(() ->{
            try {
                JSONObject obj = new JSONObject(js);
                dWebView.callHandler("adresult", new Object[]{obj});
            }
            catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns the stored user ID, or serverid when none is stored, and writes the result back
     * synchronously with commit. The first ID therefore sticks: a first call with "a" returns "a",
     * and a later call with "b" still returns "a". It runs on the caller's thread and needs init
     * to have set unityActivity.
     */
    public String getUserID(String serverid){
        SharedPreferences sp = unityActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
        String userID = sp.getString("userID", serverid);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userID", userID);
        editor.commit();
        return userID;
    }

    /**
     * The dialog is built once and reused. It cannot be cancelled, so it stays up until
     * hideAdLoading. Both are posted to the handler, so Unity may call them from its own thread.
     */
    public void showAdLoading(){
        handler.post(() -> {
            if (progressBar == null) {
                progressBar = new ProgressDialog(unityActivity, AlertDialog.THEME_HOLO_DARK); // 实例化
                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressBar.setTitle("关卡结算中");
                progressBar.setMessage("请稍后...");
                progressBar.setCancelable(false);
                progressBar.setCanceledOnTouchOutside(false);
            }
            if (!progressBar.isShowing()){
                progressBar.show();
            }
        });
    }

    public void hideAdLoading(){
        handler.post(() -> {
            // Nothing to dismiss if showAdLoading has never run.
            if (progressBar == null){
                return;
            }

            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
        });
    }

    public void stopLoad(){
        handler.post(() ->{
            // The null check makes this a no-op when the web view creation posted by init has not
            // run yet.
            if (dWebView != null) {
                dWebView.stopLoading();
            }
        });
    }

    //-----------------------------------UnityCalls-----------------------------------
    public static void init(Activity p) {
        TipPlugin.getInstance().initPlugin(p);
    }

    /**
     * The call is dropped unless Unity's current activity is a GameActivity. Otherwise it hops to
     * the UI thread, and showTip then posts once more to the handler.
     */
    public static void _showTIP(String tipurl, int adDuration, String posJson){
        if (UnityPlayer.currentActivity instanceof GameActivity){
            UnityPlayer.currentActivity.runOnUiThread(() -> {
                GameActivity rt = (GameActivity)UnityPlayer.currentActivity;
                TipPlugin.getInstance().showTip(rt.getUnityPlayer(), tipurl, adDuration, posJson);
            });
        }
    }

    public static void _hideTip() {
        TipPlugin.getInstance().hideTip();
    }

    public static void _giveCoin(int coin) {
        TipPlugin.getInstance().giveCoin(coin);
    }

    public static void _onAdSuccess(String res){
        TipPlugin.getInstance().onAdSuccess(res);
    }

    public static String _getUserID(String serverid){
        return TipPlugin.getInstance().getUserID(serverid);
    }

    public static void _showAdLoading(){
        TipPlugin.getInstance().showAdLoading();
    }

    public static void _hideAdLoading(){
        TipPlugin.getInstance().hideAdLoading();
    }

    public static void _stopLoad(){
        TipPlugin.getInstance().stopLoad();
    }
}

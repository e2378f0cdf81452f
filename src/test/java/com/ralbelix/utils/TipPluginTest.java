/*
 * Tests TipPlugin's web tip page. Its DWebView is shown over the Unity player at a JSON position
 * and reports page finish and errors to TIPObj. It passes ad results to the page's adresult
 * function and exposes JsApi for the page's ad requests. The tests also cover the stored user id
 * and the ad-loading dialog. Page events are simulated by calling the WebViewClient callbacks by
 * hand through Robolectric's shadow.
 */
package com.ralbelix.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ralbelix.utils.tip.JsApi;
import com.ralbelix.utils.tip.TipPlugin;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Collections;

import wendu.dsbridge.DWebView;

public class TipPluginTest extends UnityTestBase {
    private static final String URL = "http://localhost/tip.html";

    private DWebView web;

    @Before
    public void initTip() throws Exception {
        // Clears the singleton so every test gets a fresh plugin and web view, and state such as
        // isShowing does not carry over from an earlier test.
        setStatic(TipPlugin.class, "_instance", null);
        // idle lets init finish before the web view is read.
        TipPlugin.init(activity);
        idle();
        web = TipPlugin.getInstance().dWebView;
    }

    /**
     * Builds the same JSON shape as NativeAdManager.CreateAdPosInfo.
     */
    private static String pos(int x, int y, int width, int height) {
        return "{\"posX\":" + x + ",\"posY\":" + y + ",\"sizeX\":" + width + ",\"sizeY\":" + height + "}";
    }

    private void finishPage() {
        // Robolectric does not run pages, so the finish callback is invoked directly, and a second
        // passes before the messages are checked.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        waitSeconds(1);
    }

    private void assertPlaced(int x, int y, int width, int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) web.getLayoutParams();
        // Compares margins and size as one list, so a failure shows all four values.
        assertEquals(asList(x, y, width, height), asList(params.leftMargin, params.topMargin, params.width, params.height));
    }

    @Test
    public void tipPageLoadsAttachedToUnityMovesAndHides() throws Exception {
        // The first show loads the URL, attaches the view to the Unity player and places it by the
        // position JSON.
        onUnityThread(() -> TipPlugin._showTIP(URL, 5, pos(10, 20, 300, 400)));
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertSame(activity.getUnityPlayer(), web.getParent());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertPlaced(10, 20, 300, 400);
        finishPage();
        // Finishing the first load sends didFinishNavigation.
        assertEquals(asList("TIPObj.didFinishNavigation"), unityCalls());

        onUnityThread(() -> TipPlugin._showTIP(URL, 5, pos(5, 6, 100, 200)));
        // Showing the same URL again moves and resizes the view.
        assertPlaced(5, 6, 100, 200);
        finishPage();
        // The second finish calls window.refreshPage on the page instead, and no new message
        // reaches Unity.
        assertEquals("window.refreshPage.apply(window, [])", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals(1, unity().size());

        onUnityThread(TipPlugin::_stopLoad);
        onUnityThread(TipPlugin::_hideTip);
        // After stop and hide the view is detached and isShowing is false.
        assertNull(web.getParent());
        assertFalse(TipPlugin.getInstance().isShowing);
    }

    @Test
    public void tipWithUnparsablePositionLoadsWithoutAttaching() throws Exception {
        // Text that is not JSON still loads the page but never attaches the view.
        onUnityThread(() -> TipPlugin._showTIP(URL, 5, "not json"));
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertNull(web.getParent());
    }

    @Test
    public void pageErrorsReachUnity() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A network error with a null request forwards its description.
        client.onReceivedError(web, null, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // A main-frame request: the client reads only isForMainFrame.
        WebResourceRequest page = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame"));
        // An HTTP error on the main frame forwards the status code and reason phrase, here "404
        // Not Found".
        client.onReceivedHttpError(web, page,
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", Collections.emptyMap(), null));
        assertEquals(asList("TIPObj.onError net::ERR_NAME_NOT_RESOLVED", "TIPObj.onError 404 Not Found"), unity());
    }

    @Test
    public void adResultReachesThePageAndThePageAsksUnityForAnAd() throws Exception {
        // A payload that is not JSON evaluates no script.
        onUnityThread(() -> TipPlugin._onAdSuccess("not json"));
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        onUnityThread(() -> TipPlugin._onAdSuccess("{\"coin\":5}"));
        // A JSON payload is passed as the only argument to window.adresult.
        assertEquals("window.adresult.apply(window, [{\"coin\":5}])", shadowOf(web).getLastEvaluatedJavascript());

        // The page's bridge object is registered under "_dsbridge", and its showAd forwards the
        // payload unchanged to TIPObj.showAd.
        JsApi api = (JsApi) shadowOf(web).getJavascriptInterface("_dsbridge");
        api.showAd("{\"type\":\"reward\"}");
        assertEquals(asList("TIPObj.showAd {\"type\":\"reward\"}"), unity());
    }

    @Test
    public void userIdIsTheFirstOneGiven() {
        // The first id given is kept, and later calls return it whatever argument they pass.
        assertEquals("s1", TipPlugin._getUserID("s1"));
        assertEquals("s1", TipPlugin._getUserID("s2"));
    }

    @Test
    public void adLoadingDialogShowsUntilHidden() throws Exception {
        // Hiding before any show opens no dialog.
        onUnityThread(TipPlugin::_hideAdLoading);
        assertNull(ShadowDialog.getLatestDialog());

        onUnityThread(TipPlugin::_showAdLoading);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The loading dialog cannot be cancelled by the user, so it stays up until _hideAdLoading.
        assertFalse(shadowOf(dialog).isCancelable());
        onUnityThread(TipPlugin::_hideAdLoading);
        assertFalse(dialog.isShowing());
    }
}

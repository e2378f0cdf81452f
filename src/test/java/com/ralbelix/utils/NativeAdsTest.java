/*
 * Exercises native ads from Unity's calls: a card placed over the Unity player, a full-screen
 * activity opened through NativeVideoAd, and a native banner that refreshes itself. Each test
 * loads a unit through NativeCardAd, shows it and presses buttons. It then checks the view's
 * placement, texts and visibility together with the order of MopubWrapper messages. One test
 * drives NativeRenderer directly to check how an icon view that the ad supplies is swapped between
 * ads.
 */
package com.ralbelix.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.ralbelix.utils.activity.NativeFullActivity;
import com.ralbelix.utils.mopub.AdManager;
import com.ralbelix.utils.mopub.NativeBannerAd;
import com.ralbelix.utils.mopub.NativeCardAd;
import com.ralbelix.utils.mopub.NativeVideoAd;
import com.ralbelix.utils.mopub.nativead.NativeAdManager;
import com.ralbelix.utils.mopub.renderer.NativeRenderer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Native card, full-screen and native banner, from Unity's calls. */
public class NativeAdsTest extends UnityTestBase {

    /**
     * Builds the card's position JSON from a corner at 10, 20 and a size of 600 by 400, plus
     * cardType, hasNoAd and a fixed source of "shop" that the remove-ad message echoes.
     */
    private static String card(boolean hasNoAd, String cardType) {
        return "{\"posX\":10,\"posY\":20,\"sizeX\":600,\"sizeY\":400,\"cardType\":\"" + cardType
                + "\",\"hasNoAd\":" + hasNoAd + ",\"source\":\"shop\"}";
    }

    /**
     * Runs init every time, loads at 600 by 400, and returns the Unity player's first child, which
     * the tests treat as the card.
     */
    private View showCard(String unitId, String posInfo) throws InterruptedException {
        init(KEY);
        NativeCardAd.Load(unitId, 600, 400);
        idle();
        assertTrue(NativeCardAd.IsLoaded(unitId));
        onUnityThread(() -> NativeCardAd.Show(unitId, posInfo));
        return activity.getUnityPlayer().getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void cardShowsTheRenderedAdReportsClicksAndNoAdBuysRemoval() throws Exception {
        // hasNoAd true leaves the remove-ad button usable, and the close button starts invisible.
        View card = showCard("card_unit", card(true, ""));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) card.getLayoutParams();
        // The margins and size come straight from the position JSON, without the centring that
        // BannerAD applies.
        assertEquals(asList(10, 20, 600, 400), asList(params.leftMargin, params.topMargin, params.width, params.height));
        assertEquals("Ad card_unit", text(card, R.id.native_title));
        assertEquals("Placeholder ad for card_unit", text(card, R.id.native_text));
        assertEquals("Open card_unit", text(card, R.id.native_cta_txt));
        assertEquals(View.INVISIBLE, card.findViewById(R.id.btnClose).getVisibility());

        // The call-to-action click sends onNativeClick. The remove-ad click sends BuyRemoveAd and
        // then closes the card with onNativeClose.
        card.findViewById(R.id.native_cta_txt).performClick();
        card.findViewById(R.id.btnNoAd).performClick();
        idle();
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(asList("MopubWrapper.OnInitFinish", "MopubWrapper.onNativeLoad", "MopubWrapper.onNativeImpression",
                "MopubWrapper.onNativeClick", "MopubWrapper.BuyRemoveAd", "MopubWrapper.onNativeClose"), unityCalls());
        // Entry 4 is BuyRemoveAd, carrying the source from the position JSON.
        assertEquals("MopubWrapper.BuyRemoveAd {\"source\":\"shop\"}", unity().get(4));
    }

    @Test
    public void cardCloseButtonAndHideNativeCardClose() throws Exception {
        View card = showCard("card_close", card(false, ""));
        // hasNoAd false sets the remove-ad button to GONE.
        assertEquals(View.GONE, card.findViewById(R.id.btnNoAd).getVisibility());
        card.findViewById(R.id.btnClose).performClick();
        idle();
        assertEquals(View.GONE, card.getVisibility());
        // Entries 0 to 2 are init, load and impression. The close button sends onNativeClose
        // before onNativeClickClose.
        assertEquals(asList("MopubWrapper.onNativeClose", "MopubWrapper.onNativeClickClose"), unityCalls().subList(3, 5));

        // The card shown again is visible once more.
        card = showCard("card_close", card(false, ""));
        assertEquals(View.VISIBLE, card.getVisibility());
        // Closing from Unity's side ends with onNativeClose as the last message.
        AdManager.HideNativeCard("group", "{}");
        idle();
        assertEquals(View.GONE, card.getVisibility());
        assertEquals("MopubWrapper.onNativeClose", unityCalls().get(unity().size() - 1));
    }

    @Test
    public void cardTypeWithoutLayoutClosesTheCard() throws Exception {
        // "missing" names no layout, so the card closes right after loading. Entry 2 is
        // onNativeClose instead of an impression, and the unit is no longer loaded.
        showCard("card_no_layout", card(false, "missing"));
        assertEquals("MopubWrapper.onNativeClose", unityCalls().get(2));
        assertFalse(NativeCardAd.IsLoaded("card_no_layout"));
    }

    @Test
    public void aNetworkIconViewReplacesTheOneOfTheAdBefore() {
        NativeRenderer renderer = new NativeRenderer(activity, R.layout.layout_native_card);
        View[] icons = {new View(activity), new View(activity)};
        for (View icon : icons) {
            // Renders two ads in turn into the view from createView, and each ad supplies its own
            // icon view.
            renderer.renderAdView(renderer.createView(activity, 0), new CustomNativeAd("network_icon") {
                @Override
                public View getAdIconView() {
                    return icon;
                }
            });
        }
        // The first ad's icon has been detached by the time the second ad is rendered.
        assertNull(icons[0].getParent());
        // The second icon sits in the same container as native_icon_image.
        assertSame(icons[1].getParent(), renderer.createView(activity, 0).findViewById(R.id.native_icon_image).getParent());
    }

    private NativeFullActivity showFull(String unitId, boolean clicklimit) {
        // Robolectric only records the started intent, so NativeFullActivity is built here from
        // the intent that NativeVideoAd.Show recorded.
        NativeVideoAd.Show(unitId, "land", clicklimit);
        NativeFullActivity full = Robolectric.buildActivity(NativeFullActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        return full;
    }

    @Test
    public void fullScreenCountsDownBeforeItCanBeClosed() throws Exception {
        init(KEY);
        // Full-screen units load through NativeCardAd with a size of 0 by 0.
        NativeCardAd.Load("full_unit", 0, 0);
        idle();
        NativeFullActivity full = showFull("full_unit", false);
        assertEquals("Ad full_unit", text(full.findViewById(R.id.root), R.id.native_title));
        TextView btnClose = full.findViewById(R.id.btnClose);
        // Without clicklimit the close button counts down from 5s, and a click during the
        // countdown does not finish the activity.
        assertEquals("5s", btnClose.getText().toString());
        btnClose.performClick();
        assertFalse(full.isFinishing());

        // The countdown runs on a java.util.Timer, in real time.
        for (int i = 0; i < 100 && btnClose.getText().length() > 0; i++) {
            // Polls up to 100 times at 100 ms, about ten seconds in all, until the countdown text
            // is empty.
            Thread.sleep(100);
            idle();
        }
        // Once the text is empty a click closes the activity. Entry 3 is that close, after init,
        // load and impression.
        btnClose.performClick();
        idle();
        assertTrue(full.isFinishing());
        assertEquals("MopubWrapper.onNativeClose", unityCalls().get(3));
    }

    @Test
    public void fullScreenWithClicklimitClosesAtOnceAndHideNativeFullClosesIt() {
        init(KEY);
        NativeCardAd.Load("full_limit", 0, 0);
        idle();
        NativeFullActivity full = showFull("full_limit", true);
        // With clicklimit the first click finishes the activity at once.
        full.<TextView>findViewById(R.id.btnClose).performClick();
        assertTrue(full.isFinishing());

        // A fresh load is needed before the second show. The messages from index 3 on are the
        // first close, the new load and impression, and the close from HideNativeFull.
        NativeCardAd.Load("full_limit", 0, 0);
        idle();
        full = showFull("full_limit", false);
        AdManager.HideNativeFull("group");
        idle();
        assertTrue(full.isFinishing());
        assertEquals(asList("MopubWrapper.onNativeClose", "MopubWrapper.onNativeLoad", "MopubWrapper.onNativeImpression",
                "MopubWrapper.onNativeClose"), unityCalls().subList(3, 7));
    }

    @Test
    public void fullScreenForAUnitNotLoadedFinishesAtOnce() {
        init(KEY);
        // A unit that was never loaded gives an activity that finishes right away.
        assertTrue(showFull("full_not_loaded", false).isFinishing());
    }

    @Test
    public void nativeBannerRefreshesStopsWhilePausedAndClosesOnHide() {
        init(KEY);
        NativeCardAd.Load("native_banner", 640, 100);
        idle();
        // Show posts to the UI thread itself, so it is called directly here and followed by idle.
        NativeBannerAd.Show("native_banner", NativeAdManager.CreateAdPosInfo(0, 0, 640, 100));
        idle();
        View banner = activity.getUnityPlayer().getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(asList("MopubWrapper.OnInitFinish", "MopubWrapper.onNativeLoad", "MopubWrapper.onNativeImpression"), unityCalls());

        waitSeconds(15);
        // Fifteen seconds bring one reload, seen as a new load and impression at entries 3 and 4.
        assertEquals(asList("MopubWrapper.onNativeLoad", "MopubWrapper.onNativeImpression"), unityCalls().subList(3, 5));

        game.pause();
        waitSeconds(30);
        // While the game is paused no reload happens, so after 30 seconds there are still 5
        // messages.
        assertEquals(5, unity().size());

        game.resume();
        waitSeconds(15);
        // After resume the refreshing starts again.
        assertEquals(asList("MopubWrapper.onNativeLoad", "MopubWrapper.onNativeImpression"), unityCalls().subList(5, 7));

        AdManager.HideNativeBanner("group");
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        waitSeconds(30);
        // After hiding, 30 more seconds add nothing past the close.
        assertEquals(asList("MopubWrapper.onNativeClose"), unityCalls().subList(7, unity().size()));
    }
}

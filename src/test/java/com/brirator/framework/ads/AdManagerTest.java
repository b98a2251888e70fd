/*
 * Drives the ad framework from the engine's side through AdNative's static calls, on a Robolectric
 * GameActivity with the stub agent, and checks what reaches the engine through ShadowAdNative's
 * call log. Each step runs idle() before checking, because the framework's work is expected to be
 * posted to the main looper. setUp resets the log and the focus counter; AdManager is a singleton,
 * so its other state carries from one test to the next.
 */
package com.brirator.framework.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirator.plugins.ads.StubAdAgent;
import com.garvirex.game.GameActivity;
import com.garvirex.game.engine.ShadowAdNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private ActivityController<GameActivity> mController;
    private final List<View> mShownViews = new ArrayList<>();
    private int mFocusResets = 0;

    /**
     * Pairs consecutive arguments as key and value, so it needs an even count; NativeAdTest uses
     * it too.
     */
    static HashMap<String, String> map(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Runs every task queued on the main looper, such as those that LyThread.runOnUiThread posts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        mController = Robolectric.buildActivity(GameActivity.class).setup();
        // Replaces the callback of an earlier test, so mFocusResets counts only this test's
        // closes.
        AdManager.getInstance().setOnResetGameFocus(() -> mFocusResets++);
        // The log is static and outlives each test, so it is emptied here.
        ShadowAdNative.CALLS.clear();
    }

    private void startStub() {
        AdNative.initAdSource(map("name", "stub"));
        idle();
    }

    private void load(int id, String adType, String position) {
        AdNative.loadAd(map("id", "" + id, "adSourceAgent", "stub", "adType", adType, "adPositionName", position));
        idle();
    }

    private void open(int id, String position) {
        AdNative.openAd(map("id", "" + id, "adPositionName", position));
        idle();
    }

    /**
     * Compares the whole log in order, then empties it, so the next check sees only later calls.
     */
    private void assertCalls(String... calls) {
        assertEquals(Arrays.asList(calls), ShadowAdNative.CALLS);
        ShadowAdNative.CALLS.clear();
    }

    @Test
    public void initAdSourceCreatesTheNamedAgentFoundByDiscovery() {
        // The application's start emptied the agent list of the tests before.
        assertNull(AdManager.getInstance().getAdAgent("stub"));
        startStub();
        assertTrue(AdManager.getInstance().getAdAgent("STUB") instanceof StubAdAgent);
    }

    @Test
    public void bannerLoadsOpensBottomCentredClicksAndCloses() {
        startStub();
        load(1, "banner", "bottom");
        // Status 2 is STATUS_LOADED for item 1.
        assertCalls("nativeSetAdItemStatus(1, 2)");

        open(1, "bottom");
        assertCalls("nativeOpenAdItemResult(1, true)", "nativeSetAdItemStatus(1, 6)");
        // With no callback for the position, the banner goes into a per-activity container; it
        // must keep the stub's 320 by 50 size and gain rules that centre it and pin it to the
        // bottom.
        RelativeLayout container = AdManager.getInstance().mBannerAdContainerMap.get(mController.get());
        View banner = container.getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(50, params.height);
        assertTrue(params.getRules()[RelativeLayout.CENTER_HORIZONTAL] != 0);
        assertTrue(params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);

        banner.performClick();
        idle();
        assertCalls("nativeSetAdItemStatus(1, 7)", "nativeOnAdClicked(1)");

        // After the click the item is at 7, and checkAd reports that same status again.
        AdNative.checkAd(map("id", "1"));
        idle();
        assertCalls("nativeSetAdItemStatus(1, 7)");

        AdNative.closeAd(map("id", "1"));
        idle();
        assertCalls("nativeSetAdItemStatus(1, 8)");
        assertEquals(0, container.getChildCount());
        assertEquals(1, mFocusResets);

        // The item is now at 8, and AdNative closes only at 6 or 7, so a second close sends
        // nothing.
        AdNative.closeAd(map("id", "1"));
        idle();
        assertCalls();
    }

    @Test
    public void videoRewardsTheEngine() {
        startStub();
        load(2, "video", "reward");
        open(2, "reward");
        assertCalls("nativeSetAdItemStatus(2, 2)", "nativeOpenAdItemResult(2, true)",
                "nativeSetAdItemStatus(2, 6)", "nativeOnAdItemReward(2)");
    }

    @Test
    public void positionCallbackTakesTheViewAndBackClosesTheFullScreenAd() {
        startStub();
        // With a callback registered for the position, the view goes to the game instead, so no
        // banner container is made for the activity.
        AdManager.getInstance().setAdViewOnShow("pause", mShownViews::add);
        load(3, "interstitial", "pause");
        open(3, "pause");
        assertEquals(1, mShownViews.size());
        assertNull(AdManager.getInstance().mBannerAdContainerMap.get(mController.get()));

        ShadowAdNative.CALLS.clear();
        // The stub holds the interstitial as its full-screen item, so GameActivity's back press is
        // consumed and closes it, with one focus reset, while the activity keeps running.
        mController.get().onBackPressed();
        idle();
        assertFalse(mController.get().isFinishing());
        assertCalls("nativeSetAdItemStatus(3, 8)");
        assertEquals(1, mFocusResets);

        // With nothing left to close, no agent consumes the press and the activity finishes.
        mController.get().onBackPressed();
        assertTrue(mController.get().isFinishing());
    }

    @Test
    public void openOnlyWhenLoadedAndCloseOnlyWhenOpened() {
        startStub();
        // No agent is named "none", so item 4 never loads; opening it sends nothing, and the log
        // below holds only item 5's calls.
        AdNative.loadAd(map("id", "4", "adSourceAgent", "none", "adType", "banner"));
        open(4, "bottom");
        load(5, "banner", "bottom");
        // Item 5 is at 2, loaded but not opened, so the close is ignored.
        AdNative.closeAd(map("id", "5"));
        idle();
        assertCalls("nativeSetAdItemStatus(5, 2)");

        // Not closed, so still registered.
        open(5, "bottom");
        assertCalls("nativeOpenAdItemResult(5, true)", "nativeSetAdItemStatus(5, 6)");
    }

    @Test
    public void unknownMissingOrRemovedIdsAreIgnored() {
        startStub();
        load(6, "banner", "bottom");
        // After removal, id 6 is as unknown as 99. A map without an id and the unparsable id "x"
        // must also be ignored rather than throw.
        AdNative.removeAdItemParam(6);
        ShadowAdNative.CALLS.clear();
        open(6, "bottom");
        open(99, "bottom");
        AdNative.openAd(map("adPositionName", "bottom"));
        AdNative.checkAd(map("id", "x"));
        idle();
        assertCalls();
    }

    @Test
    public void anUninitialisedAgentFailsOnlyItsOwnLoadAndIsNotFound() {
        // Initialised before the stub, the slow agent never reports its init as finished. So it is
        // not found, and its item 8 gets status 4, while the stub's item 7 loads.
        AdNative.initAdSource(map("name", "slow"));
        startStub();
        assertNull(AdManager.getInstance().getAdAgent("slow"));
        load(7, "banner", "bottom");
        AdNative.loadAd(map("id", "8", "adSourceAgent", "slow", "adType", "banner"));
        idle();
        assertCalls("nativeSetAdItemStatus(7, 2)", "nativeSetAdItemStatus(8, 4)");
    }

    @Test
    public void activityDestroyDropsItsAdLayouts() {
        startStub();
        load(8, "banner", "bottom");
        open(8, "bottom");
        GameActivity activity = mController.get();
        assertNotNull(AdManager.getInstance().mBannerAdContainerMap.get(activity));
        // Destroying the activity reaches AdManager through LySdk.activityOnDestroy, and both
        // per-activity maps must drop it.
        mController.pause().stop().destroy();
        assertNull(AdManager.getInstance().mBannerAdContainerMap.get(activity));
        assertNull(AdManager.getInstance().mAdRelativeLayoutMap.get(activity));
    }
}

/*
 * Checks native ads end to end by id: the stub agent loads them through AdNative, each fetch hands
 * out an ad only once, and values, exposure, click and destroy reach the right ad. The second test
 * registers its own recording ad straight through NativeAdFactory, so no agent is involved.
 */
package com.brirator.framework.ads;

import static com.brirator.framework.ads.AdManagerTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.garvirex.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    @Test
    public void loadFetchesEachAdOnceWithItsValues() {
        Robolectric.buildActivity(GameActivity.class).setup();
        AdNative.initAdSource(map("name", "stub"));
        AdManagerTest.idle();
        HashMap<String, String> request = map("adSourceAgent", "stub", "adPositionName", "feed");
        // There is no idle() before the fetches, so the ads must be registered by the time this
        // call returns.
        AdNative.loadNativeAdData(request, 2);

        // A request with a different position matches none of the loaded ads and gives -1.
        assertEquals(-1, AdNative.fetchNativeAdData(map("adSourceAgent", "stub", "adPositionName", "list")));
        int first = AdNative.fetchNativeAdData(request);
        int second = AdNative.fetchNativeAdData(request);
        assertNotEquals(-1, first);
        assertNotEquals(-1, second);
        assertNotEquals(first, second);
        // Both ads from the count of 2 have been handed out, so a third fetch gives -1.
        assertEquals(-1, AdNative.fetchNativeAdData(request));

        for (String key : new String[] {"title", "desc", "iconUrl", "imgUrl", "logoUrl"}) {
            assertNotNull(key, AdNative.getNativeAdDataValue(first, key));
            assertNotEquals(key, AdNative.getNativeAdDataValue(first, key), AdNative.getNativeAdDataValue(second, key));
        }
        // Keys are case-sensitive, and the id -1 gives null.
        assertNull(AdNative.getNativeAdDataValue(first, "Title"));
        assertNull(AdNative.getNativeAdDataValue(-1, "title"));
    }

    @Test
    public void exposureAndClickReachTheAdWithTheDecorViewUntilDestroyed() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        RecordingNativeAd nativeAd = new RecordingNativeAd();
        // Registered without any agent; the id is the NativeAdData's own counter value.
        int id = NativeAdFactory.createNativeAdData(new NativeAdParam(map("adPositionName", "card")), nativeAd).getId();

        // A position name is passed, but the ad is expected to receive the activity's decor view
        // both times.
        AdNative.nativeAdDataOnExposured(id, "card");
        AdNative.nativeAdDataOnClicked(id, "card");
        assertEquals(2, nativeAd.mViews.size());
        assertSame(activity.getWindow().getDecorView(), nativeAd.mViews.get(0));
        assertSame(activity.getWindow().getDecorView(), nativeAd.mViews.get(1));
        assertEquals("title", AdNative.getNativeAdDataValue(id, "title"));

        // Destroy calls the ad's destroy once and drops the id: values then give null, and clicks
        // no longer reach the ad.
        AdNative.destroyNativeAdData(id);
        assertEquals(1, nativeAd.mDestroyed);
        assertNull(AdNative.getNativeAdDataValue(id, "title"));
        AdNative.nativeAdDataOnClicked(id, "card");
        assertEquals(2, nativeAd.mViews.size());
    }

    /**
     * Records each view it receives and counts destroy calls; its fixed values make the title
     * check exact.
     */
    private static class RecordingNativeAd implements INativeAd {
        final List<View> mViews = new ArrayList<>();
        int mDestroyed = 0;

        public String getTitle() { return "title"; }
        public String getDesc() { return "desc"; }
        public String getIconUrl() { return "icon"; }
        public String getImgUrl() { return "img"; }
        public String getLogoUrl() { return "logo"; }
        public void onExposured(View view) { mViews.add(view); }
        public void onClicked(View view) { mViews.add(view); }
        public void destroy() { mDestroyed++; }
    }
}

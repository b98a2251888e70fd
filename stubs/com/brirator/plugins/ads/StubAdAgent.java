package com.brirator.plugins.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirator.framework.ads.AdItemParam;
import com.brirator.framework.ads.AdSourceParam;
import com.brirator.framework.ads.BaseAdAgent;
import com.brirator.framework.ads.INativeAd;
import com.brirator.framework.ads.NativeAdFactory;
import com.brirator.framework.ads.NativeAdParam;

import java.util.HashMap;

/**
 * Stand-in for an ad network's SDK, the agent named "stub". It fetches nothing: every ad is made
 * at once from the request it gets. A banner is a 320 by 50 view, an interstitial or splash a
 * full-screen view, a video plays through and rewards as soon as it opens.
 */
public class StubAdAgent extends BaseAdAgent {

    /** Loaded ads by item id; a video has no view. */
    private final HashMap<Integer, View> mAdViewMap = new HashMap<>();
    private AdItemParam mFullScreenItem = null;
    private int mNativeAdCount = 0;

    @Override
    public String getAdAgentName() {
        return "stub";
    }

    @Override
    public boolean init(Activity activity) {
        boolean isSuccess = super.init(activity);
        onAgentInitFinish();
        return isSuccess;
    }

    @Override
    public void loadAdSource(Activity activity, AdSourceParam adSourceParam) {
        System.out.println("stub: ad source " + adSourceParam.getName() + " set up");
    }

    @Override
    public void loadSplash(Activity activity, AdItemParam adItemParam) {
        load(adItemParam, makeView(activity, adItemParam, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void loadBanner(Activity activity, AdItemParam adItemParam) {
        load(adItemParam, makeView(activity, adItemParam, 320, 50));
    }

    @Override
    public void loadInterstitial(Activity activity, AdItemParam adItemParam) {
        load(adItemParam, makeView(activity, adItemParam, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void loadVideo(Activity activity, AdItemParam adItemParam) {
        load(adItemParam, null);
    }

    private View makeView(Activity activity, final AdItemParam adItemParam, int width, int height) {
        TextView adView = new TextView(activity);
        adView.setText("stub " + adItemParam.getAdType() + " ad " + adItemParam.getId());
        adView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        adView.setOnClickListener(view -> {
            adItemParam.setStatus(AdItemParam.STATUS_CLICKED);
            onAdClicked(adItemParam);
        });
        return adView;
    }

    private void load(AdItemParam adItemParam, View adView) {
        mAdViewMap.put(adItemParam.getId(), adView);
        adItemParam.setStatus(AdItemParam.STATUS_LOADED);
    }

    @Override
    public void openSplash(Activity activity, AdItemParam adItemParam) {
        if (open(adItemParam)) {
            mFullScreenItem = adItemParam;
        }
    }

    @Override
    public void openBanner(Activity activity, AdItemParam adItemParam) {
        open(adItemParam);
    }

    @Override
    public void openInterstitial(Activity activity, AdItemParam adItemParam) {
        openSplash(activity, adItemParam);
    }

    @Override
    public void openVideo(Activity activity, AdItemParam adItemParam) {
        if (open(adItemParam)) {
            onAdReward(adItemParam);
        }
    }

    /**
     * Fails for an item this agent has not loaded.
     */
    private boolean open(AdItemParam adItemParam) {
        boolean isLoaded = mAdViewMap.containsKey(adItemParam.getId());
        openAdResult(adItemParam, isLoaded);
        adItemParam.setStatus(isLoaded ? AdItemParam.STATUS_OPENED : AdItemParam.STATUS_OPEN_FAIL);
        View adView = mAdViewMap.get(adItemParam.getId());
        if (adView != null) {
            showAdView(adItemParam, adView);
        }
        return isLoaded;
    }

    @Override
    public void closeBanner(Activity activity, AdItemParam adItemParam) {
        close(adItemParam);
    }

    @Override
    public void closeInterstitial(Activity activity, AdItemParam adItemParam) {
        close(adItemParam);
    }

    private void close(AdItemParam adItemParam) {
        View adView = mAdViewMap.remove(adItemParam.getId());
        if (adView != null) {
            removeAdView(adItemParam, adView);
        }
        if (mFullScreenItem != null && mFullScreenItem.getId() == adItemParam.getId()) {
            mFullScreenItem = null;
        }
        adItemParam.setStatus(AdItemParam.STATUS_CLOSED);
        resetGameFocus();
    }

    @Override
    public void checkAd(AdItemParam adItemParam) {
        adItemParam.setStatus(adItemParam.getStatus());
    }

    /**
     * Consumes the back press while a full-screen ad of its own is shown, and closes it.
     */
    @Override
    public boolean onBackPressed() {
        if (mFullScreenItem == null) {
            return false;
        }
        close(mFullScreenItem);
        return true;
    }

    @Override
    public void loadNativeAdData(Activity activity, NativeAdParam nativeAdParam, int count) {
        for (int i = 0; i < count; i++) {
            mNativeAdCount++;
            NativeAdFactory.createNativeAdData(nativeAdParam, new StubNativeAd(
                    nativeAdParam.getValue("adPositionName") + " " + mNativeAdCount));
        }
    }

    /**
     * Its values are made from the position that asked for it and its number.
     */
    private static class StubNativeAd implements INativeAd {
        private final String mName;

        StubNativeAd(String name) {
            mName = name;
        }

        public String getTitle() { return "stub native ad " + mName; }
        public String getDesc() { return "made by the stub for " + mName; }
        public String getIconUrl() { return url("icon"); }
        public String getImgUrl() { return url("img"); }
        public String getLogoUrl() { return url("logo"); }

        private String url(String kind) {
            return "stub://native/" + mName.replace(' ', '/') + "/" + kind + ".png";
        }

        public void onExposured(View view) {
            System.out.println("stub: native ad " + mName + " exposured on " + view.getClass().getSimpleName());
        }

        public void onClicked(View view) {
            System.out.println("stub: native ad " + mName + " clicked on " + view.getClass().getSimpleName());
        }

        public void destroy() {
            System.out.println("stub: native ad " + mName + " destroyed");
        }
    }
}

/*
 * Declares the calls an ad plugin must answer and the protected hooks through which it reports
 * back. Each hook forwards straight to the AdManager singleton, and showAdView and removeAdView
 * also pass the agent itself, so the manager knows which plugin the view came from.
 */
package com.brirator.framework.ads;

import android.app.Activity;
import android.view.View;

import com.brirator.framework.base.BaseAgent;

/**
 * A plugin that wraps one ad network. AdManager creates it from its public no-argument constructor,
 * picks it by getAdAgentName and calls it on the UI thread; the protected methods below hand its
 * results back to AdManager. Statuses go through AdItemParam.setStatus.
 */
public abstract class BaseAdAgent extends BaseAgent {

    /**
     * Matched against the engine's adSourceAgent and the source's name; the tests expect a lookup
     * by "STUB" to find the agent named "stub".
     */
    public abstract String getAdAgentName();

    public abstract void loadAdSource(Activity activity, AdSourceParam adSourceParam);

    public abstract void loadSplash(Activity activity, AdItemParam adItemParam);
    public abstract void loadBanner(Activity activity, AdItemParam adItemParam);
    public abstract void loadInterstitial(Activity activity, AdItemParam adItemParam);
    public abstract void loadVideo(Activity activity, AdItemParam adItemParam);
    /**
     * count is how many ads to load for this request; NativeAdTest expects two fetches to succeed
     * after a count of 2 and a third to give -1.
     */
    public abstract void loadNativeAdData(Activity activity, NativeAdParam nativeAdParam, int count);

    public abstract void openSplash(Activity activity, AdItemParam adItemParam);
    public abstract void openBanner(Activity activity, AdItemParam adItemParam);
    public abstract void openInterstitial(Activity activity, AdItemParam adItemParam);
    public abstract void openVideo(Activity activity, AdItemParam adItemParam);

    public abstract void closeBanner(Activity activity, AdItemParam adItemParam);
    public abstract void closeInterstitial(Activity activity, AdItemParam adItemParam);

    /**
     * The tests expect the answer to be a fresh setStatus with the item's current status, so the
     * engine hears it once more.
     */
    public abstract void checkAd(AdItemParam adItemParam);

    protected void showAdView(AdItemParam adItemParam, View adView){
        AdManager.getInstance().showAdView(this, adItemParam, adView);
    }

    protected void removeAdView(AdItemParam adItemParam, View adView){
        AdManager.getInstance().removeAdView(this, adItemParam, adView);
    }

    protected void openAdResult(AdItemParam adItemParam, boolean isSuccess){
        AdManager.getInstance().openAdResult(adItemParam, isSuccess);
    }

    protected void onAdClicked(AdItemParam adItemParam){
        AdManager.getInstance().onAdClicked(adItemParam);
    }

    protected void onAdReward(AdItemParam adItemParam){
        AdManager.getInstance().onAdReward(adItemParam);
    }

    /**
     * Called after an ad closes; the tests count one run of the callback set with
     * setOnResetGameFocus per close.
     */
    protected void resetGameFocus(){
        AdManager.getInstance().resetGameFocus();
    }

    /**
     * An agent whose init returns without calling this is not found by getAdAgent, and its loads
     * fail with status 4, as SlowAdAgent shows in the tests.
     */
    protected void onAgentInitFinish(){
        AdManager.getInstance().onAgentInitFinish(this);
    }
}

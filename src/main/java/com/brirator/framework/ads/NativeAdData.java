/*
 * Wraps one INativeAd so the engine can refer to it by an int id. Each getter and view callback is
 * passed straight to the wrapped ad.
 */
package com.brirator.framework.ads;

import android.view.View;

/**
 * A plugin's native ad with an id of its own, registered in NativeAdFactory under the request that
 * loaded it.
 */
public class NativeAdData implements INativeAdData {

    /**
     * Shared by every instance and raised under the class lock, so ads created on two threads
     * never get the same id. The first id is 1, so an id is never -1, the value fetchNativeAdData
     * gives when no ad is left.
     */
    private static int sLastId = 0;

    private final int mId;
    private final NativeAdParam mNativeAdParam;
    private final INativeAd mNativeAd;
    /** Set when NativeAdFactory has handed it out. */
    boolean mIsUsed = false;

    public NativeAdData(NativeAdParam nativeAdParam, INativeAd iNativeAd){
        synchronized (NativeAdData.class) {
            mId = ++sLastId;
        }
        mNativeAdParam = nativeAdParam;
        mNativeAd = iNativeAd;
    }

    /**
     * The request this ad was loaded under, which a later fetch is matched against.
     */
    public NativeAdParam getAdSourceItemParam(){
        return mNativeAdParam;
    }

    /**
     * Only frees the network's ad; removing the id from the factory is left to the caller.
     */
    public void destroyNativeAd(){
        mNativeAd.destroy();
    }

    @Override
    public int getId(){
        return mId;
    }

    @Override
    public String getTitle(){
        return mNativeAd.getTitle();
    }

    @Override
    public String getDesc(){
        return mNativeAd.getDesc();
    }

    @Override
    public String getIconUrl(){
        return mNativeAd.getIconUrl();
    }

    @Override
    public String getImgUrl(){
        return mNativeAd.getImgUrl();
    }

    @Override
    public String getLogoUrl(){
        return mNativeAd.getLogoUrl();
    }

    @Override
    public void onExposured(View view){
        mNativeAd.onExposured(view);
    }

    @Override
    public void onClicked(View view){
        mNativeAd.onClicked(view);
    }
}

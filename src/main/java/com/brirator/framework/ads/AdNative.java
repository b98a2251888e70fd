/*
 * Static entry points that turn string-keyed parameter maps into AdSourceParam, AdItemParam and
 * NativeAdParam objects and pass them to the AdManager singleton or to NativeAdFactory. loadAd
 * records each AdItemParam under its id. openAd, closeAd and checkAd then find the item through
 * the map's "id" entry, so loadAd has to come first for a given id. The native methods at the end
 * are how AdManager reports status, open results, clicks and rewards back.
 */
package com.brirator.framework.ads;

import android.app.Activity;
import android.view.View;

import com.brirator.framework.LySdk;

import java.util.HashMap;

public class AdNative {

    /**
     * Holds each item from loadAd until closeAd or removeAdItemParam removes it; a second loadAd
     * with the same id replaces the earlier item.
     */
    private static HashMap<Integer, AdItemParam> mAdItemParamMap = new HashMap<>();
    /**
     * A missing or non-numeric "id", or a null map, throws inside the try and yields null, as does
     * an unknown id. Every caller treats null as "ignore the request".
     */
    private static AdItemParam getAdItemParam(HashMap<String, String> param){
        AdItemParam adItemParam = null;
        try{
            adItemParam = mAdItemParamMap.get(Integer.parseInt(param.get("id")));
        }catch (Throwable throwable){

        }
        return adItemParam;
    }

    public static void removeAdItemParam(int adItemId){
        synchronized(AdNative.mAdItemParamMap) {
            mAdItemParamMap.remove(adItemId);
        }
    }

    public static void initAdSource(HashMap<String, String> param){
        AdSourceParam adSourceParam = new AdSourceParam(param);
        AdManager.getInstance().initAdSource(adSourceParam);
    }
    public static void loadAd(HashMap<String, String> param){
        Activity activity = LySdk.getInstance().getActivity();
        AdItemParam adItemParam = new AdItemParam(param);
        // The item is registered before dispatch so that openAd, closeAd and checkAd can find it
        // by id.
        mAdItemParamMap.put(adItemParam.getId(), adItemParam);
        AdManager.getInstance().loadAd(activity, adItemParam);
    }

    public static void loadNativeAdData(HashMap<String, String> param, int count){
        Activity activity = LySdk.getInstance().getActivity();
        NativeAdParam nativeAdParam = new NativeAdParam(param);
        AdManager.getInstance().loadNativeAdData(activity, nativeAdParam, count);
    }
    /**
     * Returns -1 when no unused data matches the parameters; otherwise the returned entry is
     * marked used, so a repeated fetch gets a different entry or -1.
     */
    public static int fetchNativeAdData(HashMap<String, String> param){
        NativeAdParam nativeAdParam = new NativeAdParam(param);
        INativeAdData iNativeAdData = NativeAdFactory.fetchNativeAdData(nativeAdParam);
        return iNativeAdData != null ? iNativeAdData.getId() : -1;
    }
    public static String getNativeAdDataValue(int nativeAdDataId, String key){
        return NativeAdFactory.getNativeAdDataValue(nativeAdDataId, key);
    }
    /**
     * The current Activity's decor view stands in as the exposed view; nothing happens if the id
     * is unknown or no Activity is available.
     */
    public static void nativeAdDataOnExposured(int nativeAdDataId, String from){
        INativeAdData iNativeAdData = NativeAdFactory.getNativeAdData(nativeAdDataId);
        if(iNativeAdData != null){
            Activity activity = LySdk.getInstance().getActivity();
            if(activity != null){
                View view = activity.getWindow().getDecorView();
                iNativeAdData.onExposured(view);
            }
        }
    }
    public static void nativeAdDataOnClicked(int nativeAdDataId, String from){
        INativeAdData iNativeAdData = NativeAdFactory.getNativeAdData(nativeAdDataId);
        if(iNativeAdData != null){
            Activity activity = LySdk.getInstance().getActivity();
            if(activity != null){
                View view = activity.getWindow().getDecorView();
                iNativeAdData.onClicked(view);
            }
        }
    }
    public static void destroyNativeAdData(int nativeAdDataId){
        NativeAdFactory.destroyNativeAdData(nativeAdDataId);
    }

    /**
     * Opens only from OPEN_FAIL or LOADED, so a failed open can be retried; any other status is
     * ignored without a report. The status and position name are then overwritten from the map,
     * and the position name selects the ShowAdCallback in showAdView.
     */
    public static void openAd(HashMap<String, String> param){
        AdItemParam adItemParam = getAdItemParam(param);
        if(adItemParam != null){
            synchronized(adItemParam) {
                if (adItemParam.getStatus() == AdItemParam.STATUS_OPEN_FAIL
                        || adItemParam.getStatus() == AdItemParam.STATUS_LOADED) {
                    adItemParam.setValue("status", param.get("status"));
                    adItemParam.setValue("adPositionName", param.get("adPositionName"));
                    Activity activity = LySdk.getInstance().getActivity();
                    AdManager.getInstance().openAd(activity, adItemParam);
                }
            }
        }
    }

    /**
     * Closes only an item that is OPENED or CLICKED. The item is unregistered before dispatch, so
     * later openAd or checkAd calls with that id do nothing until loadAd registers it again.
     */
    public static void closeAd(HashMap<String, String> param){
        AdItemParam adItemParam = getAdItemParam(param);
        if(adItemParam != null){
            synchronized(adItemParam) {
                Activity activity = LySdk.getInstance().getActivity();
                if (adItemParam.getStatus() == AdItemParam.STATUS_OPENED
                        || adItemParam.getStatus() == AdItemParam.STATUS_CLICKED) {
                    adItemParam.setValue("status", param.get("status"));
                    mAdItemParamMap.remove(adItemParam.getId());
                    AdManager.getInstance().closeAd(activity, adItemParam);
                }
            }
        }
    }

    /**
     * Unlike openAd and closeAd, there is no status gate; any registered item is passed on.
     */
    public static void checkAd(HashMap<String, String> param){
        AdItemParam adItemParam = getAdItemParam(param);
        if(adItemParam != null){
            synchronized(adItemParam) {
                AdManager.getInstance().checkAd(adItemParam);
            }
        }
    }

    /**
     * Declared native, so these five are implemented in native code through JNI rather than in
     * Java.
     */
    public static native void nativeSetAdItemStatus(int adItemId, int status);
    public static native void nativeOpenAdItemResult(int adItemId, boolean isSuccess);
    public static native void nativeOnAdClicked(int adItemId);
    public static native void nativeOnAdItemReward(int adItemId);
    public static native void nativeSetAdItemManualCheckStatus(int adItemId);
}

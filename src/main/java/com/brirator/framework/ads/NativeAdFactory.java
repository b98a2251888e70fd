/*
 * Keeps a static registry of NativeAdData entries keyed by id, and every access to the map holds
 * the map's own monitor. createNativeAdData registers an entry. fetchNativeAdData hands out an
 * entry only while its mIsUsed flag is false and then sets the flag. getNativeAdData and
 * getNativeAdDataValue read entries by id, and the two destroyNativeAdData methods release the ad
 * and drop the entry.
 */
package com.brirator.framework.ads;

import java.util.HashMap;
import java.util.Map;

public class NativeAdFactory {

    /**
     * HashMap iteration order is unspecified, so fetchNativeAdData returns some unused match, not
     * necessarily the oldest.
     */
    private static Map<Integer, NativeAdData> sNativeAdDataMap = new HashMap();

    /**
     * The entry is keyed by the new object's getId; an existing entry with the same id is
     * replaced.
     */
    public static INativeAdData createNativeAdData(NativeAdParam nativeAdParam, INativeAd iNativeAd){
        synchronized(sNativeAdDataMap){
            NativeAdData nativeAdData = new NativeAdData(nativeAdParam, iNativeAd);
            sNativeAdDataMap.put(nativeAdData.getId(), nativeAdData);
            return nativeAdData;
        }
    }

    public static INativeAdData fetchNativeAdData(NativeAdParam nativeAdParam){
        synchronized(sNativeAdDataMap){
            NativeAdData value = null;
            for (Map.Entry<Integer, NativeAdData> entry : sNativeAdDataMap.entrySet()) {
                value = entry.getValue();
                if(value.getAdSourceItemParam().isEqual(nativeAdParam)
                    && !value.mIsUsed){
                    value.mIsUsed = true;
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * Scans all entries comparing getId and returns null when no entry has that id.
     */
    public static INativeAdData getNativeAdData(int nativeAdDataId){
        synchronized(sNativeAdDataMap){
            NativeAdData value = null;
            for (Map.Entry<Integer, NativeAdData> entry : sNativeAdDataMap.entrySet()) {
                value = entry.getValue();
                if(value.getId() == nativeAdDataId){
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * Keys are matched case-sensitively against the five names; an unknown key or unknown id
     * returns null.
     */
    public static String getNativeAdDataValue(int nativeAdDataId, String key){
        INativeAdData iNativeAdData = NativeAdFactory.getNativeAdData(nativeAdDataId);
        if(iNativeAdData != null){
            if("title".equals(key)){
                return iNativeAdData.getTitle();
            }
            else if("desc".equals(key)){
                return iNativeAdData.getDesc();
            }
            else if("iconUrl".equals(key)){
                return iNativeAdData.getIconUrl();
            }
            else if("imgUrl".equals(key)){
                return iNativeAdData.getImgUrl();
            }
            else if("logoUrl".equals(key)){
                return iNativeAdData.getLogoUrl();
            }
        }
        return null;
    }

    /**
     * The ad is released only if an entry exists; removing an absent id leaves the map unchanged.
     */
    public static void destroyNativeAdData(int nativeAdDataId){
        synchronized(sNativeAdDataMap){
            NativeAdData nativeAdData = sNativeAdDataMap.get(nativeAdDataId);
            if(nativeAdData != null) {
                nativeAdData.destroyNativeAd();
            }
            sNativeAdDataMap.remove(nativeAdDataId);
        }
    }

    /**
     * Destroys whatever is registered under the object's id, which may be a different object
     * registered with the same id. A null argument does nothing.
     */
    public static void destroyNativeAdData(NativeAdData nativeAdData){
        synchronized(sNativeAdDataMap){
            if(nativeAdData != null) {
                int nativeAdDataId = nativeAdData.getId();
                NativeAdData registeredAdData = sNativeAdDataMap.get(nativeAdDataId);
                if(registeredAdData != null) {
                    registeredAdData.destroyNativeAd();
                }
                sNativeAdDataMap.remove(nativeAdDataId);
            }
        }
    }

}

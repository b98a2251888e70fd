package com.brirator.framework.ads;

import java.util.HashMap;

/**
 * A request for native ads as the engine describes it in a string map.
 */
public class NativeAdParam {

    private HashMap<String, String> mValueMap;

    public NativeAdParam(HashMap<String, String> param){
        mValueMap = new HashMap<>(param);
    }

    public String getAdSourceAgent(){
        return mValueMap.get("adSourceAgent");
    }

    public String getValue(String key){
        return mValueMap.get(key);
    }

    /**
     * Holds when both have the same keys with the same values.
     */
    public boolean isEqual(NativeAdParam nativeAdParam){
        return mValueMap.equals(nativeAdParam.mValueMap);
    }
}

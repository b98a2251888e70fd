package com.brirator.framework.ads;

import java.util.HashMap;

/**
 * An ad item as the engine describes it in a string map. The status numbers are the engine's:
 * AdNative opens an item only at 2 or 3 and closes it only at 6 or 7.
 */
public class AdItemParam {

    public static final int STATUS_LOADED = 2;
    /** The ad is still loaded, so it may be opened again. */
    public static final int STATUS_OPEN_FAIL = 3;
    public static final int STATUS_LOAD_FAIL = 4;
    public static final int STATUS_OPENED = 6;
    public static final int STATUS_CLICKED = 7;
    public static final int STATUS_CLOSED = 8;

    private HashMap<String, String> mValueMap;

    public AdItemParam(HashMap<String, String> param){
        mValueMap = new HashMap<>(param);
    }

    public int getId(){
        return Integer.parseInt(mValueMap.get("id"));
    }

    public String getAdSourceAgent(){
        return mValueMap.get("adSourceAgent");
    }

    public String getAdType(){
        return mValueMap.get("adType");
    }

    public String getAdPositionName(){
        return mValueMap.get("adPositionName");
    }

    /**
     * 0 while the engine has given no status and no agent has set one.
     */
    public int getStatus(){
        String status = mValueMap.get("status");
        return status != null ? Integer.parseInt(status) : 0;
    }

    public void setValue(String key, String value){
        mValueMap.put(key, value);
    }

    /**
     * Stores the status on the item and reports it to the engine.
     */
    public void setStatus(int status){
        setValue("status", String.valueOf(status));
        AdManager.getInstance().onAdStatusChanged(this, status);
    }

    public void setStatusLoadFail(){
        setStatus(STATUS_LOAD_FAIL);
    }
}

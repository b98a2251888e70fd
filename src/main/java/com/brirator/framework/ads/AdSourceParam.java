package com.brirator.framework.ads;

import java.util.HashMap;

/**
 * An ad source as the engine describes it in a string map; "name" names the agent that serves it.
 */
public class AdSourceParam {

    private HashMap<String, String> mValueMap;

    public AdSourceParam(HashMap<String, String> param){
        mValueMap = new HashMap<>(param);
    }

    public String getName(){
        return mValueMap.get("name");
    }
}

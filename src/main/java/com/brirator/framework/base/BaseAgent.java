package com.brirator.framework.base;

import android.app.Activity;

/**
 * A plugin agent that a manager holds in its agent list.
 */
public abstract class BaseAgent {

    private boolean mIsInitFinish = false;

    /**
     * Returns whether the agent could start; an agent that needs more work overrides it.
     */
    public boolean init(Activity activity){
        mIsInitFinish = true;
        return true;
    }

    public boolean isInitFinish(){
        return mIsInitFinish;
    }

    /**
     * Returns true when the agent consumed the back press.
     */
    public boolean onBackPressed(){
        return false;
    }
}

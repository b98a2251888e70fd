package com.brirator.framework;

import android.app.Activity;
import android.app.Application;

import com.brirator.framework.ads.AdManager;

/**
 * The framework's entry for the game: the game hands it its application and activity lifecycle,
 * and it passes them on to the managers.
 */
public class LySdk {

    private static LySdk mInstance = null;
    public static LySdk getInstance(){
        if(mInstance == null){
            mInstance = new LySdk();
        }
        return mInstance;
    }

    private Application mApplication = null;
    private Activity mActivity = null;

    public void applicationOnCreate(Application application){
        mApplication = application;
        AdManager.getInstance().applicationOnCreate(application);
    }

    public void activityOnCreate(Activity activity){
        mActivity = activity;
    }

    public void activityOnDestroy(Activity activity){
        AdManager.getInstance().activityOnDestroy(activity);
        if(mActivity == activity){
            mActivity = null;
        }
    }

    /**
     * The game's current activity, or null when none has been created or it was destroyed.
     */
    public Activity getActivity(){
        return mActivity;
    }

    /**
     * The application's class loader, which holds the plugins; before the application starts, the
     * one that loaded the framework.
     */
    public ClassLoader getClassLoader(){
        return mApplication != null ? mApplication.getClassLoader() : LySdk.class.getClassLoader();
    }
}

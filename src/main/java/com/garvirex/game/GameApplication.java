/*
 * Hands the application's start to LySdk, which stores the application and starts the ad manager.
 */
package com.garvirex.game;

import android.app.Application;

import com.brirator.framework.LySdk;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LySdk.getInstance().applicationOnCreate(this);
    }
}

package com.garvirex.game;

import android.app.Activity;
import android.os.Bundle;

import com.brirator.framework.LySdk;
import com.brirator.framework.ads.AdManager;

/**
 * The game's activity; the engine draws into it and the ad framework places banners over it.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LySdk.getInstance().activityOnCreate(this);
    }

    @Override
    protected void onDestroy() {
        LySdk.getInstance().activityOnDestroy(this);
        super.onDestroy();
    }

    /**
     * An ad agent gets the back press first, for example to close a full-screen ad.
     */
    @Override
    public void onBackPressed() {
        if (AdManager.getInstance().onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}

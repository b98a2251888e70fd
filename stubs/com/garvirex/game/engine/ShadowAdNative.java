package com.garvirex.game.engine;

import com.brirator.framework.ads.AdNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's native side: the native methods of AdNative print each call
 * they receive, as "native: nativeSetAdItemStatus(7, 2)", and keep it in CALLS for the tests.
 */
@Implements(AdNative.class)
public class ShadowAdNative {

    public static final List<String> CALLS = new ArrayList<>();

    private static void receive(String call) {
        System.out.println("native: " + call);
        CALLS.add(call);
    }

    @Implementation
    protected static void nativeSetAdItemStatus(int adItemId, int status) {
        receive("nativeSetAdItemStatus(" + adItemId + ", " + status + ")");
    }

    @Implementation
    protected static void nativeOpenAdItemResult(int adItemId, boolean isSuccess) {
        receive("nativeOpenAdItemResult(" + adItemId + ", " + isSuccess + ")");
    }

    @Implementation
    protected static void nativeOnAdClicked(int adItemId) {
        receive("nativeOnAdClicked(" + adItemId + ")");
    }

    @Implementation
    protected static void nativeOnAdItemReward(int adItemId) {
        receive("nativeOnAdItemReward(" + adItemId + ")");
    }
}

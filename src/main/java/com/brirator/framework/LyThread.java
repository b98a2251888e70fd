package com.brirator.framework;

import android.os.Handler;
import android.os.Looper;

public class LyThread {

    /**
     * Always posts to the main looper, even from the UI thread, so the runnable runs after the
     * current work.
     */
    public static void runOnUiThread(Runnable runnable){
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

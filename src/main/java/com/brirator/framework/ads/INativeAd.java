package com.brirator.framework.ads;

import android.view.View;

/**
 * One native ad as a plugin's network gives it.
 */
public interface INativeAd {
    String getTitle();
    String getDesc();
    String getIconUrl();
    String getImgUrl();
    String getLogoUrl();
    void onExposured(View view);
    void onClicked(View view);
    void destroy();
}

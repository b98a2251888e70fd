package com.brirator.framework.ads;

import android.view.View;

/**
 * A native ad as the engine sees it, by its id.
 */
public interface INativeAdData {
    int getId();
    String getTitle();
    String getDesc();
    String getIconUrl();
    String getImgUrl();
    String getLogoUrl();
    void onExposured(View view);
    void onClicked(View view);
}

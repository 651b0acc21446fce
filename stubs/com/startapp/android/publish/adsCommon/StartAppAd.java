// Stand-in for the StartApp ad SDK, which is not to be had here: it loads and shows no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode adMode) {
    }

    /**
     * No ad is ever shown, so the listener is never called.
     */
    public void setVideoListener(VideoListener videoListener) {
    }

    /**
     * No ad is ever loaded, so none is shown.
     */
    public boolean showAd() {
        return false;
    }
}

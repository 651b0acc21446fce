// Stand-in for the StartApp ad SDK, which is not to be had here: it keeps the app's calls and shows no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    /**
     * The real SDK registers the app id with the ad service; there is no ad service here.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}

// Stand-in for the StartApp ad SDK, which is not to be had here: the listener of a rewarded video ad.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {

    void onVideoCompleted();
}

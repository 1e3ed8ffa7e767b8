// Stand-in for the ad SDK's AdListener, which is not served: an ad service is not rebuilt here.
// Only the member the app calls; since no ad ever loads, onAdClosed is never called by the stand-in.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}

// Stand-in for the ad SDK's InterstitialAd, which is not served: an ad service is not rebuilt
// here. Only the members the app calls; no ad ever loads, so isLoaded() answers false and the app
// takes its no-ad branch.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

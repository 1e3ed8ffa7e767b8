// Stand-in for the ad SDK's AdRequest, which is not served: an ad service is not rebuilt here.
// Only the members the app calls; a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

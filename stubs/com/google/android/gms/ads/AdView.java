// Stand-in for the ad SDK's banner AdView, which is not served: an ad service is not rebuilt here.
// A plain empty view usable in a layout; loadAd never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}

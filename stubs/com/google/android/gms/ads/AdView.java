// Stand-in for the Google Mobile Ads SDK's banner, which no registry here serves: a view that
// can sit in a layout. There is no ad network, so a load never completes and the listener is
// never told that an ad loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // No ad network answers, so adListener hears nothing.
    }
}

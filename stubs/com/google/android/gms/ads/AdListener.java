// Stand-in for the Google Mobile Ads SDK, which no registry here serves: there is no ad network,
// so no listener method is ever called by an ad of its own.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {}

    public void onAdClosed() {}
}

// Stand-in for the Google Mobile Ads SDK's rewarded video, which no registry here serves. There
// is no ad network: every load fails with a network error, isLoaded() stays false, and showing
// fails because nothing is ready.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    public RewardedAd(Context context, String adUnitId) {}

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
        callback.onRewardedAdFailedToLoad(2); // network error: no ad network answers
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        callback.onRewardedAdFailedToShow(2); // not ready: no ad ever loads
    }
}

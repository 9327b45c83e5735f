// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the adapter class that
// keys the AdMob network extras of an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {}

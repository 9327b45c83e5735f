/*
 * Holds app-wide state as the Application object: remembered list scroll positions, the
 * interstitial and rewarded ad objects, the full-version flag, per-category video progress arrays
 * and a review counter. Every ad request first checks whether the device is in the EEA or an
 * unknown region and whether the saved personalization choice is "true", and adds the
 * non-personalized extra otherwise. Settings persist in one SharedPreferences file named "shared
 * preferences": flags and arrays are stored as Gson JSON strings, review values as plain ints.
 * Fields keep their initializer defaults until the matching load method runs.
 * timeToShowInterstitialAd combines the full-version flag, the review check and the time since the
 * last closed ad.
 */
package com.quatelix.guide.minecraft;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Global extends Application {

	// remembered scroll positions of the lists
	Integer itemsPositionIndex = null;
	/**
	 * Integer rather than int, so null can mean no remembered position, distinct from position 0.
	 */
	Integer itemsPositionTop = null;
	Integer bcacPositionIndex = null;
	Integer bcacPositionTop = null;
	Integer wiringPositionIndex = null;
	Integer wiringPositionTop = null;
	Integer doorsPositionIndex = null;
	Integer doorsPositionTop = null;
	Integer trapsPositionIndex = null;
	Integer trapsPositionTop = null;
	Integer farmsPositionIndex = null;
	Integer farmsPositionTop = null;

	public InterstitialAd mInterstitialAd;
	public RewardedAd rewardedAd;
	/**
	 * Stays "not chosen" until loadAdsPreference finds a saved value or saveAdsPreference runs;
	 * the ad loaders treat anything but "true" as non-personalized inside the EEA or unknown
	 * region.
	 */
	public String personalizedAdsStatus = "not chosen";
	/**
	 * Epoch seconds, set in the shown code only when an interstitial closes; while it is still 0
	 * the elapsed time is the whole epoch time, so the gap check passes.
	 */
	long timeLastAdOrAppOpen;
	int MIN_TIME_BETWEEN_ADS = 60; // seconds.

	/**
	 * Each call replaces rewardedAd with a new object; the callbacks only log the outcome.
	 */
	public void loadRewardedAd() {
		String rewardAdsUnitID = "ca-app-pub-0000000000000000/0000000000"; //ad id for rewarded ads
		rewardedAd = new RewardedAd(this, rewardAdsUnitID);
		RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
			@Override
			public void onRewardedAdLoaded() {
				// Ad successfully loaded.
				System.out.println("Rewarded ad successfully loaded");
			}
			@Override
			public void onRewardedAdFailedToLoad(int errorCode) {
				// Ad failed to load.
				System.out.println("Rewarded ad failed to load");
			}
		};
		//if in EEA
		boolean eeaRegion = ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown();
		//if user does not want personalized ads
		if(eeaRegion && !personalizedAdsStatus.equals("true")) {
			Bundle extras = new Bundle();
			// The "npa" = "1" extra, passed through AdMobAdapter, is how AdMob is asked for
			// non-personalized ads.
			extras.putString("npa", "1");
			rewardedAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build(), adLoadCallback);
		}
		else {
			rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
		}
	}

	public void loadFirstInterstitialAd() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_real_ad_id));
		//if in EEA
		boolean eeaRegion = ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown();
		//if user does not want personalized ads
		if(eeaRegion && !personalizedAdsStatus.equals("true")) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			mInterstitialAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
		}
		else {
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
		// After each close the listener records the time and starts loading the next ad, so a
		// later show can succeed. The consent check is repeated here, so a choice changed since
		// the first load applies to the reload.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Divided by 1000 to seconds, to match the unit of MIN_TIME_BETWEEN_ADS.
				timeLastAdOrAppOpen = System.currentTimeMillis() / 1000L;
				//if in EEA
				boolean eeaRegion = ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown();
				//if user does not want personalized ads
				if(eeaRegion && !personalizedAdsStatus.equals("true")) {
					Bundle extras = new Bundle();
					extras.putString("npa", "1");
					Global.this.mInterstitialAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
				}
				else {
					Global.this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
				}
			}
		});
	}

	public void showInterstitialAd() {
		// Loading is asynchronous, so when no ad has finished loading this call only logs and
		// shows nothing.
		if(mInterstitialAd == null) {
			loadFirstInterstitialAd();
		}
		if(mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
		else {
			System.out.println("Interstitial not loaded");
		}
	}

	public boolean timeToShowInterstitialAd() {
		// Strictly greater than the gap: with the last close at 1000 s, now = 1061 gives 61 > 60,
		// true, while now = 1060 gives false. Full version or a pending review request also
		// suppress the ad.
		return (!hasFullVersion) && (!timeToAskForReview()) && ((System.currentTimeMillis() / 1000L) - (timeLastAdOrAppOpen) > MIN_TIME_BETWEEN_ADS);
	}

	public void loadAdsPreference() {
		SharedPreferences preferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
		String adPersonalizationStatus = preferences.getString("adPersonalizationStatus", null);
		Gson gson = new Gson();
		// The stored value is a JSON-quoted string such as "\"true\""; a missing key gives null,
		// which Gson parses to null, leaving the current status unchanged. Any other saved value
		// becomes "false".
		String personalizedAdsStatusGson = gson.fromJson(adPersonalizationStatus, new TypeToken<String>(){}.getType());
		if(personalizedAdsStatusGson != null) {
			if(personalizedAdsStatusGson.equals("true")) {
				personalizedAdsStatus = "true";
			}
			else {
				personalizedAdsStatus = "false";
			}
		}
	}

	public void saveAdsPreference(Boolean personalized) {
		String personalizedAdsStatusString;
		if(personalized) {
			personalizedAdsStatus = "true";
			personalizedAdsStatusString = "true";
		}
		else {
			personalizedAdsStatus = "false";
			personalizedAdsStatusString = "false";
		}
		SharedPreferences preferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		Gson gson = new Gson();
		// toJson quotes the string, producing the form loadAdsPreference parses back. The field is
		// set before apply, so callers see the new choice at once.
		String adPersonalizationStatus = gson.toJson(personalizedAdsStatusString);
		editor.putString("adPersonalizationStatus", adPersonalizationStatus);
		editor.apply();
	}

	String productID = "com.quatelix.guide.minecraft.full_version";

	boolean hasFullVersion = false;

	public void loadFullVersionStatus() {
		SharedPreferences preferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
		String hasFullVersionStatus = preferences.getString("hasFullVersion", null);
		Gson gson = new Gson();
		// Same scheme as the ads preference: a missing key keeps the false default, and anything
		// other than "true" clears the flag.
		String hasFullVersionGson = gson.fromJson(hasFullVersionStatus, new TypeToken<String>(){}.getType());
		if(hasFullVersionGson != null) {
			if(hasFullVersionGson.equals("true")) {
				hasFullVersion = true;
			}
			else {
				hasFullVersion = false;
			}
		}
	}

	public void saveFullVersionStatus(Boolean hasFullVersionIn) {
		String hasFullVersionStatusString;
		if(hasFullVersionIn) {
			hasFullVersion = true;
			hasFullVersionStatusString = "true";
		}
		else {
			hasFullVersion = false;
			hasFullVersionStatusString = "false";
		}
		SharedPreferences preferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		Gson gson = new Gson();
		String hasFullVersionStatus = gson.toJson(hasFullVersionStatusString);
		editor.putString("hasFullVersion", hasFullVersionStatus);
		editor.apply();
	}

	/**
	 * Default lengths per category; a loaded array replaces the whole array, so its length is
	 * whatever was saved, not these defaults.
	 */
	Integer[] doorsVideoProgress = { 0, 0, 0, 0, 0, 0, 0 };
	Integer[] trapsVideoProgress = { 0, 0, 0, 0, 0 };
	Integer[] farmsVideoProgress = { 0, 0, 0, 0 };
	Integer[] itemsVideoProgress = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	Integer[] bcacVideoProgress = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	Integer[] wiringVideoProgress = { 0, 0, 0 };

	public void loadAdProgressStatus() {
		SharedPreferences preferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
		Gson gson = new Gson();
		String doorsProgressStringGson = preferences.getString("doorsVideoProgress", null);
		String trapsProgressStringGson = preferences.getString("trapsVideoProgress", null);
		String farmsProgressStringGson = preferences.getString("farmsVideoProgress", null);
		String itemProgressStringGson = preferences.getString("itemsVideoProgress", null);
		String bcacProgressStringGson = preferences.getString("bcacVideoProgress", null);
		String wiringProgressStringGson = preferences.getString("wiringVideoProgress", null);

		// A missing key yields null from Gson and keeps the default array; each category is
		// handled independently.
		Integer[] doorsProgressGson = gson.fromJson(doorsProgressStringGson, Integer[].class);
		if(doorsProgressGson != null) {
			doorsVideoProgress = doorsProgressGson;
		}
		Integer[] trapsProgressGson = gson.fromJson(trapsProgressStringGson, Integer[].class);
		if(trapsProgressGson != null) {
			trapsVideoProgress = trapsProgressGson;
		}
		Integer[] farmsProgressGson = gson.fromJson(farmsProgressStringGson, Integer[].class);
		if(farmsProgressGson != null) {
			farmsVideoProgress = farmsProgressGson;
		}
		Integer[] itemsProgressGson = gson.fromJson(itemProgressStringGson, Integer[].class);
		if(itemsProgressGson != null) {
			itemsVideoProgress = itemsProgressGson;
		}
		Integer[] bcacProgressGson = gson.fromJson(bcacProgressStringGson, Integer[].class);
		if(bcacProgressGson != null) {
			bcacVideoProgress = bcacProgressGson;
		}
		Integer[] wiringProgressGson = gson.fromJson(wiringProgressStringGson, Integer[].class);
		if(wiringProgressGson != null) {
			wiringVideoProgress = wiringProgressGson;
		}
	}

	public void saveAdProgressStatus() {
		SharedPreferences preferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		Gson gson = new Gson();
		// Gson writes each Integer[] as a JSON array, e.g. [0,1,0], which loadAdProgressStatus
		// reads back with Integer[].class.
		String doorsProgressString = gson.toJson(doorsVideoProgress);
		String trapsProgressString = gson.toJson(trapsVideoProgress);
		String farmsProgressString = gson.toJson(farmsVideoProgress);
		String itemProgressString = gson.toJson(itemsVideoProgress);
		String bcacProgressString = gson.toJson(bcacVideoProgress);
		String wiringProgressString = gson.toJson(wiringVideoProgress);

		editor.putString("doorsVideoProgress", doorsProgressString);
		editor.putString("trapsVideoProgress", trapsProgressString);
		editor.putString("farmsVideoProgress", farmsProgressString);
		editor.putString("itemsVideoProgress", itemProgressString);
		editor.putString("bcacVideoProgress", bcacProgressString);
		editor.putString("wiringVideoProgress", wiringProgressString);

		editor.apply();
	}

	public void giveProduct() {
		//Give product
		saveFullVersionStatus(true);
		System.out.println("User now has full version");
	}

	public int countForReview = 0;
	public int reviewCountThreshold = 30;

	// Loading/saving countForReview
	public void loadCountForReview() {
		SharedPreferences prefs = getSharedPreferences("shared preferences", MODE_PRIVATE);
		// Retrieving review counter.
		countForReview = prefs.getInt("reviewCount", 0);
	}
	public void saveCountForReview(Integer count) {
		SharedPreferences prefs = getSharedPreferences("shared preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Storing review counter.
		editor.putInt("reviewCount", count);
		// apply writes to disk in the background but updates the in-memory preferences at once, so
		// a following loadCountForReview returns this value.
		countForReview = count;
		editor.apply();
	}

	// Loading/saving reviewCountThreshold
	public void loadReviewCountThreshold() {
		SharedPreferences prefs = getSharedPreferences("shared preferences", MODE_PRIVATE);
		// Retrieving review count threshold.
		reviewCountThreshold = prefs.getInt("threshold", 30);
	}
	public void saveReviewCountThreshold(Integer threshold) {
		SharedPreferences prefs = getSharedPreferences("shared preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Storing review count threshold.
		editor.putInt("threshold", threshold);
		reviewCountThreshold = threshold;
		editor.apply();
	}

	/**
	 * Both values are re-read from preferences on every call, so saved values override the fields.
	 * With threshold 30, a count of 31 returns true and 30 returns false; while this is true,
	 * timeToShowInterstitialAd returns false.
	 */
	public boolean timeToAskForReview() {
		// Load current review count threshold.
		loadReviewCountThreshold();
		// Load counter
		loadCountForReview();
		// Time to ask for a review once the count exceeds the threshold.
		return countForReview > reviewCountThreshold;
	}
}

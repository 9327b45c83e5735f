/*
 * Robolectric tests of Global's rules and saved state, run on the real application object so its
 * shared preferences are used. They check the interstitial-timing and review-due comparisons at
 * their boundaries, and that saved values reload into fields that were reset by hand.
 */
package com.quatelix.guide.minecraft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

    Global g;

    @Before
    public void app() {
        g = (Global) RuntimeEnvironment.getApplication();
    }

    static long now() {
        // Seconds since the epoch, the unit that timeLastAdOrAppOpen is compared in.
        return System.currentTimeMillis() / 1000L;
    }

    // Job 8's rule: more than MIN_TIME_BETWEEN_ADS seconds, no full version, no review due.
    @Test
    public void interstitialTiming() {
        // 61 seconds passes the boundary and 60 does not, so the comparison is strictly greater
        // than 60.
        g.timeLastAdOrAppOpen = now() - 61;
        assertTrue(g.timeToShowInterstitialAd());
        g.timeLastAdOrAppOpen = now() - 60;
        assertFalse(g.timeToShowInterstitialAd());

        g.timeLastAdOrAppOpen = now() - 61;
        // A review count of 31 blocks the ad even though the interval has passed.
        g.saveCountForReview(31);
        assertFalse(g.timeToShowInterstitialAd());
        // The count is reset so that only hasFullVersion is left to block the ad.
        g.saveCountForReview(0);
        g.hasFullVersion = true;
        assertFalse(g.timeToShowInterstitialAd());
    }

    // Job 7's rule: the count must pass the stored threshold, not just reach it.
    @Test
    public void reviewIsDueOnlyPastTheThreshold() {
        g.saveReviewCountThreshold(30);
        g.saveCountForReview(30);
        assertFalse(g.timeToAskForReview());
        g.saveCountForReview(31);
        assertTrue(g.timeToAskForReview());
        // Raising the threshold to 60 makes the same count of 31 no longer due.
        g.saveReviewCountThreshold(60);
        assertFalse(g.timeToAskForReview());
    }

    // Job 11: what is saved comes back on a fresh load; a stored progress array replaces the
    // default whatever its length; missing keys keep the defaults.
    @Test
    public void savedStateSurvivesARestart() {
        g.saveFullVersionStatus(true);
        g.saveAdsPreference(true);
        g.wiringVideoProgress[2] = 1;
        g.saveAdProgressStatus();
        g.saveCountForReview(12);
        g.saveReviewCountThreshold(120);

        // Each field is set by hand to a different value, so each load must bring back the saved
        // one.
        g.hasFullVersion = false;
        g.personalizedAdsStatus = "not chosen";
        g.wiringVideoProgress = new Integer[] {0, 0, 0};
        g.countForReview = 0;
        g.reviewCountThreshold = 30;
        g.loadFullVersionStatus();
        g.loadAdsPreference();
        g.loadAdProgressStatus();
        g.loadCountForReview();
        g.loadReviewCountThreshold();
        assertTrue(g.hasFullVersion);
        assertEquals("true", g.personalizedAdsStatus);
        assertArrayEquals(new Integer[] {0, 0, 1}, g.wiringVideoProgress);
        assertEquals(12, g.countForReview);
        assertEquals(120, g.reviewCountThreshold);

        // Leaves storage holding only a two-element traps array.
        g.getSharedPreferences("shared preferences", 0).edit().clear().putString("trapsVideoProgress", "[2,1]").commit();
        g.loadFullVersionStatus();
        g.loadAdsPreference();
        g.loadAdProgressStatus();
        g.loadReviewCountThreshold();
        assertArrayEquals(new Integer[] {2, 1}, g.trapsVideoProgress);
        // With no key stored, farms keeps its four-zero default.
        assertArrayEquals(new Integer[] {0, 0, 0, 0}, g.farmsVideoProgress);
        // After the clear, hasFullVersion and personalizedAdsStatus still read as before, while
        // the threshold falls from 120 to 30.
        assertTrue(g.hasFullVersion);
        assertEquals("true", g.personalizedAdsStatus);
        assertEquals(30, g.reviewCountThreshold);
    }
}

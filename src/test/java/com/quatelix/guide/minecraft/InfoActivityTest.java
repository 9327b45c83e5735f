/*
 * Robolectric tests of the slide screen, reached from the home list through ItemsActivity or
 * BasicContraptionsAndCircuitsActivity as a user would reach it. They cover moving between slides
 * by button and swipe, description backgrounds, the action-bar buttons, the chain of review
 * prompts, interstitial timing, and the banner and consent dialogue. Setup dismisses the home
 * screen's opening dialogue and stores a non-personalised ads choice. Slide changes animate, so
 * the tests idle the main looper before reading the counter.
 */
package com.quatelix.guide.minecraft;

import static com.quatelix.guide.minecraft.TestSupport.dialogue;
import static com.quatelix.guide.minecraft.TestSupport.follow;
import static com.quatelix.guide.minecraft.TestSupport.press;
import static com.quatelix.guide.minecraft.TestSupport.startApp;
import static com.quatelix.guide.minecraft.TestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * Home-row indices of the two categories openSlides can reach; any row other than ITEMS is
     * treated as the basic contraptions screen.
     */
    static final int ITEMS = 3, BASIC_CONTRAPTIONS = 4;
    /**
     * Entry positions in those lists: LEVER and TRAPPED_CHEST in Items, COMPACT_CLOCK in basic
     * contraptions.
     */
    static final int LEVER = 2, TRAPPED_CHEST = 13, COMPACT_CLOCK = 6;

    MainActivity home;
    Global g;

    @Before
    public void startFromHome() {
        home = startApp();
        dialogue().dismiss();
        g = (Global) home.getApplication();
        g.saveAdsPreference(false);
    }

    /** Opens entry of the category in home row, from the home screen as a user does. */
    InfoActivity openSlides(int homeRow, int entry) {
        ((ListView) home.findViewById(R.id.main_nav_lst)).performItemClick(null, homeRow, homeRow);
        Class<? extends Activity> category = homeRow == ITEMS ? ItemsActivity.class : BasicContraptionsAndCircuitsActivity.class;
        Activity screen = follow(home, category);
        ListView entries = screen.findViewById(homeRow == ITEMS ? R.id.items_nav_lst : R.id.basicContraptionsAndCircuitsNavLst);
        entries.performItemClick(null, entry, entry);
        return follow(screen, InfoActivity.class);
    }

    static void animate() {
        // Runs 600 ms of main-looper time so the slide transition finishes before the counter is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static String text(InfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    static int visibility(InfoActivity info, int id) {
        return info.findViewById(id).getVisibility();
    }

    static int background(InfoActivity info) {
        // Resource id that the description's background drawable was created from.
        return shadowOf(info.findViewById(R.id.descriptionTextView).getBackground()).getCreatedFromResId();
    }

    static void swipe(final View view, float fromX, float toX) {
        // Drags horizontally at height 300 from fromX to toX, feeding each event to the view's own
        // dispatchTouchEvent; going from 400 to 100 is a leftward swipe.
        TestSupport.drag((v, event) -> view.dispatchTouchEvent(event), view, fromX, 300, toX - fromX, 0, 100);
    }

    // Job 6: Next, Back and swipes move between slides; Back hides on the first slide and Next on
    // the last.
    @Test
    public void slidesMoveWithButtonsAndSwipes() {
        InfoActivity info = openSlides(ITEMS, LEVER);
        assertEquals("Lever", text(info, R.id.info_action_bar));
        assertEquals("1/4", text(info, R.id.slideNumTextView));
        assertEquals(View.INVISIBLE, visibility(info, R.id.slide_backBtn));
        assertEquals(View.VISIBLE, visibility(info, R.id.slide_nextBtn));

        info.findViewById(R.id.slide_nextBtn).performClick();
        animate();
        assertEquals("2/4", text(info, R.id.slideNumTextView));
        assertEquals("Levers can be placed on the sides, on top of, or underneath blocks.", text(info, R.id.descriptionTextView));
        assertEquals(View.VISIBLE, visibility(info, R.id.slide_backBtn));

        View scroll = info.findViewById(R.id.mainScrollView);
        // Two leftward swipes move from slide 2 to slide 4.
        swipe(scroll, 400, 100);
        swipe(scroll, 400, 100);
        animate();
        assertEquals("4/4", text(info, R.id.slideNumTextView));
        assertEquals(View.INVISIBLE, visibility(info, R.id.slide_nextBtn));
        swipe(scroll, 400, 100);
        animate();
        assertEquals("4/4", text(info, R.id.slideNumTextView));

        // One rightward swipe and two Back clicks take 4/4 back to 1/4 once the animation has run.
        swipe(scroll, 100, 400);
        info.findViewById(R.id.slide_backBtn).performClick();
        info.findViewById(R.id.slide_backBtn).performClick();
        animate();
        assertEquals("1/4", text(info, R.id.slideNumTextView));
        assertEquals(View.INVISIBLE, visibility(info, R.id.slide_backBtn));
    }

    // Job 6: an empty description gets the transparent background, a text the usual one.
    @Test
    public void emptyDescriptionIsTransparent() {
        InfoActivity info = openSlides(ITEMS, TRAPPED_CHEST);
        // The first slide of this entry has text; the second slide's description is empty.
        assertEquals(R.drawable.text_view_background, background(info));
        // Calls the slide methods directly instead of using the buttons.
        info.openNextSlide();
        animate();
        assertEquals(R.drawable.transparent_tv_background, background(info));
        info.openPreviousSlide();
        animate();
        assertEquals(R.drawable.text_view_background, background(info));
    }

    // Job 6: one slide hides both buttons; the bar's back closes and its home returns home.
    @Test
    public void singleSlideAndBarButtons() {
        InfoActivity info = openSlides(BASIC_CONTRAPTIONS, COMPACT_CLOCK);
        assertEquals("1/1", text(info, R.id.slideNumTextView));
        assertEquals(View.INVISIBLE, visibility(info, R.id.slide_backBtn));
        assertEquals(View.INVISIBLE, visibility(info, R.id.slide_nextBtn));

        info.findViewById(R.id.action_bar_homeBtn).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The flags must equal CLEAR_TOP alone; any extra flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());

        info.findViewById(R.id.action_bar_backBtn).performClick();
        assertTrue(info.isFinishing());
    }

    // Job 7: the prompt comes once the count passes the threshold; Yes, then Later doubles it.
    @Test
    public void reviewPromptYesLaterAndReview() {
        g.saveReviewCountThreshold(30);
        // Starting from 29 with a threshold of 30, the first slide change is not yet due and the
        // second is, one count per change.
        g.saveCountForReview(29);
        InfoActivity info = openSlides(ITEMS, LEVER);
        info.openNextSlide();
        animate();
        assertNull(dialogue());

        info.openNextSlide();
        animate();
        assertEquals("Are you enjoying the app?", title(dialogue()));
        press(dialogue(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Would you be willing to leave a review?", title(dialogue()));
        // Negative here is "Later", which doubles the threshold from 30 to 60.
        press(dialogue(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(60, g.reviewCountThreshold);

        info.openYesRateDialogue();
        // Agreeing to a review opens the store listing and raises the threshold to 1000000, so the
        // prompt does not come back.
        press(dialogue(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(info).getNextStartedActivity();
        assertEquals("market://details?id=com.quatelix.guide.minecraft", store.getDataString());
        assertEquals(1000000, g.reviewCountThreshold);
    }

    // Job 7: No and "Never ask again" both stop the prompt for good.
    @Test
    public void reviewPromptNoAndNeverAskAgain() {
        InfoActivity info = openSlides(ITEMS, LEVER);
        info.openRateDialogue();
        // Neutral on the first prompt is "No"; it leads to the feedback dialogue and sets the same
        // 1000000 threshold.
        press(dialogue(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("We'd like to improve", title(dialogue()));
        assertEquals(1000000, g.reviewCountThreshold);

        g.saveReviewCountThreshold(30);
        info.openYesRateDialogue();
        // Neutral on the review question is "Never ask again".
        press(dialogue(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1000000, g.reviewCountThreshold);
    }

    // Job 8: a slide change shows a loaded interstitial once the interval has passed.
    @Test
    public void slideChangeShowsADueInterstitial() {
        final int[] shown = {0};
        InfoActivity info = openSlides(ITEMS, LEVER);
        // This subclass reports a loaded ad and counts show() calls instead of displaying
        // anything.
        g.mInterstitialAd = new InterstitialAd(info) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                shown[0]++;
            }
        };
        // The interval has not passed yet at this point, so nothing is shown.
        info.openNextSlide();
        animate();
        assertEquals(0, shown[0]);

        // Moving the last time back 61 seconds puts it just past the 60-second boundary that
        // GlobalTest checks.
        g.timeLastAdOrAppOpen = System.currentTimeMillis() / 1000L - 61;
        info.openNextSlide();
        animate();
        assertEquals(1, shown[0]);
    }

    // Job 10 and job 9 on the slide screen: without the full version the banner waits for an ad
    // (none loads here) and consent is asked; with it, the banner is gone.
    @Test
    public void bannerAndConsentOnSlides() {
        // Clears storage and the choice held in memory, so consent counts as never answered.
        g.getSharedPreferences("shared preferences", 0).edit().clear().commit();
        g.personalizedAdsStatus = "not chosen";
        InfoActivity info = openSlides(ITEMS, LEVER);
        assertEquals(View.INVISIBLE, visibility(info, R.id.adView));
        assertEquals("This app shows ads. Can we use your data to show ads that are more relevant?", title(dialogue()));
        press(dialogue(), DialogInterface.BUTTON_POSITIVE);
        // Positive is "yes" to personalised ads, stored as the string "true".
        assertEquals("true", g.personalizedAdsStatus);

        g.hasFullVersion = true;
        info = openSlides(ITEMS, LEVER);
        assertEquals(View.GONE, visibility(info, R.id.adView));
        assertNull(dialogue());
    }
}

/*
 * Robolectric tests that drive the six category screens from the home list. They check that each
 * screen lists its entries, locks the right rows, counts rewarded videos and accepts the
 * full-version upgrade. Before each test the home screen is started and its opening dialogue
 * dismissed, and every screen is reached by clicking a home row. Helpers read rows through the
 * adapter, spot the lock by its resource id and read screen fields by reflection. Several tests
 * change the shared Global progress and full-version fields, which is why lockRuleOnEveryCategory
 * resets hasFullVersion after each screen.
 */
package com.quatelix.guide.minecraft;

import static com.quatelix.guide.minecraft.TestSupport.dialogue;
import static com.quatelix.guide.minecraft.TestSupport.follow;
import static com.quatelix.guide.minecraft.TestSupport.press;
import static com.quatelix.guide.minecraft.TestSupport.startApp;
import static com.quatelix.guide.minecraft.TestSupport.texts;
import static com.quatelix.guide.minecraft.TestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.anjlab.android.iab.v3.Constants;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * Row indices in the Doors list used by the lock tests; the tests rely on both rows starting
     * locked.
     */
    static final int FLUSH_PISTON_DOOR = 3; // locked in DoorsActivity
    static final int CEILING_DOOR = 6; // locked too

    /** The six category screens in home-row order, their lists and their Global progress names. */
    static final Class<?>[] SCREENS = {DoorsActivity.class, TrapsActivity.class, FarmsActivity.class, ItemsActivity.class,
            BasicContraptionsAndCircuitsActivity.class, WiringActivity.class};
    static final int[] LISTS = {R.id.doors_nav_lst, R.id.traps_nav_lst, R.id.farms_nav_lst, R.id.items_nav_lst,
            R.id.basicContraptionsAndCircuitsNavLst, R.id.wiring_nav_lst};
    /**
     * Each name plus "VideoProgress" gives the Global field read by reflection, for example "bcac"
     * gives bcacVideoProgress.
     */
    static final String[] PROGRESS = {"doors", "traps", "farms", "items", "bcac", "wiring"};

    MainActivity home;
    Global g;

    @Before
    public void startFromHome() {
        home = startApp();
        // The home screen opens with a dialogue showing; dismissing it means later dialogue()
        // calls see only the dialogues each test opens.
        dialogue().dismiss();
        g = (Global) home.getApplication();
    }

    @SuppressWarnings("unchecked")
    Activity open(int homeRow, Class<?> screen) {
        ListView list = home.findViewById(R.id.main_nav_lst);
        // Position and id are both the home row index; no row view is passed to fire the click.
        list.performItemClick(null, homeRow, homeRow);
        return follow(home, (Class<? extends Activity>) screen);
    }

    DoorsActivity openDoors() {
        return (DoorsActivity) open(0, DoorsActivity.class);
    }

    static View row(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        // Builds a fresh row view from the adapter, so the check does not depend on which rows are
        // on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static boolean showsLock(Activity screen, int listId, int position) {
        Drawable lock = ((ImageView) row(screen, listId, position).findViewById(R.id.lockIcon)).getDrawable();
        // A row counts as locked only if its lock image was created from lock_icon; an empty image
        // or any other drawable reads as unlocked.
        return lock != null && shadowOf(lock).getCreatedFromResId() == R.drawable.lock_icon;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object screen, String name) throws Exception {
        // Reads a field declared on the screen's own class. getDeclaredField does not search
        // superclasses and no setAccessible call is made, so the field must be accessible from
        // this package.
        return (T) screen.getClass().getDeclaredField(name).get(screen);
    }

    // Job 3 on all six screens: one row an entry, as many texts as slides in each entry, and a
    // tap on a row opens its slides.
    @Test
    public void everyCategoryListsItsEntriesAndOpensThem() throws Exception {
        for (int s = 0; s < SCREENS.length; s++) {
            Activity screen = open(s, SCREENS[s]);
            List<String> titles = field(screen, "titles");
            List<List<String>> descriptions = field(screen, "infoDescriptions");
            List<List<Integer>> images = field(screen, "infoDrawables");
            ListView list = screen.findViewById(LISTS[s]);
            assertEquals(titles.size(), list.getAdapter().getCount());
            for (int i = 0; i < titles.size(); i++) {
                // The title is the failure message, so a mismatch names the entry whose
                // description and image counts differ.
                assertEquals(titles.get(i), descriptions.get(i).size(), images.get(i).size());
            }

            list.performItemClick(null, 0, 0);
            InfoActivity info = follow(screen, InfoActivity.class);
            assertEquals(titles.get(0), ((TextView) info.findViewById(R.id.info_action_bar)).getText().toString());
            // The counter starts at 1 out of the entry's image count, for example "1/4" for four
            // images.
            assertEquals("1/" + images.get(0).size(), ((TextView) info.findViewById(R.id.slideNumTextView)).getText().toString());
            assertEquals(descriptions.get(0).get(0), ((TextView) info.findViewById(R.id.descriptionTextView)).getText().toString());
        }
    }

    // The lock rule of navClicked and populateList on all six screens: a locked row shows the lock
    // and asks, until two videos are watched for it or the full version is owned.
    @Test
    public void lockRuleOnEveryCategory() throws Exception {
        for (int s = 0; s < SCREENS.length; s++) {
            Activity screen = open(s, SCREENS[s]);
            // Per-row lock flags for this screen; the first pass runs with whatever video progress
            // and full-version state the app starts with.
            Boolean[] locked = field(screen, "locked");
            for (int i = 0; i < locked.length; i++) {
                assertEquals(screen + " row " + i, locked[i], showsLock(screen, LISTS[s], i));
                ((ListView) screen.findViewById(LISTS[s])).performItemClick(null, i, i);
                if (locked[i]) {
                    assertEquals("Watch Videos or Upgrade to Unlock", title(dialogue()));
                    dialogue().dismiss();
                }
                else {
                    follow(screen, InfoActivity.class);
                }
            }
            // Filled in place, so the screen opened next sees the new counts.
            Integer[] progress = (Integer[]) Global.class.getDeclaredField(PROGRESS[s] + "VideoProgress").get(g);
            for (boolean fullVersion : new boolean[] {false, true}) {
                // The first pass has two videos for every row and no full version; the second has
                // zero videos but the full version. Either one alone must remove every lock.
                Arrays.fill(progress, fullVersion ? 0 : 2);
                g.hasFullVersion = fullVersion;
                screen = open(s, SCREENS[s]);
                for (int i = 0; i < locked.length; i++) {
                    assertFalse(showsLock(screen, LISTS[s], i));
                    ((ListView) screen.findViewById(LISTS[s])).performItemClick(null, i, i);
                    follow(screen, InfoActivity.class);
                }
            }
            // The second pass left hasFullVersion true, so it is set back before the next screen.
            g.hasFullVersion = false;
        }
    }

    // Job 3: the back button closes the screen; the scroll position kept on opening an entry comes
    // back on return.
    @Test
    public void backClosesAndScrollPositionIsRestored() {
        DoorsActivity doors = openDoors();
        ListView list = doors.findViewById(R.id.doors_nav_lst);
        list.setSelection(2);
        // Lets the list lay out so setSelection takes effect before the click.
        TestSupport.idle();
        // Row 5 is clicked, but the stored index is the first visible row, 2.
        list.performItemClick(null, 5, 5);
        assertEquals(Integer.valueOf(2), g.doorsPositionIndex);

        doors.findViewById(R.id.doors_backBtn).performClick();
        assertTrue(doors.isFinishing());

        DoorsActivity again = openDoors();
        // A new DoorsActivity reads the stored index and scrolls back to row 2.
        assertEquals(2, ((ListView) again.findViewById(R.id.doors_nav_lst)).getFirstVisiblePosition());
    }

    // Job 4: a locked row asks, with the videos still to watch; "No thanks" closes.
    @Test
    public void lockedRowAsksToWatchVideosOrUpgrade() {
        DoorsActivity doors = openDoors();
        doors.navClicked(FLUSH_PISTON_DOOR);
        AlertDialog ask = dialogue();
        assertEquals("Watch Videos or Upgrade to Unlock", title(ask));
        // The second text of the dialogue gives the number of videos still needed: 2 with no
        // progress.
        assertTrue(texts(ask).get(1).contains("(2 remaining)"));
        // On this dialogue, neutral is "No thanks"; it closes the dialogue and starts nothing.
        press(ask, DialogInterface.BUTTON_NEUTRAL);
        assertNull(dialogue());
        assertNull(shadowOf(doors).getNextStartedActivity());

        g.doorsVideoProgress[FLUSH_PISTON_DOOR] = 1;
        doors.navClicked(FLUSH_PISTON_DOOR);
        assertTrue(texts(dialogue()).get(1).contains("(1 remaining)"));
    }

    // Job 4: with no ad loaded, the user is told and a new load starts.
    @Test
    public void watchVideoWithoutAnAdSaysSoAndReloads() {
        DoorsActivity doors = openDoors();
        RewardedAd before = g.rewardedAd;
        doors.navClicked(FLUSH_PISTON_DOOR);
        // Negative is the watch-video button on the lock dialogue.
        press(dialogue(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Ad failed to load", title(dialogue()));
        // A failed show replaces g.rewardedAd with a new object, which is the reload.
        assertNotSame(before, g.rewardedAd);
    }

    // Job 4: each reward counts one video and is saved at once; the second unlocks the row.
    @Test
    public void twoRewardedVideosUnlockTheRow() {
        DoorsActivity doors = openDoors();
        for (int video = 1; video <= 2; video++) {
            g.rewardedAd = new TestSupport.LoadedRewardedAd(doors);
            doors.navClicked(FLUSH_PISTON_DOOR);
            press(dialogue(), DialogInterface.BUTTON_NEGATIVE);
            // The array is wiped and reloaded from storage, so the check proves the count was
            // saved, not just kept in memory.
            g.doorsVideoProgress = new Integer[7];
            g.loadAdProgressStatus();
            assertEquals(Integer.valueOf(video), g.doorsVideoProgress[FLUSH_PISTON_DOOR]);
        }
        // After two rewards row 3 is open, while row 6, which got no videos, stays locked.
        assertFalse(showsLock(doors, R.id.doors_nav_lst, FLUSH_PISTON_DOOR));
        assertTrue(showsLock(doors, R.id.doors_nav_lst, CEILING_DOOR));
        doors.navClicked(FLUSH_PISTON_DOOR);
        follow(doors, InfoActivity.class);
    }

    // Job 5 from the lock dialogue: the stand-in store takes no payment; a completed purchase
    // grants and saves the full version and drops every lock.
    @Test
    public void upgradeFromLockDialogue() {
        DoorsActivity doors = openDoors();
        doors.navClicked(FLUSH_PISTON_DOOR);
        // With the screen's own billing processor, Upgrade ends in the error dialogue.
        press(dialogue(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error Purchasing", title(dialogue()));
        dialogue().dismiss();

        // TestSupport.Store completes the purchase, so the success path runs.
        doors.bp = new TestSupport.Store(doors);
        doors.navClicked(FLUSH_PISTON_DOOR);
        press(dialogue(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Purchase Successful", title(dialogue()));
        // Clearing the field and reloading it shows that the full version was written to storage.
        g.hasFullVersion = false;
        g.loadFullVersionStatus();
        assertTrue(g.hasFullVersion);
        assertFalse(showsLock(doors, R.id.doors_nav_lst, FLUSH_PISTON_DOOR));
        // Row 6 has no videos, so only the full version explains why its lock is gone.
        assertFalse(showsLock(doors, R.id.doors_nav_lst, CEILING_DOOR));
    }

    // Job 5: the other answers a store can give.
    @Test
    public void upgradeAnswersOfTheStore() {
        DoorsActivity doors = openDoors();
        TestSupport.Store store = new TestSupport.Store(doors);
        doors.bp = store;

        store.supported = false;
        doors.upgradeAction();
        assertEquals("In-app Billing Services Not Available", title(dialogue()));
        dialogue().dismiss();

        store.supported = true;
        // A user-cancel error shows no dialogue and grants nothing, matching the cancel check in
        // the billing-error handler.
        store.errorCode = Constants.BILLING_RESPONSE_RESULT_USER_CANCELED;
        doors.upgradeAction();
        assertNull(dialogue());
        assertFalse(g.hasFullVersion);

        // An owned product is restored without a purchase: the full version is granted and the
        // user is told.
        store.owned = true;
        doors.upgradeAction();
        assertEquals("You've already purchased this", title(dialogue()));
        assertTrue(g.hasFullVersion);
    }
}

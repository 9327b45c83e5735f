/*
 * Resolves the launch intent from the package manager, builds whichever activity it names with the
 * full lifecycle, then reads the home list's row titles and the texts of the newest dialogue,
 * prints them and asserts them. collectTexts is also what TestSupport uses to read dialogue
 * titles, so its depth-first visit order decides which text counts as first.
 */
package com.quatelix.guide.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: the launcher activity named in the manifest, taken through its whole start as a
 * launcher would, and what the home screen then shows. The README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherStartsTheHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry; if there were none, this returns
        // null and the next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cast of a Class is not checked at run time, hence the suppressed warning on the
        // method.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        ListView list = home.findViewById(R.id.main_nav_lst);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each index, as the list
            // does on first display.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.centeredTitleTextView)).getText().toString());
        }
        // The consent dialogue opened during start should be the newest one; if no dialogue exists
        // this is null and the following line throws.
        Dialog dialogue = ShadowDialog.getLatestDialog();
        List<String> dialogueTexts = new ArrayList<>();
        collectTexts(dialogue.getWindow().getDecorView(), dialogueTexts);

        System.out.println("Started " + home.getClass().getSimpleName() + " in " + home.getApplication().getClass().getSimpleName());
        System.out.println("Home rows: " + rows);
        System.out.println("Dialogue: " + dialogueTexts);

        assertEquals(MainActivity.class, home.getClass());
        assertEquals("[Doors, Traps, Farms, Items, Basic Contraptions and Circuits, Wiring]", rows.toString());
        assertTrue(dialogue.isShowing());
        // Index zero is the first visible non-empty text in tree order, which stands for the
        // dialogue's title.
        assertTrue(dialogueTexts.get(0).startsWith("This app shows ads."));
    }

    /**
     * Visits the tree depth first, children in index order, skipping any view that is not VISIBLE
     * along with its whole subtree; buttons are TextViews, so their labels are collected too.
     */
    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

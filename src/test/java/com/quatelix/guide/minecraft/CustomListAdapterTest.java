/*
 * Checks CustomListAdapter rows for a rated, locked entry and for an unrated (-1) open entry, then
 * passes the unrated row back as the recycled view to see the rated state restored. Images are
 * compared by the resource id their drawables were created from.
 */
package com.quatelix.guide.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomListAdapterTest {

    /**
     * Returns the source resource id of the drawable, or 0 when the image view holds none, so "no
     * image" compares as 0.
     */
    static int res(View row, int id) {
        Drawable d = ((ImageView) row.findViewById(id)).getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // A difficulty fills that many stars beside the title; -1 shows the title centred, no stars,
    // in a 60dp row; a locked entry shows the lock.
    @Test
    public void difficultyStarsCentredTitleAndLock() {
        Context context = RuntimeEnvironment.getApplication();
        // As the checks below show, the arguments are the title, the difficulty, the locked flag
        // and the cover image.
        CustomListAdapter adapter = new CustomListAdapter(context, R.layout.custom_list_entry, Arrays.asList(
                new ListEntry("Crusher", 3, true, R.drawable.crusher_cover_img),
                new ListEntry("Wiring", -1, false, R.drawable.downward_signal_cover_img)));

        View rated = adapter.getView(0, null, null);
        assertEquals("Crusher", text(rated, R.id.titleTextView));
        assertEquals("", text(rated, R.id.centeredTitleTextView));
        int[] stars = {R.id.rating1, R.id.rating2, R.id.rating3, R.id.rating4, R.id.rating5};
        for (int i = 0; i < 5; i++) {
            // Difficulty 3 gives filled stars at indices 0 to 2 and empty stars at 3 and 4.
            assertEquals(i < 3 ? R.drawable.rating_star_filled : R.drawable.rating_star_empty, res(rated, stars[i]));
        }
        assertEquals(R.drawable.lock_icon, res(rated, R.id.lockIcon));
        assertEquals(R.drawable.crusher_cover_img, res(rated, R.id.imageView));

        View centred = adapter.getView(1, null, null);
        assertEquals("", text(centred, R.id.titleTextView));
        assertEquals("Wiring", text(centred, R.id.centeredTitleTextView));
        assertEquals("", text(centred, R.id.difficultyTextTV));
        assertEquals(0, res(centred, R.id.rating1));
        assertNull(((ImageView) centred.findViewById(R.id.lockIcon)).getDrawable());
        float density = context.getResources().getDisplayMetrics().density;
        // 60dp is turned into pixels using the display density and truncated to int, as the
        // adapter's height is expected to be.
        assertEquals((int) (60 * density), centred.findViewById(R.id.topLinearLayout).getLayoutParams().height);

        // The list recycles that row for a rated entry: no centred title left, full height back.
        View recycled = adapter.getView(0, centred, null);
        assertEquals("Crusher", text(recycled, R.id.titleTextView));
        assertEquals("", text(recycled, R.id.centeredTitleTextView));
        // The rated row's height is the reference, so the check does not depend on a fixed pixel
        // number.
        assertEquals(rated.findViewById(R.id.topLinearLayout).getLayoutParams().height,
                recycled.findViewById(R.id.topLinearLayout).getLayoutParams().height);
    }
}

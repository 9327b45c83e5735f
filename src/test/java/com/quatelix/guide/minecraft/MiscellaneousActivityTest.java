/*
 * Builds MiscellaneousActivity through Robolectric's full lifecycle and checks that the adapter
 * behind its list reports zero rows.
 */
package com.quatelix.guide.minecraft;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiscellaneousActivityTest {

    // Job 12: the screen starts and shows its list, which holds no entries.
    @Test
    public void startsWithItsEmptyList() {
        // setup() runs create, start and resume and makes the activity visible, so the layout and
        // its adapter exist before the lookup.
        MiscellaneousActivity misc = Robolectric.buildActivity(MiscellaneousActivity.class).setup().get();
        ListView list = misc.findViewById(R.id.miscellaneous_nav_lst);
        assertEquals(0, list.getAdapter().getCount());
    }
}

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

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // Job 1: each row shows its cover and a centred title, and a tap opens that category.
    @Test
    public void homeRowOpensItsCategory() {
        MainActivity home = startApp();
        dialogue().dismiss();
        ListView list = home.findViewById(R.id.main_nav_lst);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Traps", ((TextView) row.findViewById(R.id.centeredTitleTextView)).getText().toString());
        assertEquals(R.drawable.lava_trap_cover_img, shadowOf(((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());

        list.performItemClick(row, 1, 1);
        TrapsActivity traps = follow(home, TrapsActivity.class);
        assertEquals(5, ((ListView) traps.findViewById(R.id.traps_nav_lst)).getAdapter().getCount());
    }

    // Job 2.
    @Test
    public void settingsButtonOpensSettings() {
        MainActivity home = startApp();
        home.findViewById(R.id.settingsBtn).performClick();
        follow(home, SettingsActivity.class);
    }

    // Job 9: each answer is stored, and a stored answer is not asked again.
    @Test
    public void consentAnswersAreStoredAndNotAskedAgain() {
        Global g = (Global) RuntimeEnvironment.getApplication();
        startApp();
        assertEquals("This app shows ads. Can we use your data to show ads that are more relevant?", title(dialogue()));
        press(dialogue(), DialogInterface.BUTTON_NEGATIVE);
        g.personalizedAdsStatus = "not chosen";
        g.loadAdsPreference();
        assertEquals("false", g.personalizedAdsStatus);
        startApp();
        assertNull(dialogue());

        g.getSharedPreferences("shared preferences", 0).edit().clear().commit();
        g.personalizedAdsStatus = "not chosen";
        startApp();
        press(dialogue(), DialogInterface.BUTTON_POSITIVE);
        g.personalizedAdsStatus = "not chosen";
        g.loadAdsPreference();
        assertEquals("true", g.personalizedAdsStatus);
    }

    // Job 9 with job 5: the consent dialogue's third button opens UpgradeDialogue, whose upgrade
    // goes to the store; the stand-in takes no payment, so it ends in the error message.
    @Test
    public void consentUpgradeOpensUpgradeDialogue() {
        startApp();
        press(dialogue(), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog upgrade = dialogue();
        assertEquals("Upgrade to Full Version?", title(upgrade));

        press(upgrade, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error Purchasing", title(dialogue()));
    }

    // With the full version, no consent is asked and no ad is loaded.
    @Test
    public void fullVersionSkipsConsentAndAds() {
        Global g = (Global) RuntimeEnvironment.getApplication();
        g.saveFullVersionStatus(true);
        g.hasFullVersion = false;
        startApp();
        assertNull(dialogue());
        assertNull(g.rewardedAd);
        assertTrue(g.hasFullVersion);
    }
}

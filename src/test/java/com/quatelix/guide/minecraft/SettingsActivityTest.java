/*
 * Drives SettingsActivity, once reached from the home screen and once built alone, checking that
 * the personalised-ads switch shows and saves the consent answer and that the upgrade dialogue
 * reaches each billing outcome. The first test keeps the default BillingProcessor, whose purchase
 * reports a billing error; the second puts a TestSupport.Store into the activity's bp field so
 * success and already-owned answers can be produced.
 */
package com.quatelix.guide.minecraft;

import static com.quatelix.guide.minecraft.TestSupport.dialogue;
import static com.quatelix.guide.minecraft.TestSupport.follow;
import static com.quatelix.guide.minecraft.TestSupport.press;
import static com.quatelix.guide.minecraft.TestSupport.startApp;
import static com.quatelix.guide.minecraft.TestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    // Issue 4: the stored ad choice is shown and a change is saved; upgrade opens the upgrade
    // dialogue, which ends in the stand-in store's error; back closes.
    @Test
    public void settingsShowAndSaveTheAdChoiceAndOfferTheUpgrade() {
        MainActivity home = startApp();
        // Answering yes to consent stores the personalised choice, which is why the switch must
        // start checked.
        press(dialogue(), DialogInterface.BUTTON_POSITIVE);
        home.findViewById(R.id.settingsBtn).performClick();
        SettingsActivity settings = follow(home, SettingsActivity.class);
        Global g = settings.g;

        Switch personalized = settings.findViewById(R.id.personalizedAdsSwitch);
        assertTrue(personalized.isChecked());
        personalized.performClick();
        // Resetting the field before reloading makes the assertion read what was saved, not what
        // the click left in memory.
        g.personalizedAdsStatus = "not chosen";
        g.loadAdsPreference();
        assertEquals("false", g.personalizedAdsStatus);

        settings.findViewById(R.id.upgradeBtn).performClick();
        assertEquals("Upgrade to Full Version?", title(dialogue()));
        press(dialogue(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error Purchasing", title(dialogue()));
        dialogue().dismiss();

        settings.findViewById(R.id.settings_backBtn).performClick();
        assertTrue(settings.isFinishing());
        // The purchase ended in an error, so the full version must still be off.
        assertFalse(g.hasFullVersion);
    }

    // The upgrade dialogue through a store that completes the purchase, and one that says it is
    // already owned.
    @Test
    public void upgradeDialogueGrantsTheFullVersion() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestSupport.Store store = new TestSupport.Store(settings);
        // Store takes the activity as its billing handler, so its purchase callbacks land on this
        // same activity; it replaces the processor made during setup.
        settings.bp = store;
        settings.openUpgradeDialogue();
        press(dialogue(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Purchase Successful", title(dialogue()));
        assertTrue(settings.g.hasFullVersion);

        // Clears the saved full-version flag so the second round starts from an unpurchased state
        // in storage.
        settings.g.saveFullVersionStatus(false);
        // isPurchased now answers yes, while purchase still calls onProductPurchased because
        // errorCode stays -1.
        store.owned = true;
        settings.openUpgradeDialogue();
        press(dialogue(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("You've already purchased this", title(dialogue()));
        assertTrue(settings.g.hasFullVersion);
    }
}

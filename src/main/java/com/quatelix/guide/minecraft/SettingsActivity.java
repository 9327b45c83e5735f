/*
 * Settings screen that lets the user change the stored ad-personalisation choice and start a
 * full-version purchase. onCreate creates a billing processor with this activity as its handler,
 * reads the saved preference from the shared Global application object, and wires the back, switch
 * and upgrade buttons. The upgrade button hands bp and g to an UpgradeDialogue, and the purchase
 * result comes back here through onProductPurchased or onBillingError. For that to happen,
 * onActivityResult must give each result to bp first, and onDestroy releases bp.
 */
package com.quatelix.guide.minecraft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Lets the user change the ad-personalisation choice that the consent dialogue asks only once,
 * and upgrade to the full version.
 */
public class SettingsActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    /**
     * Application object shared with the other screens; the full-version and ad-preference state
     * live there.
     */
    Global g;
    BillingProcessor bp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The processor reports to this activity through the IBillingHandler callbacks below, and
        // it is set before any button can be pressed, so openUpgradeDialogue never sees bp unset.
        bp = BillingProcessor.newBillingProcessor(this, getString(R.string.license_key), this);
        bp.initialize();

        g = (Global) getApplication();
        // Refreshes personalizedAdsStatus from storage, so the switch below shows the saved choice
        // rather than whatever the field held before.
        g.loadAdsPreference();

        findViewById(R.id.settings_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Checked only when the stored choice is "true"; "not chosen" shows unchecked.
        Switch personalizedAdsSwitch = findViewById(R.id.personalizedAdsSwitch);
        personalizedAdsSwitch.setChecked(g.personalizedAdsStatus.equals("true"));
        personalizedAdsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once; there is no separate save step when leaving the
                // screen.
                g.saveAdsPreference(isChecked);
            }
        });

        findViewById(R.id.upgradeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUpgradeDialogue();
            }
        });
    }

    public void openUpgradeDialogue() {
        UpgradeDialogue upgradeDialogue = new UpgradeDialogue(bp, g, SettingsActivity.this, getSupportFragmentManager());
        upgradeDialogue.dialogueTitle = "Upgrade to Full Version?";
        upgradeDialogue.dialogueMessage = "Upgrade to the Full Version to remove ads and unlock all content.";
        upgradeDialogue.showUpgradeDialogue();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Grants the full version in Global first, then shows the success message.
        g.giveProduct();
        openPurchasedDialogue();
    }

    @Override
    public void onPurchaseHistoryRestored() {}

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // A user cancelling the purchase flow gets no message; every other error code shows the
        // "not charged" dialogue.
        if (errorCode != Constants.BILLING_RESPONSE_RESULT_USER_CANCELED) {
            openErrorDialogue();
        }
    }

    @Override
    public void onBillingInitialized() {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // bp sees every result first, and only results it does not claim reach the default
        // handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Frees the billing connection before the activity is destroyed.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {}

    public void openPurchasedDialogue() {
        SimpleDialogue simpleDialogue = new SimpleDialogue(this, getSupportFragmentManager());
        simpleDialogue.dialogueTitle = "Purchase Successful";
        simpleDialogue.dialogueMessage = "";
        simpleDialogue.showSimpleDialogue();
    }

    public void openErrorDialogue() {
        SimpleDialogue simpleDialogue = new SimpleDialogue(this, getSupportFragmentManager());
        simpleDialogue.dialogueTitle = "Error Purchasing";
        simpleDialogue.dialogueMessage = "You have not been charged. Please try again.";
        simpleDialogue.showSimpleDialogue();
    }
}

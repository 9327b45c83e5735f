/*
 * Upgrade-offer dialogue that keeps SimpleDialogue's layout and styling but replaces its buttons
 * with "No thanks" and "Upgrade". Pressing Upgrade runs upgradeAction. It first checks billing
 * support, then either restores an existing purchase through Global or starts a purchase through
 * bp from the given activity. Any follow-up message is shown as a new SimpleDialogue on the same
 * fragment manager.
 */
package com.quatelix.guide.minecraft;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.BillingProcessor;

/**
 * Offers the full version. Its upgrade button buys it through bp, whose result reaches the
 * activity's IBillingHandler, as the lock dialogue's "Upgrade" does on the category screens.
 */
public class UpgradeDialogue extends SimpleDialogue {

    BillingProcessor bp;
    Global g;
    Activity activity;

    public UpgradeDialogue(BillingProcessor bp, Global g, Activity activity, FragmentManager fragmentManager) {
        super(activity, fragmentManager);
        this.bp = bp;
        this.g = g;
        this.activity = activity;
    }

    public void showUpgradeDialogue() {
        show(fragmentManager, "upgrade dialogue");
    }

    @Override
    void setButtons(AlertDialog.Builder builder) {
        // With a null listener, "No thanks" only closes the dialogue.
        builder.setNegativeButton("No thanks", null);
        builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                upgradeAction();
            }
        });
    }

    public void upgradeAction() {
        if (bp.isOneTimePurchaseSupported()) {
            // A product that is already owned is granted locally, with no new purchase flow.
            if (bp.isPurchased(g.productID)) {
                g.giveProduct();
                openSimpleDialogue("You've already purchased this", "Your purchase has been restored");
            }
            else {
                // The result arrives later in the activity's billing callbacks, not here.
                bp.purchase(activity, g.productID);
            }
        }
        else {
            openSimpleDialogue("In-app Billing Services Not Available", "This device does not support in-app billing services");
        }
    }

    void openSimpleDialogue(String title, String message) {
        SimpleDialogue simpleDialogue = new SimpleDialogue(activity, fragmentManager);
        simpleDialogue.dialogueTitle = title;
        simpleDialogue.dialogueMessage = message;
        simpleDialogue.showSimpleDialogue();
    }
}

/*
 * Shows a scrollable list of eleven redstone builds and opens InfoActivity with a build's images
 * and text when its row may be viewed. Each row is gated by state in the shared Global: the
 * full-version flag, this screen's lock array, and a per-row count of rewarded videos watched,
 * where two unlock a row. A locked row shows a dialog that either plays a rewarded ad, whose
 * reward raises the count and rebuilds the list, or starts a one-time purchase through
 * BillingProcessor. That purchase's result comes back through onActivityResult and the
 * IBillingHandler callbacks. The scroll position is stored in Global before leaving the list and
 * reapplied on return or after a reward.
 */
package com.quatelix.guide.minecraft;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IBillingHandler so that the BillingProcessor created in onCreate reports purchase
 * results and errors to this activity.
 */
public class BasicContraptionsAndCircuitsActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    Global g;
    ListView navList;
    /**
     * Five parallel collections describe the rows: titles, infoDescriptions, coverPhotoDrawables,
     * infoDrawables and correspondingDifficulties. Entry i of each belongs to row i, so a row
     * added to one must be added to all of them at the same index, or populateList and navClicked
     * will pair the wrong data or go out of range.
     */
    ArrayList<String> titles = new ArrayList<String>();
    /**
     * One inner list of description strings per row, passed whole to InfoActivity; its length need
     * not match that row's image list.
     */
    ArrayList<ArrayList<String>> infoDescriptions = new ArrayList<ArrayList<String>>();
    ArrayList<Integer> coverPhotoDrawables = new ArrayList<Integer>();
    ArrayList<ArrayList<Integer>> infoDrawables = new ArrayList<ArrayList<Integer>>();
    /**
     * Difficulty value handed to each ListEntry, one per row; holds eleven entries to match the
     * eleven titles.
     */
    Integer[] correspondingDifficulties = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

    /**
     * A row whose entry is true stays closed unless the full version is owned or that row's video
     * count in Global has reached 2.
     */
    Boolean[] locked = {false, false, false, false, false, false, false, false, false, false, false};

    BillingProcessor bp;

    /**
     * Defaults to true when the extra is absent, so the saved scroll position is restored on opening
     * unless a caller passes false.
     */
    boolean cameFromInfo = true;

    /**
     * Overridden with an empty body, so super is not called and nothing is written to outState;
     * the scroll position survives through Global instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_contraptions_and_circuits);

        cameFromInfo = getIntent().getBooleanExtra("cameFromInfo", true);

        // The processor is kept in bp because onActivityResult forwards purchase results to it and
        // onDestroy releases it.
        bp = BillingProcessor.newBillingProcessor(this, getString(R.string.license_key), this);

        bp.initialize();

        // Row order here fixes the index used by every other collection and by Global's bcac
        // arrays.
        titles.add("NOT Gate");
        titles.add("OR Gate");
        titles.add("AND Gate");
        titles.add("NOR Gate");
        titles.add("NOT AND Gate");
        titles.add("Basic Clock");
        titles.add("Compact Clock");
        titles.add("Super Fast Clock");
        titles.add("Button as a Switch");
        titles.add("Circuit Breaker");
        titles.add("Double Sticky Piston");

        coverPhotoDrawables.add(R.drawable.not_gate_cover_img);
        coverPhotoDrawables.add(R.drawable.or_gate_cover_img);
        coverPhotoDrawables.add(R.drawable.and_gate_cover_img);
        coverPhotoDrawables.add(R.drawable.nor_gate_cover_img);
        coverPhotoDrawables.add(R.drawable.not_and_gate_cover_img);
        coverPhotoDrawables.add(R.drawable.basic_clock_cover_img);
        coverPhotoDrawables.add(R.drawable.compact_clock_cover_img);
        coverPhotoDrawables.add(R.drawable.super_fast_clock_cover_img);
        coverPhotoDrawables.add(R.drawable.button_as_a_switch_cover_img);
        coverPhotoDrawables.add(R.drawable.circuit_breaker_cover_img);
        coverPhotoDrawables.add(R.drawable.double_sticky_piston_cover_img);

        // Each build adds a description list and then an image list, in the same order as the
        // titles above, so both outer lists grow in step.
        ArrayList<String> infoDescriptionChild = new ArrayList<String>();
        infoDescriptionChild.add("A redstone torch attached to a block inverts a signal.");
        infoDescriptionChild.add("");
        infoDescriptions.add(infoDescriptionChild);

        ArrayList<Integer> infoDrawableChild = new ArrayList<Integer>();
        infoDrawableChild.add(R.drawable.not_gate_img_1);
        infoDrawableChild.add(R.drawable.not_gate_img_2);
        infoDrawables.add(infoDrawableChild);

        infoDescriptionChild = new ArrayList<String>();
        infoDescriptionChild.add("A signal is transmitted when either power source is active.");
        infoDescriptionChild.add("");
        infoDescriptions.add(infoDescriptionChild);

        infoDrawableChild = new ArrayList<Integer>();
        infoDrawableChild.add(R.drawable.or_gate_img_1);
        infoDrawableChild.add(R.drawable.or_gate_img_2);
        infoDrawables.add(infoDrawableChild);

        infoDescriptionChild = new ArrayList<String>();
        infoDescriptionChild.add("A signal is transmitted when both power sources are active.");
        infoDescriptionChild.add("");
        infoDescriptions.add(infoDescriptionChild);

        infoDrawableChild = new ArrayList<Integer>();
        infoDrawableChild.add(R.drawable.and_gate_img_1);
        infoDrawableChild.add(R.drawable.and_gate_img_2);
        infoDrawables.add(infoDrawableChild);

        infoDescriptionChild = new ArrayList<String>();
        infoDescriptionChild.add("A signal is transmitted when neither input is active.");
        infoDescriptionChild.add("");
        infoDescriptions.add(infoDescriptionChild);

        infoDrawableChild = new ArrayList<Integer>();
        infoDrawableChild.add(R.drawable.nor_gate_img_1);
        infoDrawableChild.add(R.drawable.nor_gate_img_2);
        infoDrawables.add(infoDrawableChild);

        infoDescriptionChild = new ArrayList<String>();
        infoDescriptionChild.add("A signal is transmitted in all cases except when both power sources are active.");
        infoDescriptionChild.add("");
        infoDescriptions.add(infoDescriptionChild);

        infoDrawableChild = new ArrayList<Integer>();
        infoDrawableChild.add(R.drawable.not_and_gate_img_1);
        infoDrawableChild.add(R.drawable.not_and_gate_img_2);
        infoDrawables.add(infoDrawableChild);

        infoDescriptionChild = new ArrayList<String>();
        infoDescriptionChild.add("A clock generates a repeating redstone signal. To build, set up the repeaters and redstone as shown, and set the delays on the repeaters. Increasing the delays will make the clock go slower.");
        infoDescriptionChild.add("To start the clock, place a redstone torch next to one of the pieces of redstone dust and quickly remove it.");
        infoDescriptions.add(infoDescriptionChild);

        infoDrawableChild = new ArrayList<Integer>();
        infoDrawableChild.add(R.drawable.basic_clock_img_1);
        infoDrawableChild.add(R.drawable.basic_clock_img_2);
        infoDrawables.add(infoDrawableChild);

        infoDescriptionChild = new ArrayList<String>();
        infoDescriptionChild.add("Place blocks as shown. Set the repeater to at least the second level to keep the clock from burning out. Place the torch last.");
        infoDescriptions.add(infoDescriptionChild);

        infoDrawableChild = new ArrayList<Integer>();
        infoDrawableChild.add(R.drawable.compact_clock_img_1);
        infoDrawables.add(infoDrawableChild);

        infoDescriptionChild = new ArrayList<String>();
        infoDescriptionChild.add("Place blocks as shown. Turn the comparator to subtract mode (front torch on), then turn on the lever.");
        infoDescriptions.add(infoDescriptionChild);

        infoDrawableChild = new ArrayList<Integer>();
        infoDrawableChild.add(R.drawable.super_fast_clock_img_1);
        infoDrawables.add(infoDrawableChild);

        infoDescriptionChild = new ArrayList<String>();
        infoDescriptionChild.add("This circuit uses a pulse to switch the output signal on and off.");
        infoDescriptionChild.add("Place a dropper and hopper facing into each other. To place the hopper facing the dropper without opening the dropper, crouch while placing the hopper.");
        infoDescriptionChild.add("Place blocks and redstone components as shown. Set the redstone repeater to 2 ticks. To place the redstone dust on the hopper, crouch while placing it.");
        infoDescriptions.add(infoDescriptionChild);

        infoDrawableChild = new ArrayList<Integer>();
        infoDrawableChild.add(R.drawable.button_as_a_switch_img_1);
        infoDrawableChild.add(R.drawable.button_as_a_switch_img_2);
        infoDrawableChild.add(R.drawable.button_as_a_switch_img_3);
        infoDrawables.add(infoDrawableChild);

        infoDescriptionChild = new ArrayList<String>();
        infoDescriptionChild.add("This device allows a redstone signal to be cut off by another redstone signal. Make sure to use a sticky piston instead of a regular piston.");
        infoDescriptionChild.add("");
        infoDescriptions.add(infoDescriptionChild);

        infoDrawableChild = new ArrayList<Integer>();
        infoDrawableChild.add(R.drawable.circuit_breaker_img_1);
        infoDrawableChild.add(R.drawable.circuit_breaker_img_2);
        infoDrawables.add(infoDrawableChild);

        infoDescriptionChild = new ArrayList<String>();
        infoDescriptionChild.add("This can be used to push and pull blocks 2 spaces instead of 1. Place the items as shown, with all redstone repeaters set to a delay of 4.");
        infoDescriptionChild.add("");
        infoDescriptions.add(infoDescriptionChild);

        infoDrawableChild = new ArrayList<Integer>();
        infoDrawableChild.add(R.drawable.double_sticky_piston_img_1);
        infoDrawableChild.add(R.drawable.double_sticky_piston_img_2);
        infoDrawables.add(infoDrawableChild);

        // Global must be set before populateList runs, since that method reads hasFullVersion and
        // bcacVideoProgress from it.
        g = (Global) getApplication();

        // Loads the stored video counts before the list is built, so rows already unlocked by
        // earlier videos show as unlocked.
        g.loadAdProgressStatus();

        ImageView backBtn = findViewById(R.id.basicContraptionsAndCircuitsBackBtn);

        // Closes this screen
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Set up the listview
        navList = findViewById(R.id.basicContraptionsAndCircuitsNavLst);

        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                navClicked(i);
            }
        });

        // Builds the rows only after the click listener and Global are ready; the saved position
        // below can only be applied once the adapter is set.
        populateList();

        // bcacPositionTop stays null until navClicked or the video dialog has stored a position,
        // so a first visit opens at the top.
        if (g.bcacPositionTop != null && cameFromInfo) {
            navList.setSelectionFromTop(g.bcacPositionIndex, g.bcacPositionTop);
        }

    }

    /**
     * Opens the detail screen for row i when viewing is allowed and shows the unlock dialog
     * otherwise. The test matches the one in populateList, so a row drawn as unlocked always
     * opens.
     */
    public void navClicked(int i) {

        if (g.hasFullVersion || !locked[i] || g.bcacVideoProgress[i] >= 2) {

            // Records the first visible row and how far its top sits from the padded top edge. For
            // example, if row 3 is first, its top is at -40 and the top padding is 8, the stored
            // pair is (3, -48); setSelectionFromTop(3, -48) later puts the list back at the same
            // pixel offset. With no child views the offset falls back to 0.
            g.bcacPositionIndex = navList.getFirstVisiblePosition();
            View v = navList.getChildAt(0);
            g.bcacPositionTop = (v == null) ? 0 : (v.getTop() - navList.getPaddingTop());

            Intent activityChangeIntent = new Intent(BasicContraptionsAndCircuitsActivity.this, InfoActivity.class);
            // The row's lists are passed as extras, with the string basicContraptionsAndCircuits
            // under returnActivity naming this screen to the receiver.
            activityChangeIntent.putExtra("imageIDs", infoDrawables.get(i));
            activityChangeIntent.putExtra("title", titles.get(i));
            activityChangeIntent.putExtra("descriptions", infoDescriptions.get(i));
            activityChangeIntent.putExtra("returnActivity", "basicContraptionsAndCircuits");
            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing InfoActivity in the
            // task instead of stacking further copies.
            activityChangeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(activityChangeIntent);
        }
        else {
            showUpgradeOrVideoDialogue(i);
        }

    }

    /**
     * Rebuilds every ListEntry from the parallel collections and sets a fresh adapter. It is
     * called again after a purchase or a reward so the lock icons reflect the new state; setting a
     * new adapter resets the scroll, which is why callers reapply the saved position.
     */
    public void populateList() {

        List<ListEntry> entries = new ArrayList<ListEntry>();

        for (int i = 0; i < titles.size(); i++) {
            // Locked only when all three hold: no full version, the row is marked locked, and
            // fewer than two videos have been watched for it. For example, a locked row with a
            // count of 1 shows as locked, and the same row at 2 shows as open.
            Boolean isLocked = (!g.hasFullVersion  && locked[i] && g.bcacVideoProgress[i] < 2) ? true : false;
            entries.add(new ListEntry(titles.get(i), correspondingDifficulties[i], isLocked, coverPhotoDrawables.get(i)));
        }
        CustomListAdapter adapter = new CustomListAdapter(this, R.layout.custom_list_entry, entries);

        navList.setAdapter(adapter);

    }

    /**
     * Called after a purchase that bp has handled. It grants the product in Global, confirms it to
     * the user and redraws the rows so every lock disappears.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        g.giveProduct();
        openPurchasedDialogue();
        populateList();

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

        // An error code of 1 is named a cancellation here and shows nothing; every other code
        // opens the error dialog.
        final int PURCHASE_CANCELLED = 1;
        if (errorCode != PURCHASE_CANCELLED) {
            openErrorDialogue();
        }

    }

    @Override
    public void onBillingInitialized() {

    }

    // Need this for purchase process
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // bp handles the result when it belongs to its purchase flow, and that handling leads to
        // onProductPurchased or onBillingError; other results go to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // bp is released when the activity is destroyed.
        if (bp != null)
            bp.release();
        super.onDestroy();
    }

    public void openPurchasedDialogue() {

        SimpleDialogue simpleDialogue = new SimpleDialogue(BasicContraptionsAndCircuitsActivity.this, getSupportFragmentManager());

        simpleDialogue.dialogueTitle = "Purchase Successful";
        simpleDialogue.dialogueMessage = "";
        simpleDialogue.showSimpleDialogue();

    }

    public void openErrorDialogue() {

        SimpleDialogue simpleDialogue = new SimpleDialogue(BasicContraptionsAndCircuitsActivity.this, getSupportFragmentManager());

        simpleDialogue.dialogueTitle = "Error Purchasing";
        simpleDialogue.dialogueMessage = "You have not been charged. Please try again.";
        simpleDialogue.showSimpleDialogue();

    }

    /**
     * Builds the unlock dialog for one row. Its buttons are Upgrade (positive), Watch video
     * (negative) and No thanks (neutral, which only closes the dialog).
     */
    public void showUpgradeOrVideoDialogue(final int position) {

        TextView titleTxtView = new TextView(this);
        titleTxtView.setPadding(10, 20, 10, 20);
        titleTxtView.setTextColor(Color.BLACK);
        titleTxtView.setTypeface(titleTxtView.getTypeface(), Typeface.BOLD);
        titleTxtView.setTextSize(18);
        titleTxtView.setText("Watch Videos or Upgrade to Unlock");
        titleTxtView.setGravity(Gravity.CENTER);

        AlertDialog.Builder dialogueBuilder = new AlertDialog.Builder(BasicContraptionsAndCircuitsActivity.this);
        dialogueBuilder.setCustomTitle(titleTxtView);
        dialogueBuilder.setNeutralButton("No thanks", null);
        dialogueBuilder.setNegativeButton("Watch video", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The scroll position is saved before the ad plays so the reward callback can
                // restore it after rebuilding the list.
                g.bcacPositionIndex = navList.getFirstVisiblePosition();
                View v = navList.getChildAt(0);
                g.bcacPositionTop = (v == null) ? 0 : (v.getTop() - navList.getPaddingTop());
                showRewardedAd(position);

            }
        });

        dialogueBuilder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                upgradeAction();

            }
        });

        String msg = "";
        // The dialog is only reached while the count is below 2, so a count of 0 reads "2
        // remaining" and any other value reads "1 remaining".
        if (g.bcacVideoProgress[position] == 0) {
            msg = "Watch two short videos to unlock (2 remaining), or upgrade to the Full Version to remove ads and unlock all content.";
        }
        else {
            msg = "Watch two short videos to unlock (1 remaining), or upgrade to the Full Version to remove ads and unlock all content.";
        }

        dialogueBuilder.setMessage(msg);

        // The message and button views exist only after show(), so they are looked up and styled
        // after this call.
        AlertDialog dialogue = dialogueBuilder.show();
        dialogue.getWindow().setBackgroundDrawableResource(R.drawable.dialogue);

        TextView txtView = dialogue.findViewById(android.R.id.message);
        txtView.setGravity(Gravity.CENTER);
        txtView.setPadding(10, 10, 10, 10);
        txtView.setTextColor(Color.BLACK);
        txtView.setTextSize(15);

        // button1, button2 and button3 are the platform ids for the positive, negative and neutral
        // buttons: Upgrade, Watch video and No thanks.
        TextView buttonOne = dialogue.findViewById(android.R.id.button1);
        buttonOne.setTextColor(Color.parseColor("#324CCF"));
        buttonOne.setAllCaps(false);
        buttonOne.setTextSize(17);

        TextView buttonTwo = dialogue.findViewById(android.R.id.button2);
        buttonTwo.setTextColor(Color.parseColor("#324CCF"));
        buttonTwo.setAllCaps(false);
        buttonTwo.setTextSize(17);

        TextView buttonThree = dialogue.findViewById(android.R.id.button3);
        buttonThree.setTextColor(Color.parseColor("#324CCF"));
        buttonThree.setAllCaps(false);
        buttonThree.setTextSize(17);

    }

    /**
     * When one-time purchases are supported, an item that is already owned is granted again and an
     * "already purchased" dialog appears; otherwise the purchase flow starts, and its outcome
     * comes back through onActivityResult. Devices without support get an explanatory dialog.
     */
    public void upgradeAction() {

        if (bp.isOneTimePurchaseSupported()) {

            if(bp.isPurchased(g.productID)) {
                g.giveProduct();
                openAlreadyPurchasedDialogue();
            }
            else {
                bp.purchase(BasicContraptionsAndCircuitsActivity.this, g.productID);
            }
        }
        else {
            openPaymentNotSupportedDialogue();
        }

    }

    public void openPaymentNotSupportedDialogue() {

        SimpleDialogue simpleDialogue = new SimpleDialogue(BasicContraptionsAndCircuitsActivity.this, getSupportFragmentManager());

        simpleDialogue.dialogueTitle = "In-app Billing Services Not Available";
        simpleDialogue.dialogueMessage = "This device does not support in-app billing services";
        simpleDialogue.showSimpleDialogue();

    }

    public void openAlreadyPurchasedDialogue() {

        SimpleDialogue simpleDialogue = new SimpleDialogue(BasicContraptionsAndCircuitsActivity.this, getSupportFragmentManager());

        simpleDialogue.dialogueTitle = "You've already purchased this";
        simpleDialogue.dialogueMessage = "Your purchase has been restored";
        simpleDialogue.showSimpleDialogue();

    }

    /**
     * Plays the preloaded rewarded ad kept in Global for the given row. If no ad is ready, it
     * tells the user and requests a new one instead.
     */
    public void showRewardedAd(final int position) {

        if (g.rewardedAd.isLoaded()) {

            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {

                }

                @Override
                public void onRewardedAdClosed() {

                    // A shown ad cannot be reused, so a replacement is requested once this one
                    // closes.
                    g.loadRewardedAd();

                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {

                    System.out.println("Reward earned");

                    // Each reward adds one to this row's count and saves it at once. The second
                    // reward brings the count to 2, and the rebuilt list then draws the row as
                    // unlocked.
                    g.bcacVideoProgress[position] += 1;
                    g.saveAdProgressStatus();
                    populateList();
                    // populateList has just replaced the adapter, so the position saved when the
                    // dialog button was pressed is applied again.
                    if (g.bcacPositionTop != null) {
                        navList.setSelectionFromTop(g.bcacPositionIndex, g.bcacPositionTop);
                    }

                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {

                }
            };

            g.rewardedAd.show(this, adCallback);
        }

        else {

            System.out.println("Rewarded ad not loaded");

            SimpleDialogue simpleDialogue = new SimpleDialogue(BasicContraptionsAndCircuitsActivity.this, getSupportFragmentManager());

            simpleDialogue.dialogueTitle = "Ad failed to load";
            simpleDialogue.dialogueMessage = "Please try again later";
            simpleDialogue.showSimpleDialogue();

            // Requests a load so that a later tap has an ad ready; this call only starts the load
            // and does not retry the show.
            g.loadRewardedAd();

        }

    }

}

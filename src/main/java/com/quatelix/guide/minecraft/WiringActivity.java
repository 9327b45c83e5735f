/*
 * Lists three redstone wiring builds, each with a cover image, and opens InfoActivity with the
 * tapped build's step images and captions. The parallel lists filled in onCreate are all read by
 * row position, so titles, covers, captions, image lists, difficulties and lock flags must keep
 * the same length and order. A row is gated unless the shared Global reports the full version, its
 * lock flag is false, or two rewarded videos were watched for it. A gated tap offers a rewarded ad
 * or a one-time purchase through the billing processor, whose results come back through the
 * handler callbacks. Scroll position is stored in Global before leaving and restored on return or
 * after a reward.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own billing handler, so purchase success and billing errors arrive in
 * onProductPurchased and onBillingError below.
 */
public class WiringActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    ListView navList;
    ArrayList<String> titles =  new ArrayList<>();
    ArrayList<ArrayList<String>> infoDescriptions =  new ArrayList<>();
    ArrayList<Integer> coverPhotoDrawables = new ArrayList<>();
    ArrayList<ArrayList<Integer>> infoDrawables = new ArrayList<>();
    Global g;
    /**
     * Defaults to true when the launching intent lacks the extra, which means the saved scroll
     * position is restored unless the caller says otherwise.
     */
    boolean cameFromInfo = true;
    BillingProcessor bp;
    /**
     * One value per row, handed unchanged to each ListEntry, so it needs an entry for every title.
     */
    Integer[] correspondingDifficulties = {-1,-1,-1};
    /**
     * Read by row index in both navClicked and populateList, so a true entry here is the only way
     * a row can be gated.
     */
    Boolean[] locked = {false, false, false}; // not current used

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wiring);

        cameFromInfo = getIntent().getBooleanExtra("cameFromInfo", true);
        // The processor is released in onDestroy, and its purchase flow reports back through
        // onActivityResult.
        bp = BillingProcessor.newBillingProcessor(this, getString(R.string.license_key), this);

        bp.initialize();

        //titles
        titles.add("Upward Signal");
        titles.add("Upward Signal with Slabs");
        titles.add("Downward Signal");

        //main photos
        coverPhotoDrawables.add(R.drawable.upward_signal_cover_img);
        coverPhotoDrawables.add(R.drawable.upward_signal_with_slabs_cover_img);
        coverPhotoDrawables.add(R.drawable.downward_signal_cover_img);

        //infoact descriptions
        ArrayList<String> descriptions;
        // Each inner list pairs its captions by index with the same row's images in infoDrawables;
        // the empty strings keep both lists at two entries.
        descriptions = new ArrayList<>();
        descriptions.add("Place items as shown. This structure can be built taller as needed.");
        descriptions.add("");
        infoDescriptions.add(descriptions);
        descriptions = new ArrayList<>();
        descriptions.add("Place temporary blocks in order to place slabs.");
        descriptions.add("Remove temporary blocks in order to place redstone.");
        infoDescriptions.add(descriptions);
        descriptions = new ArrayList<>();
        descriptions.add("Place items as shown. This structure can be built taller as needed.");
        descriptions.add("");
        infoDescriptions.add(descriptions);

        //infoact drawables
        ArrayList<Integer> photos;
        photos = new ArrayList<>();
        photos.add(R.drawable.upward_signal_img_1);
        photos.add(R.drawable.upward_signal_img_2);
        infoDrawables.add(photos);
        photos = new ArrayList<>();
        photos.add(R.drawable.upward_signal_with_slabs_img_1);
        photos.add(R.drawable.upward_signal_with_slabs_img_2);
        infoDrawables.add(photos);
        photos = new ArrayList<>();
        photos.add(R.drawable.downward_signal_img_1);
        photos.add(R.drawable.downward_signal_img_2);
        infoDrawables.add(photos);


        g = (Global) getApplication();
        // Loads saved video progress before populateList reads wiringVideoProgress to decide which
        // rows are gated.
        g.loadAdProgressStatus();

        findViewById(R.id.wiring_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        navList = findViewById(R.id.wiring_nav_lst);
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                navClicked(position);
            }
        });
        populateList();
        // A null wiringPositionTop means no position has been saved yet, so restoring is skipped.
        if (g.wiringPositionTop != null && cameFromInfo)    navList.setSelectionFromTop(g.wiringPositionIndex, g.wiringPositionTop);
    }

    public void navClicked(int position) {

        // Same test as populateList. For example, with no full version, a locked row and progress
        // 1, the dialog opens; once progress reaches 2 the row opens normally.
        if(!g.hasFullVersion && locked[position] && (g.wiringVideoProgress[position]<2)) {
            showUpgradeOrVideoDialogue(position);
            return;
        }

        // Saves the first visible row and its pixel offset below the top padding so
        // setSelectionFromTop can return to the exact scroll; an empty list gives offset 0.
        g.wiringPositionIndex = navList.getFirstVisiblePosition();
        View v = navList.getChildAt(0);
        g.wiringPositionTop = (v == null) ? 0 : (v.getTop() - navList.getPaddingTop());

        Intent i = new Intent(this,InfoActivity.class);
        i.putExtra("imageIDs",infoDrawables.get(position));
        i.putExtra("title", titles.get(position));
        i.putExtra("descriptions",infoDescriptions.get(position));
        i.putExtra("returnActivity","wiring");
        // If an InfoActivity is already in the task, the activities above it are closed and the
        // intent goes to it rather than to a new instance.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Builds a new adapter each time it runs, which resets the scroll, so callers that care
     * restore the position afterwards.
     */
    public void populateList() {
        List<ListEntry> rowItems = new ArrayList<>();
        for (int i=0;i<titles.size();i++) {
            Boolean l = !g.hasFullVersion && locked[i] && (g.wiringVideoProgress[i]<2);
            rowItems.add(new ListEntry(titles.get(i),correspondingDifficulties[i],l,coverPhotoDrawables.get(i)));
        }
        CustomListAdapter adapter = new CustomListAdapter(this, R.layout.custom_list_entry, rowItems);
        navList.setAdapter(adapter);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // giveProduct runs before populateList so the rebuilt rows reflect the new purchase state.
        g.giveProduct();
        openPurchasedDialogue();
        populateList();
    }

    @Override
    public void onPurchaseHistoryRestored() {}

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // A cancel by the user is silent; any other billing error code shows the error dialog.
        if (errorCode != Constants.BILLING_RESPONSE_RESULT_USER_CANCELED) openErrorDialogue();
    }

    @Override
    public void onBillingInitialized() {}

    /**
     * No call to super, so nothing is written into the bundle for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing purchase results arrive here, and only results the processor does not claim go
        // to the default handling.
        if (bp.handleActivityResult(requestCode, resultCode, data) == false) { //have to handle bp activity result separately
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Guards against onDestroy running when the processor was never assigned.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    public void openPurchasedDialogue() {
        SimpleDialogue sd = new SimpleDialogue(this, getSupportFragmentManager());
        sd.dialogueTitle = "Purchase Successful";
        sd.dialogueMessage = "";
        sd.showSimpleDialogue();
    }

    public void openErrorDialogue() {
        SimpleDialogue sd = new SimpleDialogue(this, getSupportFragmentManager());
        sd.dialogueTitle = "Error Purchasing";
        sd.dialogueMessage = "You have not been charged. Please try again.";
        sd.showSimpleDialogue();
    }

    public void showUpgradeOrVideoDialogue(int position) {

        TextView title = new TextView(this);
        title.setPadding(10, 20, 10, 20);
        title.setTextColor(Color.BLACK);
        title.setTypeface(title.getTypeface(),Typeface.BOLD);
        title.setTextSize(18);
        title.setText("Watch Videos or Upgrade to Unlock");
        title.setGravity(Gravity.CENTER);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCustomTitle(title);

        // A null listener just dismisses the dialog.
        builder.setNeutralButton("No thanks", null);

        builder.setNegativeButton("Watch video", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                //video watch branch
                g.wiringPositionIndex = navList.getFirstVisiblePosition();
                View v = navList.getChildAt(0);
                g.wiringPositionTop = (v == null) ? 0 : (v.getTop() - navList.getPaddingTop());
                showRewardedAd(position);
            }
        });

        builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                //purchase branch
                upgradeAction();
            }
        });

        String message;
        // Progress 0 shows two remaining; any other value that reaches this dialog is below 2, so
        // it shows one remaining.
        if (g.wiringVideoProgress[position]==0) message = "Watch two short videos to unlock (2 remaining), or upgrade to the Full Version to remove ads and unlock all content.";
        else message = "Watch two short videos to unlock (1 remaining), or upgrade to the Full Version to remove ads and unlock all content.";
        builder.setMessage(message);
        AlertDialog dialog = builder.show();

        // Styling happens after show() because the dialog's message and button views are looked up
        // only once it is displayed; button1, button2 and button3 are the positive, negative and
        // neutral buttons.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogue);
        TextView textView = dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(10,10,10,10);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(15);
        TextView positiveText = dialog.findViewById(android.R.id.button1);
        positiveText.setTextColor(Color.parseColor("#324CCF"));
        positiveText.setAllCaps(false);
        positiveText.setTextSize(17);
        TextView negativeText = dialog.findViewById(android.R.id.button2);
        negativeText.setTextColor(Color.parseColor("#324CCF"));
        negativeText.setAllCaps(false);
        negativeText.setTextSize(17);
        TextView neutralText = dialog.findViewById(android.R.id.button3);
        neutralText.setTextColor(Color.parseColor("#324CCF"));
        neutralText.setAllCaps(false);
        neutralText.setTextSize(17);
    }

    public void upgradeAction() {
        // If the product is already owned, it is granted locally and the restored dialog shown
        // instead of starting a second purchase.
        if (bp.isOneTimePurchaseSupported()) {

            if (bp.isPurchased(g.productID)) {
                g.giveProduct();
                openAlreadyPurchasedDialogue();

            } else {
                // Starts the billing flow, which ends in onActivityResult and then
                // onProductPurchased or onBillingError.
                bp.purchase(this, g.productID);
            }

        } else {

            openPaymentNotSupportedDialogue();
        }
    }

    public void openPaymentNotSupportedDialogue() {

        SimpleDialogue sd = new SimpleDialogue(this, getSupportFragmentManager());
        sd.dialogueTitle = "In-app Billing Services Not Available";
        sd.dialogueMessage = "This device does not support in-app billing services";
        sd.showSimpleDialogue();
    }

    public void openAlreadyPurchasedDialogue() {
        SimpleDialogue sd = new SimpleDialogue(this, getSupportFragmentManager());
        sd.dialogueTitle = "You've already purchased this";
        sd.dialogueMessage = "Your purchase has been restored";
        sd.showSimpleDialogue();
    }

    public void showRewardedAd(int position) {
        // When no ad is ready, the user is told to retry and a new load is requested so a later
        // tap can succeed.
        if (g.rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {

                @Override
                public void onRewardedAdOpened() { }

                @Override
                public void onRewardedAdClosed() {

                    // A rewarded ad is shown only once, so another is requested for the next
                    // attempt.
                    g.loadRewardedAd();
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    System.out.println("Reward earned");
                    // Raises this row's count and saves it. For example, going from 1 to 2 makes
                    // the rebuilt list show the row unlocked, and then the saved scroll is
                    // reapplied.
                    g.wiringVideoProgress[position]++;
                    g.saveAdProgressStatus();
                    populateList();
                    if (g.wiringPositionTop!=null) navList.setSelectionFromTop(g.wiringPositionIndex,g.wiringPositionTop);
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) { }
            };
            g.rewardedAd.show(this, adCallback);
        }
        else {
            System.out.println("Rewarded ad not loaded");
            SimpleDialogue sd = new SimpleDialogue(this, getSupportFragmentManager());
            sd.dialogueTitle = "Ad failed to load";
            sd.dialogueMessage = "Please try again later";
            sd.showSimpleDialogue();
            g.loadRewardedAd();
        }
    }

}

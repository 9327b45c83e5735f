/*
 * Lists four farm guides and opens a step-by-step view for the one tapped. Each guide's title,
 * cover image, difficulty, lock flag, step descriptions and step images sit in parallel
 * collections indexed by list position. An entry counts as locked unless Global reports the full
 * version or that position's farmsVideoProgress has reached 2. A locked entry raises a dialog that
 * offers a rewarded video, which raises the progress and rebuilds the list, or a one-time purchase
 * through BillingProcessor, whose callbacks grant the product and rebuild the list. The scroll
 * position is stored in Global before leaving and restored on return when cameFromInfo is true.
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

public class FarmsActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    Global g;
    ListView navList;
    /**
     * The four lists below are parallel: index i in each one belongs to the same guide. They must
     * also line up with correspondingDifficulties and locked, which both have length 4.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<ArrayList<String>> infoDescriptions = new ArrayList<>();
    ArrayList<Integer> coverPhotoDrawables = new ArrayList<>();
    ArrayList<ArrayList<Integer>> infoDrawables = new ArrayList<>();
    /**
     * Difficulty for each position, shown as stars by CustomListAdapter.
     */
    Integer[] correspondingDifficulties = new Integer[]{2, 2, 3, 4};
    /**
     * Positions 2 and 3 can be locked; positions 0 and 1 are always open.
     */
    Boolean[] locked = new Boolean[]{false, false, true, true};

    boolean cameFromInfo = true;

    BillingProcessor bp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farms);

        // When the extra is absent this defaults to true, so the scroll position is restored
        // unless the sender passes false.
        cameFromInfo = getIntent().getBooleanExtra("cameFromInfo", true);

        // The processor is built with the license key from a string resource and initialized
        // before any purchase call. Its results come back through the IBillingHandler methods
        // below.
        bp = BillingProcessor.newBillingProcessor(this, getString(R.string.license_key), this);
        bp.initialize();

        // The order of these adds fixes each guide's position; every later add to a parallel list
        // must follow the same order.
        titles.add("Cow Farm");
        titles.add("Chicken Farm");
        titles.add("Crop Harvester");
        titles.add("Sugar Farm");

        coverPhotoDrawables.add(R.drawable.cow_farm_cover_img);
        coverPhotoDrawables.add(R.drawable.chicken_farm_cover_img);
        coverPhotoDrawables.add(R.drawable.crop_harvester_cover_img);
        coverPhotoDrawables.add(R.drawable.sugar_farm_cover_img);


        // Description i is paired with image i. Each guide has equal counts: cow 8 and 8, chicken
        // 8 and 8, crop 11 and 11, sugar 15 and 15.
        ArrayList<String> cowFarmDescriptions = new ArrayList<String>();
        cowFarmDescriptions.add("Place a chest and six hoppers as shown. To place a hopper facing into a container without opening it, crouch while placing it.");
        cowFarmDescriptions.add("Place blocks and redstone components. Set all redstone repeaters to 1 tick.");
        cowFarmDescriptions.add("Place sticky pistons and blocks.");
        cowFarmDescriptions.add("Place blocks and fences. Bring two or more cows into the enclosure.");
        cowFarmDescriptions.add("Breed the cows with wheat until you have many cows. Each cow will need to wait 5 minutes before it can breed again.");
        cowFarmDescriptions.add("Breed all cows one last time.");
        cowFarmDescriptions.add("Flick the switch to suffocate all of the adult cows. Leather and beef will collect in the chest.");
        cowFarmDescriptions.add("The babies will survive. Wait for these to grow up and then repeat the process.");
        infoDescriptions.add(cowFarmDescriptions);

        ArrayList<Integer> cowFarmImages = new ArrayList<Integer>();
        cowFarmImages.add(R.drawable.cow_farm_img_1);
        cowFarmImages.add(R.drawable.cow_farm_img_2);
        cowFarmImages.add(R.drawable.cow_farm_img_3);
        cowFarmImages.add(R.drawable.cow_farm_img_4);
        cowFarmImages.add(R.drawable.cow_farm_img_5);
        cowFarmImages.add(R.drawable.cow_farm_img_6);
        cowFarmImages.add(R.drawable.cow_farm_img_7);
        cowFarmImages.add(R.drawable.cow_farm_img_8);
        infoDrawables.add(cowFarmImages);

        ArrayList<String> chickenFarmDescriptions = new ArrayList<String>();
        chickenFarmDescriptions.add("Place a chest and two hoppers as shown. To place a hopper facing into another container without opening it, crouch while placing it.");
        chickenFarmDescriptions.add("Place blocks and redstone components.");
        chickenFarmDescriptions.add("Place a sticky piston, a dispenser, a hopper, and a piece of redstone dust. Crouch while placing the hopper to avoid opening the dispenser.");
        // Empty strings keep the description count equal to the image count, so the indexes still
        // match.
        chickenFarmDescriptions.add("");
        chickenFarmDescriptions.add("");
        chickenFarmDescriptions.add("");
        chickenFarmDescriptions.add("Throw eggs into the top of the farm to hatch chickens. You can also breed these chickens together to make your farm produce faster.");
        chickenFarmDescriptions.add("Chickens will appear behind the glass over time. Once there are enough fully grown chickens, flick the lever to suffocate them and the meat and feathers will collect in the chest.");
        infoDescriptions.add(chickenFarmDescriptions);

        ArrayList<Integer> chickenFarmImages = new ArrayList<Integer>();
        chickenFarmImages.add(R.drawable.chicken_farm_img_1);
        chickenFarmImages.add(R.drawable.chicken_farm_img_2);
        chickenFarmImages.add(R.drawable.chicken_farm_img_3);
        chickenFarmImages.add(R.drawable.chicken_farm_img_4);
        chickenFarmImages.add(R.drawable.chicken_farm_img_5);
        chickenFarmImages.add(R.drawable.chicken_farm_img_6);
        chickenFarmImages.add(R.drawable.chicken_farm_img_7);
        chickenFarmImages.add(R.drawable.chicken_farm_img_8);
        infoDrawables.add(chickenFarmImages);

        ArrayList<String> cropHarvesterDescriptions = new ArrayList<String>();
        cropHarvesterDescriptions.add("Place a chest and two hoppers as shown. To place a hopper facing into another container without opening it, crouch while placing it.");
        cropHarvesterDescriptions.add("Place blocks and dirt.");
        cropHarvesterDescriptions.add("");
        cropHarvesterDescriptions.add("Place 3 water blocks. The bottom water will carry the items to the hoppers. The water on the sides will keep the crops irrigated.");
        cropHarvesterDescriptions.add("Place blocks and redstone components. Set the bottom 3 redstone repeaters to 4 ticks. Set the other redstone repeaters to 1 tick.");
        cropHarvesterDescriptions.add("Place blocks on top of the side waterways and place dispensers.");
        cropHarvesterDescriptions.add("Place a bucket of water into each dispenser.");
        cropHarvesterDescriptions.add("Add more blocks.");
        cropHarvesterDescriptions.add("Ho the dirt.");
        cropHarvesterDescriptions.add("Place seeds. You can farm wheat, carrots, potatoes, or beetroots.");
        cropHarvesterDescriptions.add("Once crops are fully grown, press the button to harvest the crops. They will collect in the chest.");
        infoDescriptions.add(cropHarvesterDescriptions);

        ArrayList<Integer> cropHarvesterImages = new ArrayList<Integer>();
        cropHarvesterImages.add(R.drawable.crop_harvester_img_1);
        cropHarvesterImages.add(R.drawable.crop_harvester_img_2);
        cropHarvesterImages.add(R.drawable.crop_harvester_img_3);
        cropHarvesterImages.add(R.drawable.crop_harvester_img_4);
        cropHarvesterImages.add(R.drawable.crop_harvester_img_5);
        cropHarvesterImages.add(R.drawable.crop_harvester_img_6);
        cropHarvesterImages.add(R.drawable.crop_harvester_img_7);
        cropHarvesterImages.add(R.drawable.crop_harvester_img_8);
        cropHarvesterImages.add(R.drawable.crop_harvester_img_9);
        cropHarvesterImages.add(R.drawable.crop_harvester_img_10);
        cropHarvesterImages.add(R.drawable.crop_harvester_img_11);
        infoDrawables.add(cropHarvesterImages);

        ArrayList<String> sugarFarmDescriptions = new ArrayList<String>();
        sugarFarmDescriptions.add("Place a chest and two hoppers as shown. To place a hopper facing into another container without opening it, crouch while placing it.");
        sugarFarmDescriptions.add("Place blocks, dirt, and sticky pistons.");
        sugarFarmDescriptions.add("");
        sugarFarmDescriptions.add("Place blocks.");
        sugarFarmDescriptions.add("Place redstone components. All redstone repeaters should be set to 1 tick.");
        sugarFarmDescriptions.add("Build a 5x5 platform and place blocks and redstone components.");
        sugarFarmDescriptions.add("Place more blocks, a comparator, and regular pistons.");
        sugarFarmDescriptions.add("Place two hoppers facing into each other. To do this, first place one hopper. Then, while crouching, place the other hopper facing into the first. Then destroy the first hopper and place it again, this time facing into the second hopper (Place this while crouching, too).");
        sugarFarmDescriptions.add("Place blocks and redstone components.");
        sugarFarmDescriptions.add("Fill the right hopper with 5 stacks of items (any items).");
        sugarFarmDescriptions.add("As soon as you start to place the items, they will start getting pushed into the other hopper. Make sure to not place more than 5 full stacks (fewer is okay).");
        sugarFarmDescriptions.add("Place 3 pieces of redstone dust.");
        sugarFarmDescriptions.add("Place blocks to keep the sugar inside the farm.");
        sugarFarmDescriptions.add("Place 2 water blocks to create a stream of water that flows into the hoppers. Place sugar cane on the dirt.");
        sugarFarmDescriptions.add("Place blocks to cover the other side. Now just wait and sugar will gather in the chest.");
        infoDescriptions.add(sugarFarmDescriptions);

        ArrayList<Integer> sugarFarmImages = new ArrayList<Integer>();
        sugarFarmImages.add(R.drawable.sugar_farm_img_1);
        sugarFarmImages.add(R.drawable.sugar_farm_img_2);
        sugarFarmImages.add(R.drawable.sugar_farm_img_3);
        sugarFarmImages.add(R.drawable.sugar_farm_img_4);
        sugarFarmImages.add(R.drawable.sugar_farm_img_5);
        sugarFarmImages.add(R.drawable.sugar_farm_img_6);
        sugarFarmImages.add(R.drawable.sugar_farm_img_7);
        sugarFarmImages.add(R.drawable.sugar_farm_img_8);
        sugarFarmImages.add(R.drawable.sugar_farm_img_9);
        sugarFarmImages.add(R.drawable.sugar_farm_img_10);
        sugarFarmImages.add(R.drawable.sugar_farm_img_11);
        sugarFarmImages.add(R.drawable.sugar_farm_img_12);
        sugarFarmImages.add(R.drawable.sugar_farm_img_13);
        sugarFarmImages.add(R.drawable.sugar_farm_img_14);
        sugarFarmImages.add(R.drawable.sugar_farm_img_15);
        infoDrawables.add(sugarFarmImages);


        // This runs before populateList and the click handler, both of which read g.hasFullVersion
        // and g.farmsVideoProgress.
        g = (Global) getApplication();
        g.loadAdProgressStatus();

        findViewById(R.id.farms_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        navList = findViewById(R.id.farms_nav_lst);
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                navClicked(position);
            }
        });

        populateList();

        // farmsPositionTop stays null until navClicked or the watch-video button stores a
        // position.
        if(g.farmsPositionTop != null && cameFromInfo) { // Restore the saved scroll position
            navList.setSelectionFromTop(g.farmsPositionIndex, g.farmsPositionTop);
        }
    }

    public void navClicked(int position) {
        // If locked
        if(!g.hasFullVersion && locked[position] && g.farmsVideoProgress[position] < 2){
            showUpgradeOrVideoDialogue(position);
        }else { // Unlocked or full version

            // The first visible row index and its top offset, minus list padding, are what
            // setSelectionFromTop needs later. For example, row 1 with its top at -30 and padding
            // 0 is restored as (1, -30).
            g.farmsPositionIndex = navList.getFirstVisiblePosition();
            View v = navList.getChildAt(0);
            // If the list has no children, a zero offset is stored.
            g.farmsPositionTop = (v == null) ? 0 : (v.getTop() - navList.getPaddingTop());

            Intent intent = new Intent(FarmsActivity.this, InfoActivity.class);
            // The lists are ArrayLists, which is what lets putExtra carry them as Serializable
            // extras.
            intent.putExtra("imageIDs", infoDrawables.get(position));
            intent.putExtra("title", titles.get(position));
            intent.putExtra("descriptions", infoDescriptions.get(position));
            intent.putExtra("returnActivity", "doors");
            // With CLEAR_TOP, if InfoActivity is already in the task, the activities above it are
            // finished instead of another copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Each call builds a new adapter from the current Global state. It is called on create, after
     * a purchase and after a reward, so lock icons refresh each time.
     */
    public void populateList() {
        List<ListEntry> list = new ArrayList<>();
        for(int i = 0; i < titles.size(); i++){
            // For example, with no full version, position 3 at progress 0 is locked, and the same
            // position at progress 2 is unlocked.
            Boolean isLocked = !g.hasFullVersion && locked[i] && g.farmsVideoProgress[i] < 2;
            list.add(new ListEntry(titles.get(i), correspondingDifficulties[i], isLocked, coverPhotoDrawables.get(i)));
        }

        CustomListAdapter customListAdapter = new CustomListAdapter(this, R.layout.custom_list_entry, list);
        navList.setAdapter(customListAdapter);
    }

    @Override
    public void onBillingInitialized() {}

    @Override
    public void onProductPurchased(@NonNull String productId, TransactionDetails details) {
        // The list is rebuilt after granting so every row re-evaluates its lock state from Global.
        g.giveProduct();
        openPurchasedDialogue();

        populateList();
    }

    @Override
    public void onPurchaseHistoryRestored() {}

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // A user cancellation closes silently; any other billing error shows the error dialog.
        if(errorCode != Constants.BILLING_RESPONSE_RESULT_USER_CANCELED){
            openErrorDialogue();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BillingProcessor consumes the results of its own purchase flow; any other result falls
        // through to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // bp can be null if the activity is destroyed before onCreate assigns it.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    public void openPurchasedDialogue(){
        SimpleDialogue dialogue = new SimpleDialogue(this, getSupportFragmentManager());
        dialogue.dialogueTitle = "Purchase Successful";
        dialogue.dialogueMessage = "";
        dialogue.showSimpleDialogue();
    }

    public void openErrorDialogue(){
        SimpleDialogue dialogue = new SimpleDialogue(this, getSupportFragmentManager());
        dialogue.dialogueTitle = "Error Purchasing";
        dialogue.dialogueMessage = "You have not been charged. Please try again.";
        dialogue.showSimpleDialogue();
    }

    /**
     * Builds the lock dialog for one position, with three choices: dismiss, watch a rewarded
     * video, or start the upgrade purchase.
     */
    public void showUpgradeOrVideoDialogue(final int position){
        TextView title = new TextView(this);
        // You Can Customise your Title here
        title.setPadding(10, 20, 10, 20);
        title.setTextColor(Color.BLACK);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextSize(18);
        title.setText("Watch Videos or Upgrade to Unlock");
        title.setGravity(Gravity.CENTER);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);

        builder.setNeutralButton("No thanks", null);

        builder.setNegativeButton("Watch video", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The scroll position is saved before the ad because onUserEarnedReward rebuilds
                // the adapter and then restores it.
                g.farmsPositionIndex = navList.getFirstVisiblePosition();
                View v = navList.getChildAt(0);
                g.farmsPositionTop = (v == null) ? 0 : (v.getTop() - navList.getPaddingTop());

                showRewardedAd(position);
            }
        });

        builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                upgradeAction();
            }
        });

        String message;
        // The dialog only appears while progress is below 2, so 0 means two videos remain and any
        // other value means one.
        if(g.farmsVideoProgress[position] == 0) {
            message = "Watch two short videos to unlock (2 remaining), or upgrade to the Full Version to remove ads and unlock all content.";
        }else{
            message = "Watch two short videos to unlock (1 remaining), or upgrade to the Full Version to remove ads and unlock all content.";
        }
        builder.setMessage(message);

        // The message and button views are looked up only after show(), because the dialog creates
        // them when it is shown.
        AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogue);

        TextView messageText = dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        messageText.setPadding(10, 10, 10, 10);
        messageText.setTextColor(Color.BLACK);
        messageText.setTextSize(15);

        // button1, button2 and button3 are AlertDialog's positive, negative and neutral buttons,
        // matching Upgrade, Watch video and No thanks.
        TextView positiveBtn = dialog.findViewById(android.R.id.button1);
        positiveBtn.setTextColor(Color.parseColor("#324CCF"));
        positiveBtn.setAllCaps(false);
        positiveBtn.setTextSize(17);

        TextView negativeBtn = dialog.findViewById(android.R.id.button2);
        negativeBtn.setTextColor(Color.parseColor("#324CCF"));
        negativeBtn.setAllCaps(false);
        negativeBtn.setTextSize(17);

        TextView neutralBtn = dialog.findViewById(android.R.id.button3);
        neutralBtn.setTextColor(Color.parseColor("#324CCF"));
        neutralBtn.setAllCaps(false);
        neutralBtn.setTextSize(17);
    }

    /**
     * If one-time purchases are unsupported, an info dialog is shown. If the product is already
     * owned, it is granted again and reported as restored. Otherwise the purchase flow starts, and
     * its outcome arrives through onProductPurchased or onBillingError.
     */
    public void upgradeAction(){
        if (!bp.isOneTimePurchaseSupported()) {
            openPaymentNotSupportedDialogue();
        } else {
            if (bp.isPurchased(g.productID)) {
                g.giveProduct();
                openAlreadyPurchasedDialogue();
            } else {
                bp.purchase(FarmsActivity.this, g.productID);
            }
        }
    }

    public void openPaymentNotSupportedDialogue(){
        SimpleDialogue dialogue = new SimpleDialogue(this, getSupportFragmentManager());
        dialogue.dialogueTitle = "In-app Billing Services Not Available";
        dialogue.dialogueMessage = "This device does not support in-app billing services";
        dialogue.showSimpleDialogue();
    }

    public void openAlreadyPurchasedDialogue(){
        SimpleDialogue dialogue = new SimpleDialogue(this, getSupportFragmentManager());
        dialogue.dialogueTitle = "You've already purchased this";
        dialogue.dialogueMessage = "Your purchase has been restored";
        dialogue.showSimpleDialogue();
    }

    /**
     * The ad is shown only if it has already loaded; otherwise the user gets a retry message and a
     * new load is requested.
     */
    public void showRewardedAd(final int position){
        if(g.rewardedAd.isLoaded()){
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened
                }

                @Override
                public void onRewardedAdClosed() {
                    // Requesting the next ad as soon as this one closes means a later tap can find
                    // it loaded.
                    g.loadRewardedAd();
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    System.out.println("Reward earned");
                    // Progress counts rewards for this position and is saved. For example, going
                    // from 1 to 2 makes populateList compute the row as unlocked.
                    g.farmsVideoProgress[position]++;
                    g.saveAdProgressStatus();
                    populateList();

                    // populateList installed a new adapter, which resets the scroll, so the
                    // position saved by the watch-video button is applied again.
                    if(g.farmsPositionTop != null) { // Restore the saved scroll position
                        navList.setSelectionFromTop(g.farmsPositionIndex, g.farmsPositionTop);
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to show
                }
            };

            g.rewardedAd.show(FarmsActivity.this, adCallback);
        }else{
            System.out.println("Rewarded ad not loaded");
            SimpleDialogue dialogue = new SimpleDialogue(this, getSupportFragmentManager());
            dialogue.dialogueTitle = "Ad failed to load";
            dialogue.dialogueMessage = "Please try again later";
            dialogue.showSimpleDialogue();

            // A new load is requested so a retry has a chance of finding an ad ready.
            g.loadRewardedAd();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Intentionally saves no instance state
    }

}

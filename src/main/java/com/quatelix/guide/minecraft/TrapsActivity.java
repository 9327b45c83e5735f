/*
 * Shows a scrollable list of five Minecraft trap build guides and opens the chosen one's step
 * images and step texts in InfoActivity. onCreate fills parallel per-index lists and arrays
 * (titles, cover images, step texts, step images, difficulty, locked), and populateList turns them
 * into rows for CustomListAdapter. A tap goes through navClicked, which opens the guide only if
 * the full version is owned, the entry is not locked, or two rewarded videos have been watched for
 * it. Otherwise a dialog offers a rewarded ad or an in-app purchase through BillingProcessor.
 * Unlock progress, full-version status and the saved scroll position live in the shared Global
 * application object, so they outlive this activity.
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
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import java.util.ArrayList;
import java.util.List;

public class TrapsActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    ListView navList;

    //these array lists contain the information that is displayed in the listview and info page
    ArrayList<String> titles = new ArrayList<String>();
    /**
     * One inner list of step texts per entry, added in the same order as titles. Each inner list
     * has as many texts as the matching infoDrawables list has images, e.g. 11 and 11 for Arrow
     * Trap.
     */
    ArrayList<ArrayList<String>> infoDescriptions = new ArrayList<ArrayList<String>>();
    ArrayList<Integer> coverPhotoDrawables = new ArrayList<Integer>();
    ArrayList<ArrayList<Integer>> infoDrawables = new ArrayList<ArrayList<Integer>>();

    /**
     * Indexed like titles. populateList reads index i for every title, so this array and locked
     * need at least as many entries as titles, or an ArrayIndexOutOfBoundsException is thrown.
     */
    Integer[] correspondingDifficulties = {2,3,3,4,4};
    /**
     * true marks an entry that needs the full version or two watched videos; here that is Arrow
     * Trap (index 1) and Sand Trap (index 4).
     */
    Boolean[] locked = {false,true,false,false,true};

    /**
     * Created in onCreate and released in onDestroy. It also receives the purchase results
     * forwarded from onActivityResult.
     */
    BillingProcessor bp;
    /**
     * Application-wide Global holding hasFullVersion, the per-entry trapsVideoProgress counts, the
     * rewarded ad and the saved list position read by this screen.
     */
    Global g;

    boolean cameFromInfo = true; //this boolean is set when the activity is opened from the info page

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_traps);

        //defaults to true when the extra is missing
        cameFromInfo = getIntent().getBooleanExtra("cameFromInfo",true);

        // This activity is passed as the handler, so purchase and error callbacks land in the
        // IBillingHandler methods below.
        bp = BillingProcessor.newBillingProcessor(this, getString(R.string.license_key), this);
        bp.initialize();

        //indexes 0-4 correspond to everything in the listview

        //LIST ENTRY 1 (INDEX 0)---- TNT Trap ----//
        titles.add("TNT Trap");
        // titles and coverPhotoDrawables are appended in the same order, so index i of each
        // describes the same row.
        coverPhotoDrawables.add(R.drawable.tnt_trap_cover_img);


        //LIST ENTRY 2 (INDEX 1)---- Arrow Trap ----//
        titles.add("Arrow Trap");
        coverPhotoDrawables.add(R.drawable.arrow_trap_cover_img);

        //LIST ENTRY 3 (INDEX 2)---- Crusher ----//
        titles.add("Crusher");
        coverPhotoDrawables.add(R.drawable.crusher_cover_img);

        //LIST ENTRY 4 (INDEX 3)---- Lava Trap ----//
        titles.add("Lava Trap");
        coverPhotoDrawables.add(R.drawable.lava_trap_cover_img);

        //LIST ENTRY 5 (INDEX 4)---- Sand Trap ----//
        titles.add("Sand Trap");
        coverPhotoDrawables.add(R.drawable.sand_trap_cover_img);

        //INFO DESCRIPTIONS
        //when you add an entry, you must also add its information to these arrays

        //INDEX 0: ---- TNT Trap ---- //
        ArrayList<String> TNTDescription = new ArrayList<String>();
        TNTDescription.add("Place blocks, TNT, and redstone dust as shown.");
        TNTDescription.add("Place blocks above the TNT.");
        TNTDescription.add("Place more blocks.");
        TNTDescription.add("Place tripwire hooks and 4 pieces of string between them.");
        TNTDescription.add("The string is difficult to see. Walking past the string will trigger the TNT.");
        TNTDescription.add("Cover the walkway.");

        ArrayList<Integer> TNTinfoPhotos = new ArrayList<Integer>();
        TNTinfoPhotos.add(R.drawable.tnt_trap_img_1);
        TNTinfoPhotos.add(R.drawable.tnt_trap_img_2);
        TNTinfoPhotos.add(R.drawable.tnt_trap_img_3);
        TNTinfoPhotos.add(R.drawable.tnt_trap_img_4);
        TNTinfoPhotos.add(R.drawable.tnt_trap_img_5);
        TNTinfoPhotos.add(R.drawable.tnt_trap_img_6);


        //INDEX 1: ---- Arrow Trap ----//
        ArrayList<String> arrowTrapDescription = new ArrayList<String>();
        arrowTrapDescription.add("Place blocks and dispensers as shown.");
        arrowTrapDescription.add("Place blocks as shown. Leave a 1 block high gap for the arrows to come through.");
        arrowTrapDescription.add("Do the same on the other side.");
        arrowTrapDescription.add("Build walls higher and add a ceiling.");
        arrowTrapDescription.add("Place a redstone repeater in the gap inside the room. Set the redstone repeater to 1 tick.");
        arrowTrapDescription.add("Place blocks and a regular piston facing upward.");
        arrowTrapDescription.add("Place redstone components as shown. Set the comparator to subtract mode (front torch on).");
        arrowTrapDescription.add("Place redstone dust and a redstone repeater on the other side. Set the redstone repeater to 1 tick.");
        arrowTrapDescription.add("Place a stack of arrows inside each dispenser.");
        arrowTrapDescription.add("Place a trapped chest inside the room. Opening the chest will trigger the trap.");
        arrowTrapDescription.add("To reset the trap, destroy the block of redstone and place it back in its original place.");

        ArrayList<Integer> arrowTrapInfoPhotos = new ArrayList<Integer>();
        arrowTrapInfoPhotos.add(R.drawable.arrow_trap_img_1);
        arrowTrapInfoPhotos.add(R.drawable.arrow_trap_img_2);
        arrowTrapInfoPhotos.add(R.drawable.arrow_trap_img_3);
        arrowTrapInfoPhotos.add(R.drawable.arrow_trap_img_4);
        arrowTrapInfoPhotos.add(R.drawable.arrow_trap_img_5);
        arrowTrapInfoPhotos.add(R.drawable.arrow_trap_img_6);
        arrowTrapInfoPhotos.add(R.drawable.arrow_trap_img_7);
        arrowTrapInfoPhotos.add(R.drawable.arrow_trap_img_8);
        arrowTrapInfoPhotos.add(R.drawable.arrow_trap_img_9);
        arrowTrapInfoPhotos.add(R.drawable.arrow_trap_img_10);
        arrowTrapInfoPhotos.add(R.drawable.arrow_trap_img_11);

        //INDEX 2: ---- Crusher ----//
        ArrayList<String> crusherDescription = new ArrayList<String>();
        crusherDescription.add("Place items as shown. Set the redstone repeater to 1 tick.");
        crusherDescription.add("Make sure to use a regular piston instead of a sticky piston.");
        crusherDescription.add("Place a block of redstone in front of the piston.");
        crusherDescription.add("Set all redstone repeaters to 1 tick.");
        crusherDescription.add("Do the same on the other side.");
        crusherDescription.add("");
        crusherDescription.add("Place a trapped chest in front of the redstone repeater. Opening the chest will set off the trap and crush any player between the walls.");
        crusherDescription.add("To reset the trap. Move the block of redstone back to its original position.");

        ArrayList<Integer> crusherInfoPhotos = new ArrayList<Integer>();
        crusherInfoPhotos.add(R.drawable.crusher_img_1);
        crusherInfoPhotos.add(R.drawable.crusher_img_2);
        crusherInfoPhotos.add(R.drawable.crusher_img_3);
        crusherInfoPhotos.add(R.drawable.crusher_img_4);
        crusherInfoPhotos.add(R.drawable.crusher_img_5);
        crusherInfoPhotos.add(R.drawable.crusher_img_6);
        crusherInfoPhotos.add(R.drawable.crusher_img_7);
        crusherInfoPhotos.add(R.drawable.crusher_img_8);

        //INDEX 3: ---- Lava Trap ----//
        ArrayList<String> lavaTrapDescription = new ArrayList<String>();
        lavaTrapDescription.add("Place sticky pistons and dig a 1 block deep hole as shown.");
        lavaTrapDescription.add("Add blocks as shown and fill the hole with lava.");
        lavaTrapDescription.add("");
        lavaTrapDescription.add("");
        lavaTrapDescription.add("");
        lavaTrapDescription.add("Place a redstone torch and dust as shown. The sticky pistons on that side should all extend.");
        lavaTrapDescription.add("Do the same on the other side.");
        lavaTrapDescription.add("Place blocks in front of the sticky pistons. Then attach tripwire hooks to the blocks under the redstone torches as shown. Lastly, place string on all blocks between the tripwire hooks. You should hear a click when the last string is placed. This means the tripwire is now active.");
        lavaTrapDescription.add("The string is hard to see, but if you point your cursor at it you should be able to see a small hitbox.");
        lavaTrapDescription.add("Place more blocks to extend the hallway.");
        lavaTrapDescription.add("Build walls and cover the hallway.");
        lavaTrapDescription.add("Poke a few holes in the sides so the tripwire hole is less suspicious.");

        ArrayList<Integer> lavaTrapInfoPhotos = new ArrayList<Integer>();
        lavaTrapInfoPhotos.add(R.drawable.lava_trap_img_1);
        lavaTrapInfoPhotos.add(R.drawable.lava_trap_img_2);
        lavaTrapInfoPhotos.add(R.drawable.lava_trap_img_3);
        lavaTrapInfoPhotos.add(R.drawable.lava_trap_img_4);
        lavaTrapInfoPhotos.add(R.drawable.lava_trap_img_5);
        lavaTrapInfoPhotos.add(R.drawable.lava_trap_img_6);
        lavaTrapInfoPhotos.add(R.drawable.lava_trap_img_7);
        lavaTrapInfoPhotos.add(R.drawable.lava_trap_img_8);
        lavaTrapInfoPhotos.add(R.drawable.lava_trap_img_9);
        lavaTrapInfoPhotos.add(R.drawable.lava_trap_img_10);
        lavaTrapInfoPhotos.add(R.drawable.lava_trap_img_11);
        lavaTrapInfoPhotos.add(R.drawable.lava_trap_img_12);


        //INDEX 4: ---- Sand Trap ----//
        ArrayList<String> sandTrapDescription = new ArrayList<String>();
        sandTrapDescription.add("Place blocks as shown. If you are having trouble placing the sticky pistons, try placing temporary blocks behind them first.");
        sandTrapDescription.add("");
        sandTrapDescription.add("");
        sandTrapDescription.add("Set the redstone repeater to 2 ticks. Make sure to place a dropper instead of a dispenser.");
        sandTrapDescription.add("Place a hopper facing into the dropper. To place the hopper without opening the dropper, crouch while placing it.");
        sandTrapDescription.add("Make sure to place a piece of redstone dust on top of the hopper. Again, you will need to crouch while placing it to avoid opening the hopper.");
        sandTrapDescription.add("The sticky pistons should all extend on this step.");
        sandTrapDescription.add("Place a redstone repeater (set it to 1 tick) and place 4 blocks in an upside-down \"L\" shape.");
        sandTrapDescription.add("Add blocks to close the hole.");
        sandTrapDescription.add("Place a trapped chest. Opening the chest opens the ceiling if it's closed, and closes the ceiling if it's open.");
        sandTrapDescription.add("Place sand 5 blocks high (or more) on top of the ceiling. Now when the chest is opened, the sand will fall, suffocating any players inside.");

        ArrayList<Integer> sandTrapInfoPhotos = new ArrayList<Integer>();
        sandTrapInfoPhotos.add(R.drawable.sand_trap_img_1);
        sandTrapInfoPhotos.add(R.drawable.sand_trap_img_2);
        sandTrapInfoPhotos.add(R.drawable.sand_trap_img_3);
        sandTrapInfoPhotos.add(R.drawable.sand_trap_img_4);
        sandTrapInfoPhotos.add(R.drawable.sand_trap_img_5);
        sandTrapInfoPhotos.add(R.drawable.sand_trap_img_6);
        sandTrapInfoPhotos.add(R.drawable.sand_trap_img_7);
        sandTrapInfoPhotos.add(R.drawable.sand_trap_img_8);
        sandTrapInfoPhotos.add(R.drawable.sand_trap_img_9);
        sandTrapInfoPhotos.add(R.drawable.sand_trap_img_10);
        sandTrapInfoPhotos.add(R.drawable.sand_trap_img_11);


        // The add order here sets each guide's index. It must match the order of titles, since
        // navClicked looks up every list with the same pos.
        infoDescriptions.add(TNTDescription);
        infoDescriptions.add(arrowTrapDescription);
        infoDescriptions.add(crusherDescription);
        infoDescriptions.add(lavaTrapDescription);
        infoDescriptions.add(sandTrapDescription);

        infoDrawables.add(TNTinfoPhotos);
        infoDrawables.add(arrowTrapInfoPhotos);
        infoDrawables.add(crusherInfoPhotos);
        infoDrawables.add(lavaTrapInfoPhotos);
        infoDrawables.add(sandTrapInfoPhotos);

        //gets full version status
        g = (Global) getApplication();
        // Runs before populateList, which reads g.trapsVideoProgress and g.hasFullVersion to
        // compute each row's lock.
        g.loadAdProgressStatus();

        //the back button
        ImageView backBtn = findViewById(R.id.traps_backBtn);
        backBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Only closes this screen; no result is set for the caller.
                finish();
            }
        });

        //clicking an item in the list calls navClicked
        navList = findViewById(R.id.traps_nav_lst);
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index, which equals the index into the data lists because
                // populateList adds exactly one row per title, in order.
                navClicked(position);
            }
        });
        // Called only after g is assigned, because each row's lock flag is computed from Global.
        populateList();

        //restores the previous list position only when cameFromInfo
        if(g.trapsPositionTop != null && cameFromInfo){
            // Skipped while trapsPositionTop is null, for example before any list position has
            // been stored.
            navList.setSelectionFromTop(g.trapsPositionIndex, g.trapsPositionTop);
        }


    }

    /**
     * Uses the same unlock test as populateList. Example: Arrow Trap (pos 1, locked) with progress
     * 1 shows the dialog; after a second reward, progress is 2 and the next tap opens the guide.
     */
    public void navClicked(final int pos){

        if(g.hasFullVersion || !locked[pos] || g.trapsVideoProgress[pos] >= 2) {
            // Saves the scroll state as the first visible row plus that row's pixel offset below
            // the list's top padding, the pair setSelectionFromTop takes back.
            g.trapsPositionIndex = navList.getFirstVisiblePosition();
            View v = navList.getChildAt(0);
            // getChildAt(0) is null when no rows are laid out, and an offset of 0 is stored then.
            g.trapsPositionTop = (v == null) ? 0 : (v.getTop() - navList.getPaddingTop());

            Intent i = new Intent(TrapsActivity.this, InfoActivity.class);

            //passes the images, title and descriptions of the chosen entry to the info activity
            i.putExtra("imageIDs", infoDrawables.get(pos));
            i.putExtra("title", titles.get(pos));
            i.putExtra("descriptions", infoDescriptions.get(pos));
            i.putExtra("returnActivity", "traps");

            // With CLEAR_TOP, if an InfoActivity is already in the task, the activities above it
            // are cleared and that instance receives the intent.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(i);
        }else{
            // Reached only for a locked entry with fewer than two watched videos while the full
            // version is not owned.
            showUpgradeOrVideoDialogue(pos);
        }
    }


    /**
     * Rebuilds every row from scratch and installs a new adapter, so it is called again whenever
     * unlock state may have changed, such as after a purchase or an earned reward.
     */
    public void populateList(){

        List<ListEntry> rowItems = new ArrayList<ListEntry>();

        for(int i = 0; i < titles.size(); i++){
            // The lock icon shows exactly when navClicked would refuse the tap. E.g. Sand Trap
            // (index 4, locked) with progress 2 gets false.
            Boolean locked_ = !g.hasFullVersion && locked[i] && g.trapsVideoProgress[i] < 2;
            rowItems.add(new ListEntry(titles.get(i), correspondingDifficulties[i], locked_, coverPhotoDrawables.get(i)));
        }

        CustomListAdapter adapter = new CustomListAdapter(this,
                R.layout.custom_list_entry, rowItems);

        // Replacing the adapter drops the current scroll position; the reward callback reapplies
        // the saved one afterwards.
        navList.setAdapter(adapter);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        //this is fired when the purchase is successful and finished
        g.giveProduct();

        // populateList runs after giveProduct, so each row's lock is recomputed from whatever
        // state giveProduct left in Global.
        openPurchasedDialogue();

        populateList();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        //fired after a purchase history has been restored
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        //fired when the purchase button is pressed, but doesn't finish
        //1: user canceled

        if(errorCode != Constants.BILLING_RESPONSE_RESULT_USER_CANCELED){
            // A user cancel stays silent; any other error code shows the error dialog.
            openErrorDialogue();
        }

    }

    /**
     * Nothing waits on initialization; upgradeAction queries bp directly when the Upgrade button
     * is pressed.
     */
    @Override
    public void onBillingInitialized() {
        //fired when bp.initialize() is called

    }

    @Override
    public void onDestroy() {
        // The null check covers the case where the activity is destroyed before onCreate has
        // created bp.
        if (bp != null){
            bp.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library consumes results from the purchase flow it launched and returns
        // true; only results it does not handle reach the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data))

            super.onActivityResult(requestCode, resultCode, data);
    }

    public void openPurchasedDialogue(){
        SimpleDialogue purchasedDialogue = new SimpleDialogue(TrapsActivity.this, getSupportFragmentManager());
        purchasedDialogue.dialogueTitle = "Purchase Successful";
        purchasedDialogue.dialogueMessage = "";
        purchasedDialogue.showSimpleDialogue();
    }

    public void openErrorDialogue(){
        SimpleDialogue errorDialogue = new SimpleDialogue(TrapsActivity.this, getSupportFragmentManager());
        errorDialogue.dialogueTitle = "Error Purchasing";
        errorDialogue.dialogueMessage = "You have not been charged. Please try again.";
        errorDialogue.showSimpleDialogue();
    }

    /**
     * super is not called, so the framework's default saving of view state does not happen. The
     * list position comes back only from the fields in Global.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        //intentionally saves no state
    }

    /**
     * Builds the lock dialog with Watch video, Upgrade and No thanks. The message says 2 remaining
     * when trapsVideoProgress[pos] is 0 and 1 remaining otherwise. Since navClicked only gets here
     * with progress below 2, progress 1 yields "1 remaining".
     */
    public void showUpgradeOrVideoDialogue(final int pos){
        // A custom title view is used so the title can be bold, centered and 18sp.
        final TextView title = new TextView(this);
        title.setPadding(10,20,10,20);
        title.setTextColor(Color.BLACK);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextSize(18);
        title.setText("Watch Videos or Upgrade to Unlock");
        title.setGravity(Gravity.CENTER);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);

        final AlertDialog.OnClickListener watchVideoListener = new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {
                //stores the list position before the ad is shown
                g.trapsPositionIndex = navList.getFirstVisiblePosition();
                View v = navList.getChildAt(0);
                g.trapsPositionTop = (v == null) ? 0 : (v.getTop() - navList.getPaddingTop());

                // The reward callback later reapplies the position stored here, after populateList
                // has reset the list.
                showRewardedAd(pos);
            }
        };

        final AlertDialog.OnClickListener upgradeListener = new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {
                upgradeAction();
            }
        };

        // The null listener on No thanks means that button only dismisses the dialog.
        builder.setNeutralButton("No thanks", null)
                .setNegativeButton("Watch video", watchVideoListener)
                .setPositiveButton("Upgrade", upgradeListener);
        builder.setMessage(g.trapsVideoProgress[pos] == 0 ? "Watch two short videos to unlock (2 remaining), or upgrade to the Full Version to remove ads and unlock all content." :
                "Watch two short videos to unlock (1 remaining), or upgrade to the Full Version to remove ads and unlock all content.");
        // The styling below must come after show(), because the dialog's message and button views
        // exist only once it has been shown.
        AlertDialog dialog = builder.show();

        //sets the dialog background
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogue);

        TextView msgTxt = dialog.findViewById(android.R.id.message);
        msgTxt.setGravity(Gravity.CENTER);
        msgTxt.setPadding(10,10,10,10);
        msgTxt.setTextColor(Color.BLACK);
        msgTxt.setTextSize(15);


        // button1, button2 and button3 are the positive (Upgrade), negative (Watch video) and
        // neutral (No thanks) buttons. All three get the same color, no caps and 17sp.
        TextView upgradeBtn = dialog.findViewById(android.R.id.button1);
        upgradeBtn.setTextColor(Color.parseColor("#324CCF"));
        upgradeBtn.setAllCaps(false);
        upgradeBtn.setTextSize(17);

        TextView watchVideoBtn = dialog.findViewById(android.R.id.button2);
        watchVideoBtn.setTextColor(Color.parseColor("#324CCF"));
        watchVideoBtn.setAllCaps(false);
        watchVideoBtn.setTextSize(17);

        TextView noThanksBtn = dialog.findViewById(android.R.id.button3);
        noThanksBtn.setTextColor(Color.parseColor("#324CCF"));
        noThanksBtn.setAllCaps(false);
        noThanksBtn.setTextSize(17);
    }

    /**
     * Checks for billing support first, then for ownership. An owned product is granted again
     * locally without a new purchase. Otherwise bp.purchase starts the flow, whose outcome comes
     * back through onActivityResult and then onProductPurchased or onBillingError.
     */
    public void upgradeAction(){
        if(bp.isOneTimePurchaseSupported()) {
            if (bp.isPurchased(g.productID)) {
                //you already bought the product. Restores purchase and gives the product.
                g.giveProduct();
                openAlreadyPurchasedDialogue();
            } else {
                bp.purchase(TrapsActivity.this, g.productID);
            }
        }else{
            openPaymentNotSupportedDialogue();
        }
    }

    public void openPaymentNotSupportedDialogue(){
        SimpleDialogue paymentDialogue = new SimpleDialogue(TrapsActivity.this, getSupportFragmentManager());
        paymentDialogue.dialogueTitle = "In-app Billing Services Not Available";
        paymentDialogue.dialogueMessage = "This device does not support in-app billing services";
        paymentDialogue.showSimpleDialogue();
    }

    public void openAlreadyPurchasedDialogue(){
        SimpleDialogue alreadyPurchasedDialogue = new SimpleDialogue(TrapsActivity.this, getSupportFragmentManager());
        alreadyPurchasedDialogue.dialogueTitle = "You've already purchased this";
        alreadyPurchasedDialogue.dialogueMessage = "Your purchase has been restored";
        alreadyPurchasedDialogue.showSimpleDialogue();
    }

    /**
     * Shows Global's shared rewarded ad if it has finished loading. Otherwise it tells the user
     * and requests a new ad, so a later try can succeed.
     */
    public void showRewardedAd(final int pos){
        if(g.rewardedAd.isLoaded()){
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                @Override
                public void onRewardedAdClosed() {
                    // Each close triggers a fresh load through Global, so the next Watch video tap
                    // has an ad ready.
                    g.loadRewardedAd();
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // User earned reward.
                    System.out.println("Reward earned");
                    // Counts one watched video for this entry and persists it. The guide is not
                    // opened here; the user taps the row again and navClicked sees the new count.
                    // E.g. going from 0 to 1 keeps the lock, and going from 1 to 2 removes it in
                    // the rebuilt list.
                    g.trapsVideoProgress[pos] = g.trapsVideoProgress[pos] + 1;
                    g.saveAdProgressStatus();

                    // Rebuilding the list resets the scroll, so the position stored when Watch
                    // video was pressed is reapplied below.
                    populateList();

                    //restores the stored list position
                    if(g.trapsPositionTop != null){
                        navList.setSelectionFromTop(g.trapsPositionIndex, g.trapsPositionTop);
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display
                }
            };
            g.rewardedAd.show(this, adCallback);
        }else{
            System.out.println("Rewarded ad not loaded");

            SimpleDialogue adNotLoaded = new SimpleDialogue(TrapsActivity.this, getSupportFragmentManager());
            adNotLoaded.dialogueTitle = "Ad failed to load";
            adNotLoaded.dialogueMessage = "Please try again later";
            adNotLoaded.showSimpleDialogue();


            // A new load is requested so that pressing Watch video later may find a loaded ad.
            g.loadRewardedAd();
        }
    }

}

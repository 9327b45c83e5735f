/*
 * Shows a scrollable catalogue of seven redstone door builds and opens a step-by-step guide for
 * the chosen one. Some entries stay locked until the user buys the full version or watches two
 * rewarded videos for that door. onCreate fills parallel per-door lists, all indexed by list
 * position, then builds the list through populateList and restores an earlier scroll position. A
 * tap goes through navClicked, which either starts InfoActivity with that door's steps or offers
 * an unlock dialogue leading to upgradeAction (billing) or showRewardedAd (ads). Lock state, video
 * progress and scroll position live on the shared Global application object, so they outlive this
 * activity, and the list is redrawn after a purchase or an earned reward.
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

/**
 * Also acts as the billing handler: the BillingProcessor created in onCreate reports
 * initialization, purchases, restored history and errors back through the IBillingHandler
 * callbacks below.
 */
public class DoorsActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler{

    /**
     * Created and initialized in onCreate and released in onDestroy; purchase results reach it
     * through onActivityResult.
     */
    BillingProcessor bp;
    /**
     * The Application object cast to Global; holds the full-version flag, per-door video counts,
     * saved scroll position, product id and rewarded ad shared with other screens.
     */
    Global global;
    /**
     * titles, coverPhotoDrawables, infoDescriptions, infoDrawables and the two arrays below are
     * parallel: entry i of each describes the same door, so adding or reordering a door means
     * changing all six in the same order.
     */
    ArrayList<String> titles = new ArrayList<String>();
    /**
     * One list of step texts per door; step k's text pairs with step k's image in infoDrawables,
     * so both inner lists for a door keep the same length (for example 12 and 12 for the flush
     * piston door).
     */
    ArrayList<ArrayList<String>> infoDescriptions = new ArrayList<>();
    ArrayList<Integer> coverPhotoDrawables = new ArrayList<Integer>();
    ArrayList<ArrayList<Integer>> infoDrawables = new ArrayList<>();
    ListView navList;
    /**
     * Difficulty value shown for each door, passed straight into its ListEntry.
     */
    Integer[] correspondingDifficulties = {2, 3, 3, 4, 4, 5, 5};
    /**
     * Doors that need unlocking when the full version is not owned: positions 3, 4 and 6, which
     * are the Flush Piston, Flush Basement and Ceiling doors.
     */
    Boolean[] locked = {false, false, false, true, true, false, true};
    /**
     * Decides whether the saved scroll position is re-applied; when the launching intent has no
     * such extra, it counts as true.
     */
    boolean cameFromInfo = true;

    @Override
    protected void onSaveInstanceState(Bundle outState) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doors);

        cameFromInfo = getIntent().getBooleanExtra("cameFromInfo", true);

        // Passing this activity as the handler makes the billing callbacks arrive on the methods
        // of this class.
        bp = BillingProcessor.newBillingProcessor(this, getString(R.string.license_key), this);
        // Starts the connection to the billing service; onBillingInitialized is called once it is
        // ready.
        bp.initialize();

        titles.add("Button 2x2 Piston Door");
        titles.add("Pressure Plate 2x2 Piston");
        titles.add("Pressure Plate Double Door");
        titles.add("Flush Piston Door");
        titles.add("Flush Basement Door");
        titles.add("3x3 Door (Java Only)");
        titles.add("Ceiling Door");

        coverPhotoDrawables.add(R.drawable.button_2x2_piston_door_cover_img);
        coverPhotoDrawables.add(R.drawable.pressure_plate_2x2_piston_door_cover_img);
        coverPhotoDrawables.add(R.drawable.pressure_plate_double_door_cover_img);
        coverPhotoDrawables.add(R.drawable.flush_piston_door_cover_img);
        coverPhotoDrawables.add(R.drawable.flush_basement_door_cover_img);
        coverPhotoDrawables.add(R.drawable.piston_door_3x3_cover_img);
        coverPhotoDrawables.add(R.drawable.ceiling_door_cover_img);

        // Each door's steps are built as a text list and an image list of equal length; an empty
        // string marks a step that shows only its picture.
        ArrayList<String> buttonDescriptions = new ArrayList<>();
        buttonDescriptions.add("Place blocks as shown. Make sure to use sticky pistons instead of regular pistons.");
        buttonDescriptions.add("");
        buttonDescriptions.add("Make sure to set the redstone repeater to 2 ticks.");
        buttonDescriptions.add("Set both new redstone repeaters to 1 tick.");
        buttonDescriptions.add("Place a button on the other side.");
        buttonDescriptions.add("Add blocks to cover up the pistons.");

        ArrayList<Integer> buttonImages = new ArrayList<>();
        buttonImages.add(R.drawable.button_2x2_piston_door_img_1);
        buttonImages.add(R.drawable.button_2x2_piston_door_img_2);
        buttonImages.add(R.drawable.button_2x2_piston_door_img_3);
        buttonImages.add(R.drawable.button_2x2_piston_door_img_4);
        buttonImages.add(R.drawable.button_2x2_piston_door_img_5);
        buttonImages.add(R.drawable.button_2x2_piston_door_img_6);

        ArrayList<String> flushPistonDescriptions = new ArrayList<>();
        flushPistonDescriptions.add("Dig a 3 deep, 14 by 8 hole, and place items as shown. Make sure to set both redstone repeaters to 1 tick.");
        flushPistonDescriptions.add("Make sure to set the new redstone repeater to 1 tick.");
        flushPistonDescriptions.add("Do the same on the other side.");
        flushPistonDescriptions.add("Cover the hole except for a 2 block slot on each side. Set each of the new redstone repeaters to 3 ticks.");
        flushPistonDescriptions.add("Do the same on the other side.");
        flushPistonDescriptions.add("Bring the redstone signal upward with slabs. Set both new redstone repeaters to 3 ticks. If you are having trouble placing the slabs, try placing temporary blocks behind them first.");
        flushPistonDescriptions.add("Do the same thing on the other side.");
        flushPistonDescriptions.add("Add the new blocks and redstone dust only to the right side. Make sure not to miss the additional slab on the right.");
        flushPistonDescriptions.add("Place four sticky pistons facing right, four facing left, and two facing forward. All should immediately extend.");
        flushPistonDescriptions.add("Add the last two sticky pistons. These should also immediately extend.");
        flushPistonDescriptions.add("Cover the front completely and place the button as shown. Pressing the button should briefly open the door for you to walk through.");
        flushPistonDescriptions.add("Cover the back, leaving a 2x2 gap to walk through. Place another button as shown.");

        ArrayList<Integer> flushPistonImages = new ArrayList<>();
        flushPistonImages.add(R.drawable.flush_piston_door_img_1);
        flushPistonImages.add(R.drawable.flush_piston_door_img_2);
        flushPistonImages.add(R.drawable.flush_piston_door_img_3);
        flushPistonImages.add(R.drawable.flush_piston_door_img_4);
        flushPistonImages.add(R.drawable.flush_piston_door_img_5);
        flushPistonImages.add(R.drawable.flush_piston_door_img_6);
        flushPistonImages.add(R.drawable.flush_piston_door_img_7);
        flushPistonImages.add(R.drawable.flush_piston_door_img_8);
        flushPistonImages.add(R.drawable.flush_piston_door_img_9);
        flushPistonImages.add(R.drawable.flush_piston_door_img_10);
        flushPistonImages.add(R.drawable.flush_piston_door_img_11);
        flushPistonImages.add(R.drawable.flush_piston_door_img_12);

        ArrayList<String> pressurePlateDescriptions = new ArrayList<>();
        pressurePlateDescriptions.add("Dig a 10x7, 3 block deep hole.");
        pressurePlateDescriptions.add("Place blocks as shown.");
        pressurePlateDescriptions.add("Add torches and a piece of redstone dust.");
        pressurePlateDescriptions.add("Do the same on the other side.");
        pressurePlateDescriptions.add("Cover the hole.");
        pressurePlateDescriptions.add("Place blocks as shown. Make sure to use sticky pistons instead of regular pistons.");
        pressurePlateDescriptions.add("Add redstone dust and pressure plates.");
        pressurePlateDescriptions.add("Cover the pistons.");

        ArrayList<Integer> pressurePlateImages = new ArrayList<>();
        pressurePlateImages.add(R.drawable.pressure_plate_2x2_piston_door_img_1);
        pressurePlateImages.add(R.drawable.pressure_plate_2x2_piston_door_img_2);
        pressurePlateImages.add(R.drawable.pressure_plate_2x2_piston_door_img_3);
        pressurePlateImages.add(R.drawable.pressure_plate_2x2_piston_door_img_4);
        pressurePlateImages.add(R.drawable.pressure_plate_2x2_piston_door_img_5);
        pressurePlateImages.add(R.drawable.pressure_plate_2x2_piston_door_img_6);
        pressurePlateImages.add(R.drawable.pressure_plate_2x2_piston_door_img_7);
        pressurePlateImages.add(R.drawable.pressure_plate_2x2_piston_door_img_8);

        ArrayList<String> doubleDoorDescriptions = new ArrayList<>();
        doubleDoorDescriptions.add("Dig a 10x9, 3 block deep hole.");
        doubleDoorDescriptions.add("Place blocks as shown.");
        doubleDoorDescriptions.add("Add restone dust and torches.");
        doubleDoorDescriptions.add("Cover the hole.");
        doubleDoorDescriptions.add("Add doors and pressure plates.");
        doubleDoorDescriptions.add("Cover the doors.");

        ArrayList<Integer> doubleDoorImages = new ArrayList<>();
        doubleDoorImages.add(R.drawable.pressure_plate_double_door_img_1);
        doubleDoorImages.add(R.drawable.pressure_plate_double_door_img_2);
        doubleDoorImages.add(R.drawable.pressure_plate_double_door_img_3);
        doubleDoorImages.add(R.drawable.pressure_plate_double_door_img_4);
        doubleDoorImages.add(R.drawable.pressure_plate_double_door_img_5);
        doubleDoorImages.add(R.drawable.pressure_plate_double_door_img_6);

        ArrayList<String> pistonDoor3x3Descriptions = new ArrayList<>();
        pistonDoor3x3Descriptions.add("Warning: Only for Java Edition! Do not build if you are not playing Minecraft on a computer. Dig a 2 deep, 11 by 8 hole and place items as shown. Set the left redstone repeater to 2 ticks, the middle repeater to 4 ticks, and the right repeater to 3 ticks.");
        pistonDoor3x3Descriptions.add("Place observers. Make sure they are each facing the correct direction. You can see which way they're facing from the arrow on top.");
        pistonDoor3x3Descriptions.add("Set each new redstone repeater to 1 tick.");
        pistonDoor3x3Descriptions.add("Make sure the dropper and hopper face into each other. To place the hopper without opening the dropper, crouch while placing it.");
        pistonDoor3x3Descriptions.add("Place a single item into the dropper.");
        pistonDoor3x3Descriptions.add("Place 3 sticky pistons as shown. You will need to dig 1 additional block deep to place the bottom sticky piston.");
        pistonDoor3x3Descriptions.add("Place another dropper and hopper facing into each other. Again, you will need to crouch while placing the hopper so the dropper doesn't open.");
        pistonDoor3x3Descriptions.add("Place a single item into the new dropper.");
        pistonDoor3x3Descriptions.add("Make sure to use sticky pistons instead of regular pistons.");
        pistonDoor3x3Descriptions.add("");
        pistonDoor3x3Descriptions.add("Set both new redstone repeaters to 1 tick.");
        pistonDoor3x3Descriptions.add("");
        pistonDoor3x3Descriptions.add("Fill in the walls and ceiling, and add levers as shown.");

        ArrayList<Integer> pistonDoor3x3Images = new ArrayList<>();
        pistonDoor3x3Images.add(R.drawable.piston_door_3x3_img_1);
        pistonDoor3x3Images.add(R.drawable.piston_door_3x3_img_2);
        pistonDoor3x3Images.add(R.drawable.piston_door_3x3_img_3);
        pistonDoor3x3Images.add(R.drawable.piston_door_3x3_img_4);
        pistonDoor3x3Images.add(R.drawable.piston_door_3x3_img_5);
        pistonDoor3x3Images.add(R.drawable.piston_door_3x3_img_6);
        pistonDoor3x3Images.add(R.drawable.piston_door_3x3_img_7);
        pistonDoor3x3Images.add(R.drawable.piston_door_3x3_img_8);
        pistonDoor3x3Images.add(R.drawable.piston_door_3x3_img_9);
        pistonDoor3x3Images.add(R.drawable.piston_door_3x3_img_10);
        pistonDoor3x3Images.add(R.drawable.piston_door_3x3_img_11);
        pistonDoor3x3Images.add(R.drawable.piston_door_3x3_img_12);
        pistonDoor3x3Images.add(R.drawable.piston_door_3x3_img_13);

        ArrayList<String> ceilingDescriptions = new ArrayList<>();
        ceilingDescriptions.add("Dig a 2 block deep hole and place blocks as shown. Set both redstone repeaters to 4 ticks.");
        ceilingDescriptions.add("Add more blocks and a piece of redstone dust at the bottom. Place a slime block on top of the sticky piston.");
        ceilingDescriptions.add("");
        ceilingDescriptions.add("");
        ceilingDescriptions.add("If you're having trouble placing the sticky pistons, place temporary scaffolding blocks behind them first.");
        ceilingDescriptions.add("These next 4 pistons are also sticky pistons.");
        ceilingDescriptions.add("");
        ceilingDescriptions.add("");
        ceilingDescriptions.add("Repeat the previous step on the other side.");
        ceilingDescriptions.add("Make sure to place a dropper (not a dispenser). Set both outward facing redstone repeaters to 2 ticks, and set the third repeater to 1 tick.");
        ceilingDescriptions.add("Of the 6 new redstone repeaters, four should be set to 4 ticks, and two should be set to 1 tick.");
        ceilingDescriptions.add("Place a hopper facing into the dropper. To place the hopper without opening the dropper, crouch while placing it.");
        ceilingDescriptions.add("Make sure to place a piece of redstone dust on top of the hopper. Again, you will need to crouch while placing it to avoid opening the hopper.");
        ceilingDescriptions.add("Place a single item into the hopper.");
        ceilingDescriptions.add("Move to the back of the structure and place blocks and redstone as shown.");
        ceilingDescriptions.add("If you are having trouble placing slabs, try placing temporary blocks behind them first.");
        ceilingDescriptions.add("");
        ceilingDescriptions.add("Place a button inside the hallway. Pressing this should open the door briefly so you can jump down.");
        ceilingDescriptions.add("Add water and place another button. Stand on the slime block and press the button to be launched upward. After getting launched, move forward into the hallway above. Make sure to wait for the door to close behind you before pressing the other button to go back down. If you press the other button too soon, the door may get out of sync, and the buttons will close the door instead of opening it.");
        ceilingDescriptions.add("If the door gets out of sync, you can fix it by moving the item from the dropper back to the hopper.");

        ArrayList<Integer> ceilingImages = new ArrayList<>();
        ceilingImages.add(R.drawable.ceiling_door_img_1);
        ceilingImages.add(R.drawable.ceiling_door_img_2);
        ceilingImages.add(R.drawable.ceiling_door_img_3);
        ceilingImages.add(R.drawable.ceiling_door_img_4);
        ceilingImages.add(R.drawable.ceiling_door_img_5);
        ceilingImages.add(R.drawable.ceiling_door_img_6);
        ceilingImages.add(R.drawable.ceiling_door_img_7);
        ceilingImages.add(R.drawable.ceiling_door_img_8);
        ceilingImages.add(R.drawable.ceiling_door_img_9);
        ceilingImages.add(R.drawable.ceiling_door_img_10);
        ceilingImages.add(R.drawable.ceiling_door_img_11);
        ceilingImages.add(R.drawable.ceiling_door_img_12);
        ceilingImages.add(R.drawable.ceiling_door_img_13);
        ceilingImages.add(R.drawable.ceiling_door_img_14);
        ceilingImages.add(R.drawable.ceiling_door_img_15);
        ceilingImages.add(R.drawable.ceiling_door_img_16);
        ceilingImages.add(R.drawable.ceiling_door_img_17);
        ceilingImages.add(R.drawable.ceiling_door_img_18);
        ceilingImages.add(R.drawable.ceiling_door_img_19);
        ceilingImages.add(R.drawable.ceiling_door_img_20);

        ArrayList<String> flushBasementDescriptions = new ArrayList<>();
        flushBasementDescriptions.add("Dig a 3 deep, 10 by 14 hole and place blocks as shown.");
        flushBasementDescriptions.add("Place sticky pistons.");
        flushBasementDescriptions.add("");
        flushBasementDescriptions.add("Add redstone dust and repeaters. Ticks for the lower level repeaters, from left to right: 1, 4, 2, 2, 4, 1. The repeaters behind the pistons should both be set to 3 ticks.");
        flushBasementDescriptions.add("Add more redstone dust and repeaters on the other side. Ticks for the lower level repeaters, from left to right: 3, 1, 1, 3. The repeaters behind the pistons should both be set to 3 ticks.");
        flushBasementDescriptions.add("Build up the walls of the hole, and place a lever.");
        flushBasementDescriptions.add("Add more blocks to the floor. Flicking the lever will open and close the door.");

        ArrayList<Integer> flushBasementImages = new ArrayList<>();
        flushBasementImages.add(R.drawable.flush_basement_door_img_1);
        flushBasementImages.add(R.drawable.flush_basement_door_img_2);
        flushBasementImages.add(R.drawable.flush_basement_door_img_3);
        flushBasementImages.add(R.drawable.flush_basement_door_img_4);
        flushBasementImages.add(R.drawable.flush_basement_door_img_5);
        flushBasementImages.add(R.drawable.flush_basement_door_img_6);
        flushBasementImages.add(R.drawable.flush_basement_door_img_7);

        // Added in the same order as titles, so infoDescriptions.get(i) belongs to titles.get(i);
        // swapping two lines here would open one door's title with another door's steps.
        infoDescriptions.add(buttonDescriptions);
        infoDescriptions.add(pressurePlateDescriptions);
        infoDescriptions.add(doubleDoorDescriptions);
        infoDescriptions.add(flushPistonDescriptions);
        infoDescriptions.add(flushBasementDescriptions);
        infoDescriptions.add(pistonDoor3x3Descriptions);
        infoDescriptions.add(ceilingDescriptions);

        // Same order again for the step images, so they stay aligned with both titles and
        // descriptions.
        infoDrawables.add(buttonImages);
        infoDrawables.add(pressurePlateImages);
        infoDrawables.add(doubleDoorImages);
        infoDrawables.add(flushPistonImages);
        infoDrawables.add(flushBasementImages);
        infoDrawables.add(pistonDoor3x3Images);
        infoDrawables.add(ceilingImages);

        // The cast works because the app's Application object is a Global.
        global = (Global)getApplication();
        // Loads the saved per-door video counts before populateList reads them to decide which
        // entries show as locked.
        global.loadAdProgressStatus();

        ImageView backBtn = findViewById(R.id.doors_backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the previous one on the back stack.
                finish();
            }
        });

        navList = findViewById(R.id.doors_nav_lst);
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row's position, which indexes all the parallel lists.
                navClicked(i);
            }
        });

        // Needs navList and global set first, since it reads video progress and fills navList.
        populateList();
        // doorsPositionTop stays null until navClicked or the Watch video button saves a position,
        // so a first visit starts at the top of the list.
        if((global.doorsPositionTop != null) && cameFromInfo) {
            navList.setSelectionFromTop(global.doorsPositionIndex, global.doorsPositionTop);
        }
    }

    /**
     * Opens the guide for the door at position unless it is still locked. A door is locked only
     * when the full version is not owned, its locked flag is set and fewer than two videos were
     * watched for it; for example, progress 1 on position 3 still shows the dialogue, while
     * progress 2 opens the guide.
     */
    public void navClicked(int position) {
        if(!global.hasFullVersion && locked[position] && global.doorsVideoProgress[position] < 2) {
            showUpgradeOrVideoDialogue(position);
            return;
        }
        // Saves the scroll state before leaving, so onCreate can put the list back where it was
        // when the user returns from the guide.
        global.doorsPositionIndex = navList.getFirstVisiblePosition();
        // getChildAt(0) is the first row on screen, not the adapter's item 0.
        View currVisibleItem = navList.getChildAt(0);
        // Offset of the first visible row from the list's padded top edge; for example, a child
        // top of 40 with padding 16 stores 24, which setSelectionFromTop later re-applies. With no
        // visible child the offset is 0.
        global.doorsPositionTop = (currVisibleItem == null) ? 0 : currVisibleItem.getTop() - navList.getPaddingTop();
        Intent intent = new Intent(DoorsActivity.this, InfoActivity.class);
        // The guide gets this door's images, title and step texts; the lists travel as
        // Serializable extras because ArrayList is Serializable.
        intent.putExtra("imageIDs", infoDrawables.get(position));
        intent.putExtra("title", titles.get(position));
        intent.putExtra("descriptions", infoDescriptions.get(position));
        intent.putExtra("returnActivity", "doors");
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Clears activities above the target from the backstack
        startActivity(intent);
    }

    /**
     * Rebuilds the whole adapter from the current unlock state. Replacing the adapter resets the
     * scroll position, which is why the reward callback restores the saved position after calling
     * this.
     */
    public void populateList() {
        List<ListEntry> listEntries = new ArrayList<>(); // Entries shown in the nav list
        for(int i = 0; i < titles.size(); i++) {
            // Same three conditions as navClicked, so the lock marker on a row matches what
            // tapping it does.
            Boolean isLocked = (!global.hasFullVersion && locked[i] && global.doorsVideoProgress[i] < 2);
            // Difficulty and cover image come from the parallel arrays at the same index i.
            ListEntry entry = new ListEntry(titles.get(i), correspondingDifficulties[i], isLocked, coverPhotoDrawables.get(i));
            listEntries.add(entry);
        }
        // Each entry is drawn with the custom_list_entry row layout.
        CustomListAdapter arrayAdapter = new CustomListAdapter(DoorsActivity.this, R.layout.custom_list_entry, listEntries);
        navList.setAdapter(arrayAdapter);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        global.giveProduct();
        openPurchasedDialogue();
        populateList();
    }

    @Override
    public void onPurchaseHistoryRestored() {}

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // A user who backs out of the purchase sheet gets no dialogue; every other billing error
        // shows the not-charged message.
        if(errorCode != Constants.BILLING_RESPONSE_RESULT_USER_CANCELED) {
            openErrorDialogue();
        }
    }

    @Override
    public void onBillingInitialized() {}

    // Deals with purchases
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase flow started by bp.purchase reports back here. BillingProcessor handles its
        // own results and triggers onProductPurchased or onBillingError, and only results it does
        // not handle go on to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // bp is only assigned in onCreate, so the check covers a destroy that happens before it is
        // set.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    public void openPurchasedDialogue() {
        // Each dialogue helper builds a fresh SimpleDialogue, sets its title and message fields,
        // then shows it.
        SimpleDialogue s = new SimpleDialogue(this, getSupportFragmentManager());
        s.dialogueTitle = "Purchase Successful";
        s.dialogueMessage = "";
        s.showSimpleDialogue();
    }

    public void openErrorDialogue() {
        SimpleDialogue s = new SimpleDialogue(this, getSupportFragmentManager());
        s.dialogueTitle = "Error Purchasing";
        s.dialogueMessage = "You have not been charged. Please try again.";
        s.showSimpleDialogue();
    }

    public void showUpgradeOrVideoDialogue(final int position) { // Shows dialogue asking if the user wants to purchase the full version or watch an ad
        // A custom title view is used so its padding, colour, bold weight and centring can be set
        // directly.
        TextView title = new TextView(this);
        title.setPadding(10, 20, 10, 20);
        title.setTextColor(Color.BLACK);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextSize(18);
        title.setText("Watch Videos or Upgrade to Unlock");
        title.setGravity(Gravity.CENTER);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);
        // A null listener means this button only dismisses the dialogue.
        builder.setNeutralButton("No thanks", null);
        builder.setNegativeButton("Watch video", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The scroll position is saved before the ad, so the reward callback can restore
                // it after populateList replaces the adapter.
                global.doorsPositionIndex = navList.getFirstVisiblePosition();
                View currVisibleItem = navList.getChildAt(0);
                global.doorsPositionTop = (currVisibleItem == null) ? 0 : currVisibleItem.getTop() - navList.getPaddingTop();
                showRewardedAd(position);
            }
        });
        builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                upgradeAction();
            }
        });
        String remainingStr;
        // This dialogue is only reached while progress is below 2, so 0 means both videos are
        // still needed and any other value means one is left.
        if(global.doorsVideoProgress[position] == 0) {
            remainingStr = " (2 remaining), or upgrade to the Full Version to remove ads and unlock all content.";
        } else {
            remainingStr = " (1 remaining), or upgrade to the Full Version to remove ads and unlock all content.";
        }
        builder.setMessage("Watch two short videos to unlock" + remainingStr);

        // Styling is applied after show() because the message and button views are found through
        // the dialogue only once it has been shown.
        AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogue);

        TextView textView = dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(10, 10, 10, 10);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(15.0f);

        // button1, button2 and button3 are the positive, negative and neutral buttons, here
        // Upgrade, Watch video and No thanks.
        TextView positiveBtn = dialog.findViewById(android.R.id.button1);
        positiveBtn.setTextColor(Color.parseColor("#324CCF"));
        positiveBtn.setAllCaps(false);
        positiveBtn.setTextSize(17.0f);

        TextView negativeBtn = dialog.findViewById(android.R.id.button2);
        negativeBtn.setTextColor(Color.parseColor("#324CCF"));
        negativeBtn.setAllCaps(false);
        negativeBtn.setTextSize(17.0f);

        TextView neutralBtn = dialog.findViewById(android.R.id.button3);
        neutralBtn.setTextColor(Color.parseColor("#324CCF"));
        neutralBtn.setAllCaps(false);
        neutralBtn.setTextSize(17.0f);
    }

    /**
     * If the billing library already reports the product as bought, grants it again without a new
     * charge; otherwise starts the purchase flow, whose result returns through onActivityResult.
     * Devices without one-time purchase support get an explanation instead.
     */
    public void upgradeAction() {
        if(bp.isOneTimePurchaseSupported()) {
            if(bp.isPurchased(global.productID)) {
                global.giveProduct();
                openAlreadyPurchasedDialogue();
            } else {
                bp.purchase(this, global.productID);
            }
        } else {
            openPaymentNotSupportedDialogue();
        }
    }

    public void openPaymentNotSupportedDialogue() {
        SimpleDialogue s = new SimpleDialogue(this, getSupportFragmentManager());
        s.dialogueTitle = "In-app Billing Services Not Available";
        s.dialogueMessage = "This device does not support in-app billing services";
        s.showSimpleDialogue();
    }

    public void openAlreadyPurchasedDialogue() {
        SimpleDialogue s = new SimpleDialogue(this, getSupportFragmentManager());
        s.dialogueTitle = "You've already purchased this";
        s.dialogueMessage = "Your purchase has been restored";
        s.showSimpleDialogue();
    }

    public void showRewardedAd(final int position) { // Called when the user taps "Watch Video" from the "Watch Video or Upgrade" dialogue
        // Showing needs an ad already loaded into global.rewardedAd; a new load is started after
        // each close and after each attempt that found none ready.
        if(global.rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                @Override
                public void onRewardedAdClosed() {
                    // Loads the next ad as soon as this one closes, so a later Watch video tap can
                    // find one ready; this runs whether or not a reward was earned.
                    global.loadRewardedAd();
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    System.out.println("Reward earned");
                    // Counts one watched video for this door and saves it at once; reaching 2
                    // unlocks the door. For example, progress 1 becomes 2, populateList then draws
                    // the row unlocked, and a later tap opens the guide.
                    global.doorsVideoProgress[position]++;
                    global.saveAdProgressStatus();
                    populateList();
                    // Puts the list back at the position saved by the Watch video button, since
                    // rebuilding the adapter reset it.
                    if(global.doorsPositionTop != null) {
                        navList.setSelectionFromTop(global.doorsPositionIndex, global.doorsPositionTop);
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display.
                }
            };
            global.rewardedAd.show(DoorsActivity.this, adCallback);
        }
        else {
            System.out.println("Rewarded ad not loaded");
            // Tells the user to retry, then starts a new load so a later attempt may find an ad
            // ready.
            SimpleDialogue s = new SimpleDialogue(DoorsActivity.this, getSupportFragmentManager());
            s.dialogueTitle = "Ad failed to load";
            s.dialogueMessage = "Please try again later";
            s.showSimpleDialogue();
            global.loadRewardedAd();
        }
    }
}

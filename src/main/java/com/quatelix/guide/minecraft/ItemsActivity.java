/*
 * Shows a scrolling list of fifteen redstone items and opens InfoActivity with the chosen item's
 * titled slides of text and images. onCreate fills parallel lists, one element per item, all in
 * the same order, and populateList turns them into ListEntry rows. The application object g holds
 * the shared state: the full-version flag, per-item video progress and the saved scroll position
 * that is restored when the screen is rebuilt. A locked item opens a dialog offering a rewarded ad
 * or a one-time purchase through bp. Progress and purchase results feed back into populateList so
 * the rows are recomputed.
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
 * Screen with the scrolling list of redstone items. Tapping an entry opens InfoActivity with that
 * item's slides. Billing callbacks from bp arrive through the IBillingHandler methods below.
 */
public class ItemsActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    /**
     * Row clicks come through this list, and its scroll offset is read before leaving and written
     * back on return.
     */
    ListView navList;
    /**
     * Set from getApplication() in onCreate; the click handler, populateList and the ad callbacks
     * all read it, so it must be assigned before the list is populated.
     */
    Global g;
    /**
     * Row order for every parallel list below: index i of titles, coverPhotoDrawables,
     * infoDescriptions, infoDrawables, correspondingDifficulties and locked all describe the same
     * item.
     */
    ArrayList<String> titles = new ArrayList<>();
    /**
     * One list of slide texts per item, in titles order; the inner list at position i is sent to
     * InfoActivity as "descriptions".
     */
    ArrayList<ArrayList<String>> infoDescriptions = new ArrayList<>();
    /**
     * One cover image resource per item, shown on that item's row through ListEntry.
     */
    ArrayList<Integer> coverPhotoDrawables = new ArrayList<>();
    /**
     * One list of slide image resources per item; each inner list has as many entries as the
     * matching inner list in infoDescriptions.
     */
    ArrayList<ArrayList<Integer>> infoDrawables = new ArrayList<>();
    BillingProcessor bp;
    /**
     * One value per title, passed unchanged to each ListEntry; its fifteen entries must stay in
     * step with titles.
     */
    Integer correspondingDifficulties[] = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
    /**
     * Per-item lock flag, one of three conditions that all must hold for a row to be locked: no
     * full version, this flag true, and fewer than two rewarded videos watched for that index.
     */
    Boolean locked[] = {false,false,false,false,false,false,false,false,false,false,false,false,false,false,false};
    /**
     * Controls whether the saved scroll position is restored when the screen opens. A missing extra
     * counts as true.
     */
    boolean cameFromInfo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);
        // Read before populateList and the restore step at the end of onCreate, which use it to
        // decide whether to scroll back.
        cameFromInfo = getIntent().getBooleanExtra("cameFromInfo",true);

        // Passing this as the handler routes purchase results and errors to the callback methods
        // further down; initialize() starts the connection that upgradeAction later relies on.
        bp = BillingProcessor.newBillingProcessor(this, getString(R.string.license_key), this);
        bp.initialize();

        // The order of these adds fixes each item's index, so a new item must be added at the same
        // position in every list below.
        titles.add("Redstone Dust");
        titles.add("Redstone Torch");
        titles.add("Lever");
        titles.add("Button");
        titles.add("Pressure Plate");
        titles.add("Redstone Block");
        titles.add("Redstone Repeater");
        titles.add("Comparator");
        titles.add("Dispenser");
        titles.add("Dropper");
        titles.add("Piston");
        titles.add("Observer");
        titles.add("Hopper");
        titles.add("Trapped Chest");
        titles.add("Misc Redstone Items");

        // Cover images follow the titles order exactly; a missing or extra entry would show the
        // wrong cover on every later row.
        coverPhotoDrawables.add(R.drawable.redstone_dust_cover_img);
        coverPhotoDrawables.add(R.drawable.redstone_torch_cover_img);
        coverPhotoDrawables.add(R.drawable.lever_cover_img);
        coverPhotoDrawables.add(R.drawable.button_cover_img);
        coverPhotoDrawables.add(R.drawable.pressure_plate_cover_img);
        coverPhotoDrawables.add(R.drawable.redstone_block_cover_img);
        coverPhotoDrawables.add(R.drawable.redstone_repeater_cover_img);
        coverPhotoDrawables.add(R.drawable.comparator_cover_img);
        coverPhotoDrawables.add(R.drawable.dispenser_cover_img);
        coverPhotoDrawables.add(R.drawable.dropper_cover_img);
        coverPhotoDrawables.add(R.drawable.piston_cover_img);
        coverPhotoDrawables.add(R.drawable.observer_cover_img);
        coverPhotoDrawables.add(R.drawable.hopper_cover_img);
        coverPhotoDrawables.add(R.drawable.trapped_chest_cover_img);
        coverPhotoDrawables.add(R.drawable.miscellaneous_redstone_items_cover_img);


        // BOOKMARK -- REDSTONE DUST
        ArrayList<String> descriptions = new ArrayList<>();
        // Slides are added in display order, and text i is paired with image i of the drawables
        // list built just after.
        descriptions.add("You can obtain redstone dust by mining redstone ore.");
        descriptions.add("Redstone dust can only be placed on top of blocks. It has a low hitbox.");
        descriptions.add("Neighboring redstone dust connects to form a wire which can transmit signals from a power source (for example a redstone torch) up to 15 blocks away. In this example, the right lamp is off because it is too far away from the power source.");
        descriptions.add("Signals moving up or down will be stopped by solid blocks.");
        descriptions.add("On Java Edition, redstone dust only powers blocks in the direction the signal is moving, and blocks underneath it. On Bedrock Edition (console and mobile), redstone also configures itself to power blocks to the side.");
        descriptions.add("In the special cases where a single piece of redstone dust rests on a \"highly powered\" block (see lever and redstone torch), the redstone dust looks like a dot and provides power to blocks on all sides. This is mostly useful on Java Edition, where redstone dust doesn't automatically power blocks on its sides.");
        // Appending here places this item's slides at the next index, which must be the same index
        // as its title.
        infoDescriptions.add(descriptions);

        // Each image list is built alongside its text list and must have the same length as that
        // text list.
        ArrayList<Integer> drawables = new ArrayList<>();
        drawables.add(R.drawable.redstone_dust_img_1);
        drawables.add(R.drawable.redstone_dust_img_2);
        drawables.add(R.drawable.redstone_dust_img_3);
        drawables.add(R.drawable.redstone_dust_img_4);
        drawables.add(R.drawable.redstone_dust_img_5);
        drawables.add(R.drawable.redstone_dust_img_6);
        infoDrawables.add(drawables);


        // BOOKMARK -- REDSTONE TORCH
        descriptions = new ArrayList<>();
        // A fresh list is created rather than clearing the old one, because infoDescriptions still
        // holds the previous list by reference and clearing it would wipe the previous item's
        // slides.
        descriptions.add("How to craft it.");
        descriptions.add("Redstone torches can be placed on top of blocks or attached to the sides.");
        descriptions.add("A redstone torch generates a redstone signal on all four sides.");
        descriptions.add("A redstone torch can generate a redstone signal downward if attached to the side of a block.");
        descriptions.add("A redstone torch \"highly powers\" the block above it, meaning this block can generate redstone signals on its sides and above it.");
        descriptions.add("A redstone torch can be extinguished if the block it is attached to receives power from another source.");
        infoDescriptions.add(descriptions);

        // Same reason as for descriptions: the previous image list is already stored in
        // infoDrawables, so a new list is needed.
        drawables = new ArrayList<>();
        drawables.add(R.drawable.redstone_torch_img_1);
        drawables.add(R.drawable.redstone_torch_img_2);
        drawables.add(R.drawable.redstone_torch_img_3);
        drawables.add(R.drawable.redstone_torch_img_4);
        drawables.add(R.drawable.redstone_torch_img_5);
        drawables.add(R.drawable.redstone_torch_img_6);
        infoDrawables.add(drawables);



        // BOOKMARK -- LEVER
        descriptions = new ArrayList<>();
        descriptions.add("How to craft it.");
        descriptions.add("Levers can be placed on the sides, on top of, or underneath blocks.");
        descriptions.add("When activated, a lever produces a redstone signal on all sides and above it. When deactivated, it produces no power.");
        descriptions.add("When active, a lever \"highly powers\" the block it is attached to, meaning this block can generate a redstone signal on all sides, including above and below it.");
        infoDescriptions.add(descriptions);

        drawables = new ArrayList<>();
        drawables.add(R.drawable.lever_img_1);
        drawables.add(R.drawable.lever_img_2);
        drawables.add(R.drawable.lever_img_3);
        drawables.add(R.drawable.lever_img_4);
        infoDrawables.add(drawables);




        // BOOKMARK -- BUTTON
        descriptions = new ArrayList<>();
        descriptions.add("How to craft it.");
        descriptions.add("Buttons can be placed on the sides, on top of, or underneath blocks.");
        descriptions.add("When pressed, a button produces a redstone signal on all sides, including above and below it. Buttons automatically deactivate after a short amount of time (1.5 seconds for wooden buttons, and 1 second for stone buttons).");
        descriptions.add("Wooden buttons can also be activated with an arrow, and will stay activated as long as the arrow is not collected.");
        descriptions.add("Just like a lever, an activated button \"highly powers\" the block it is attached to, meaning this block can generate redstone signals on all sides, including above and below it.");
        infoDescriptions.add(descriptions);

        drawables = new ArrayList<>();
        drawables.add(R.drawable.button_img_1);
        drawables.add(R.drawable.button_img_2);
        drawables.add(R.drawable.button_img_3);
        drawables.add(R.drawable.button_img_4);
        drawables.add(R.drawable.button_img_5);
        infoDrawables.add(drawables);


        // BOOKMARK -- PRESSURE PLATE
        descriptions = new ArrayList<>();
        descriptions.add("How to craft it.");
        descriptions.add("Pressure plates can be placed on top of blocks. They are activated when players step on them. Wooden pressure plates can also be activated with dropped items.");
        descriptions.add("When activated, a pressure plate produces a redstone signal on all sides and above it.");
        descriptions.add("Just like a lever, an activated pressure plate \"highly powers\" the block it is attached to, meaning this block can produce a redstone signal on all sides, including above and below it.");
        infoDescriptions.add(descriptions);

        drawables = new ArrayList<>();
        drawables.add(R.drawable.pressure_plate_img_1);
        drawables.add(R.drawable.pressure_plate_img_2);
        drawables.add(R.drawable.pressure_plate_img_3);
        drawables.add(R.drawable.pressure_plate_img_4);
        infoDrawables.add(drawables);


        // BOOKMARK -- REDSTONE BLOCK
        descriptions = new ArrayList<>();
        descriptions.add("How to craft it.");
        descriptions.add("A redstone block generates redstone signals on all sides, including above and below it.");
        infoDescriptions.add(descriptions);

        drawables = new ArrayList<>();
        drawables.add(R.drawable.redstone_block_img_1);
        drawables.add(R.drawable.redstone_block_img_2);
        infoDrawables.add(drawables);


        // BOOKMARK -- REPEATER
        descriptions = new ArrayList<>();
        descriptions.add("How to craft it.");
        descriptions.add("A redstone repeater can extend the range of a redstone signal. Without a repeater, signals only have a range of 15 blocks.");
        descriptions.add("A redstone repeater can also pick up a signal from any \"highly powered\" block (see lever and redstone torch) or any block receiving power from redstone dust.");
        descriptions.add("A redstone repeater can only be activated from behind.");
        descriptions.add("On Java Edition, redstone dust will turn to power a redstone repeater, unlike with other redstone components (See redstone dust, slide 5). On Bedrock Edition (console and mobile), redstone dust will always turn to power redstone components.");
        descriptions.add("An activated redstone repeater \"highly powers\" the block in front of it, meaning this block can produce a redstone signal on all sides, including above and below it.");
        // This item has seven slides, and the drawables block below adds seven images to match.
        descriptions.add("You can set the repeater delay to be 0.1, 0.2, 0.3, or 0.4 seconds. This is the time it takes to update the output signal after the input signal is changed. In this example, the nearest repeater is set to delay 1 (0.1 seconds), and the farthest repeater is set to delay 4 (0.4 seconds).");
        infoDescriptions.add(descriptions);

        drawables = new ArrayList<>();
        drawables.add(R.drawable.redstone_repeater_img_1);
        drawables.add(R.drawable.redstone_repeater_img_2);
        drawables.add(R.drawable.redstone_repeater_img_3);
        drawables.add(R.drawable.redstone_repeater_img_4);
        drawables.add(R.drawable.redstone_repeater_img_5);
        drawables.add(R.drawable.redstone_repeater_img_6);
        drawables.add(R.drawable.redstone_repeater_img_7);
        infoDrawables.add(drawables);


        // BOOKMARK -- COMPARATOR
        descriptions = new ArrayList<>();
        descriptions.add("How to craft it.");
        descriptions.add("Comparators have two modes that you can toggle between. When the front torch is off, the comparator is in compare mode. When the front torch is on, the comparator is in subtract mode.");
        descriptions.add("A comparator takes three input signals: one from behind, one from the left, and one from the right. Each input signal has power from 0-15 depending on how close it is to a power source.");
        descriptions.add("When the comparator is in compare mode (front torch off), it checks whether or not the rear signal is the strongest input of the three input sources. If the rear signal is the strongest, or tied for the strongest, the comparator outputs the rear signal. Otherwise, no signal goes through.");
        descriptions.add("When in subtract mode (front torch on), the output is the rear input minus the larger of the two side inputs. In this example, the rear input is 14 (because it is 1 block away from a power source) and the largest side input is 12 (because it is 3 blocks away from a power source), so the output is 14 - 12 = 2, meaning the output signal has a range of 2 blocks.");
        descriptions.add("A comparator can also measure the fullness of a container placed behind it. The more items in the container, the stronger the output signal. In this example, the chest on the left contains the most items, so it outputs the strongest redstone signal.");
        infoDescriptions.add(descriptions);

        drawables = new ArrayList<>();
        drawables.add(R.drawable.comparator_img_1);
        drawables.add(R.drawable.comparator_img_2);
        drawables.add(R.drawable.comparator_img_3);
        drawables.add(R.drawable.comparator_img_4);
        drawables.add(R.drawable.comparator_img_5);
        drawables.add(R.drawable.comparator_img_6);
        infoDrawables.add(drawables);




        // BOOKMARK -- DISPENSER
        descriptions = new ArrayList<>();
        descriptions.add("How to craft it.");
        descriptions.add("Dispensers are commonly used to shoot arrows. To use a dispenser, fill it with items (arrows or other dispensible items) and connect it to a redstone signal.");
        descriptions.add("When a dispenser is activated by a redstone signal, it dispenses an item. The redstone signal must be removed and then added again for the dispenser to dispense another item. To dispense multiple items in a row, use a clock.");
        descriptions.add("If a water or lava bucket is placed inside a dispenser, activating the dispenser will empty the bucket in front of the dispenser. Reactivating the dispenser will suck the water or lava back into the bucket.");
        descriptions.add("");
        descriptions.add("");
        infoDescriptions.add(descriptions);

        drawables = new ArrayList<>();
        drawables.add(R.drawable.dispenser_img_1);
        drawables.add(R.drawable.dispenser_img_2);
        drawables.add(R.drawable.dispenser_img_3);
        drawables.add(R.drawable.dispenser_img_4);
        drawables.add(R.drawable.dispenser_img_5);
        drawables.add(R.drawable.dispenser_img_6);
        infoDrawables.add(drawables);


        // BOOKMARK -- DROPPER
        descriptions = new ArrayList<>();
        descriptions.add("How to craft it.");
        descriptions.add("To use a dropper, load it with items and connect it to a redstone signal.");
        descriptions.add("When a dropper is activated by a redstone signal, it pops out an item. The redstone signal must be removed and then added again for the dropper to pop out another item. To pop out multiple items in a row, use a clock.");
        descriptions.add("If a dropper is facing another container (for example a chest), when activated it will push an item into that container.");
        infoDescriptions.add(descriptions);

        drawables = new ArrayList<>();
        drawables.add(R.drawable.dropper_img_1);
        drawables.add(R.drawable.dropper_img_2);
        drawables.add(R.drawable.dropper_img_3);
        drawables.add(R.drawable.dropper_img_4);
        infoDrawables.add(drawables);


        // BOOKMARK -- PISTON
        descriptions = new ArrayList<>();
        descriptions.add("How to craft it.");
        descriptions.add("When connected to a redstone signal, a piston will extend, pushing whatever block is in front of it.");
        descriptions.add("When a regular piston is disconnected from a redstone signal, it contracts. When a sticky piston is disconnected from a redstone signal, it contracts and pulls back the block in front of it.");
        descriptions.add("");
        descriptions.add("Redstone blocks do not activate pistons directly facing them.");
        infoDescriptions.add(descriptions);

        drawables = new ArrayList<>();
        drawables.add(R.drawable.piston_img_1);
        drawables.add(R.drawable.piston_img_2);
        drawables.add(R.drawable.piston_img_3);
        drawables.add(R.drawable.piston_img_4);
        drawables.add(R.drawable.piston_img_5);
        infoDrawables.add(drawables);


        // BOOKMARK -- OBSERVER
        descriptions = new ArrayList<>();
        descriptions.add("How to craft it.");
        descriptions.add("An observer outputs a very short redstone pulse if the block it is \"looking at\" changes. This could be used to detect crops growing, for example.");
        descriptions.add("In this example, placing the glass block sends a short pulse from the observer, briefly illuminating the lamp.");
        infoDescriptions.add(descriptions);

        drawables = new ArrayList<>();
        drawables.add(R.drawable.observer_img_1);
        drawables.add(R.drawable.observer_img_2);
        drawables.add(R.drawable.observer_img_3);
        infoDrawables.add(drawables);


        // BOOKMARK -- HOPPER
        descriptions = new ArrayList<>();
        descriptions.add("How to craft it.");
        descriptions.add("A hopper can be used to catch and transmit items. A hopper will suck in dropped items from above and push them forward if there is a container in front of it. In this example, an item dropped into any of the hoppers will get pushed into the chest.");
        descriptions.add("When activated by a redstone signal, a hopper is no longer able to suck in or push items.");
        infoDescriptions.add(descriptions);

        drawables = new ArrayList<>();
        drawables.add(R.drawable.hopper_img_1);
        drawables.add(R.drawable.hopper_img_2);
        drawables.add(R.drawable.hopper_img_3);
        infoDrawables.add(drawables);


        // BOOKMARK -- TRAPPED CHEST
        descriptions = new ArrayList<>();
        descriptions.add("When opened, a trapped chest will produce a weak redstone signal, which can be reamplified with a redstone repeater.");
        descriptions.add("");
        infoDescriptions.add(descriptions);

        drawables = new ArrayList<>();
        drawables.add(R.drawable.trapped_chest_img_1);
        drawables.add(R.drawable.trapped_chest_img_2);
        infoDrawables.add(drawables);


        // BOOKMARK -- MISCELLANEOUS REDSTONE ITEMS
        descriptions = new ArrayList<>();
        // The last item pairs seven one-line texts with seven images in the same order.
        descriptions.add("A wooden door can be activated by a redstone signal");
        descriptions.add("An iron door can be activated by a redstone signal");
        descriptions.add("A wooden trapdoor can be activated by a redstone signal");
        descriptions.add("An iron trapdoor can be activated by a redstone signal");
        descriptions.add("A fence gate can be activated by a redstone signal");
        descriptions.add("A note block can be activated by a redstone signal");
        descriptions.add("A redstone lamp can be activated by a redstone signal");
        infoDescriptions.add(descriptions);

        drawables = new ArrayList<>();
        drawables.add(R.drawable.miscellaneous_redstone_items_img_1);
        drawables.add(R.drawable.miscellaneous_redstone_items_img_2);
        drawables.add(R.drawable.miscellaneous_redstone_items_img_3);
        drawables.add(R.drawable.miscellaneous_redstone_items_img_4);
        drawables.add(R.drawable.miscellaneous_redstone_items_img_5);
        drawables.add(R.drawable.miscellaneous_redstone_items_img_6);
        drawables.add(R.drawable.miscellaneous_redstone_items_img_7);
        infoDrawables.add(drawables);



        // The cast needs the app's application class to be Global, otherwise it throws
        // ClassCastException at start-up.
        g = (Global) getApplication();
        // Runs before populateList, which reads g.itemsVideoProgress to decide which rows are
        // locked.
        g.loadAdProgressStatus();

        ImageView backBtn = findViewById(R.id.basics_backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only this activity returns to whatever screen launched it.
                finish();
            }
        });



        navList = findViewById(R.id.items_nav_lst);

        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index, which is the same index used by all the parallel
                // lists.
                navClicked(position);
            }
        });
        // The click listener is attached first, and the adapter is then built from the fully
        // filled lists and the loaded progress.
        populateList();
        // Restores the saved offset only when coming back from a slide screen and once a position
        // has been stored; a missing cameFromInfo extra also counts as returning.
        if(g.itemsPositionTop!=null&&cameFromInfo){
            navList.setSelectionFromTop(g.itemsPositionIndex,g.itemsPositionTop);
        }

    }


    /**
     * Opens the slides for row pos, or the unlock dialog if that row is locked, using the same
     * lock test as populateList.
     */
    public void navClicked(int pos){
        // Example: with no full version, locked[pos] true and itemsVideoProgress[pos] at 1, the
        // dialog shows; once it reaches 2 the row opens normally.
        if(!g.hasFullVersion && locked[pos] && g.itemsVideoProgress[pos]<2){
            showUpgradeOrVideoDialogue(pos);
            return;
        }

        //save position for returning
        g.itemsPositionIndex = navList.getFirstVisiblePosition();
        // Child 0 is the first row on screen, not row 0 of the data, and it is null when the list
        // has no visible rows, in which case the offset falls back to 0.
        View currVisibleItem = navList.getChildAt(0);
        // The offset is measured from inside the top padding, which is what setSelectionFromTop
        // expects. Example: child top -40 with padding 8 stores -48, and restoring puts that row
        // 48 px above the padded edge.
        g.itemsPositionTop = (currVisibleItem == null) ? 0 : currVisibleItem.getTop() - navList.getPaddingTop();


        // Title, slide images and slide texts for this row travel as extras, and "items" marks
        // which list screen the slides came from.
        Intent intent = new Intent(this,InfoActivity.class);
        intent.putExtra("imageIDs",infoDrawables.get(pos));
        intent.putExtra("title",titles.get(pos));
        intent.putExtra("descriptions", infoDescriptions.get(pos));
        intent.putExtra("returnActivity","items");
        // CLEAR_TOP reuses an InfoActivity already in the task and removes any activities above
        // it, instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Rebuilds every row from current state and installs a new adapter, so it is the single way
     * lock changes after a purchase or reward reach the screen.
     */
    public void populateList(){
        List<ListEntry> listData = new ArrayList<ListEntry>();
        for(int i = 0; i<titles.size();i++){
            Boolean isLocked = false;
            // Same three-part test as navClicked; a row unlocked by two videos or by the full
            // version shows as open.
            if(!g.hasFullVersion && locked[i] && g.itemsVideoProgress[i]<2) isLocked = true;
            listData.add(new ListEntry(titles.get(i),correspondingDifficulties[i],isLocked, coverPhotoDrawables.get(i)));
        }
        CustomListAdapter listAdapter = new CustomListAdapter(this,R.layout.custom_list_entry,listData);
        // Replacing the adapter returns the list to its top, which is why callers that care about
        // scroll position restore it afterwards.
        navList.setAdapter(listAdapter);
    }



    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Runs after the purchase flow started in upgradeAction succeeds; the list is rebuilt
        // afterwards so the lock flags are read again from g.
        g.giveProduct();
        openPurchasedDialogue();
        populateList();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // A user cancelling the purchase sheet is silent; every other billing error code shows the
        // not-charged dialog.
        if(errorCode!=Constants.BILLING_RESPONSE_RESULT_USER_CANCELED){
            openErrorDialogue();
        }
    }

    @Override
    public void onBillingInitialized() {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase flow returns its result here; bp consumes its own results, and only results
        // it does not handle go on to the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        // Releasing before super.onDestroy ends the billing connection while the activity still
        // exists; the null check covers a failure before bp was assigned.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }



    /**
     *  -----------------------------------------SIMPLE DIALOGUE METHODS-------------------------------------------------------------
     */

    public void openPurchasedDialogue(){
        // The dialog is configured through public fields and then shown; the title carries the
        // whole message here.
        SimpleDialogue simpleDialogue = new SimpleDialogue(this,getSupportFragmentManager());
        simpleDialogue.dialogueTitle = "Purchase Successful";
        simpleDialogue.dialogueMessage = "";
        simpleDialogue.showSimpleDialogue();
    }

    public void openErrorDialogue(){
        // Shown by onBillingError for every code except user cancellation.
        SimpleDialogue simpleDialogue = new SimpleDialogue(this,getSupportFragmentManager());
        simpleDialogue.dialogueTitle = "Error Purchasing";
        simpleDialogue.dialogueMessage = "You have not been charged. Please try again.";
        simpleDialogue.showSimpleDialogue();
    }



    /**
     *
     * -------------------------------------------UPGRADE OR VIDEO DIALOGUE-----------------------------------------------------------
     *
     */

    public void showUpgradeOrVideoDialogue(final int position){
        // Builds the bold, centred title in code, since the dialog uses setCustomTitle instead of
        // a plain title string.
        TextView textView = new TextView(this);
        textView.setPadding(10, 20, 10, 20);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextSize(18);
        textView.setText("Watch Videos or Upgrade to Unlock");
        textView.setGravity(Gravity.CENTER);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(textView);
        // A null listener makes this button only dismiss the dialog, leaving progress and purchase
        // state unchanged.
        builder.setNeutralButton("No thanks", null);
        builder.setNegativeButton("Watch video", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //save position for returning
                g.itemsPositionIndex = navList.getFirstVisiblePosition();
                View currVisibleItem = navList.getChildAt(0);
                g.itemsPositionTop = (currVisibleItem == null) ? 0 : currVisibleItem.getTop() - navList.getPaddingTop();
                // position is final so that both this listener and the ad callback can capture it.
                showRewardedAd(position);
            }
        });
        builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the purchase path; the result comes back later through onActivityResult
                // and the billing callbacks.
                upgradeAction();
            }
        });

        String message;
        // Only shown while progress is below 2, so 0 means two videos are left and any other value
        // means one. Example: progress 1 gives the "1 remaining" text.
        if(g.itemsVideoProgress[position]==0) message = "Watch two short videos to unlock (2 remaining), or upgrade to the Full Version to remove ads and unlock all content.";
        else message = "Watch two short videos to unlock (1 remaining), or upgrade to the Full Version to remove ads and unlock all content.";

        builder.setMessage(message);

        // Styling comes after show() because the dialog's message and button views exist only once
        // it has been shown.
        AlertDialog alertDialog = builder.show();

        // Replaces the default window background with the app's dialogue drawable.
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogue);

        // android.R.id.message is the standard AlertDialog text view that holds the string set by
        // setMessage.
        TextView messageView = alertDialog.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(10,10,10,10);
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(15);


        // button1 is the positive (Upgrade) button, button2 the negative (Watch video) and button3
        // the neutral (No thanks); all three get the same colour and size.
        TextView buttonPositive = alertDialog.findViewById(android.R.id.button1);
        buttonPositive.setTextColor(Color.parseColor("#324CCF"));
        buttonPositive.setAllCaps(false);
        buttonPositive.setTextSize(17);

        TextView buttonNegative = alertDialog.findViewById(android.R.id.button2);
        buttonNegative.setTextColor(Color.parseColor("#324CCF"));
        buttonNegative.setAllCaps(false);
        buttonNegative.setTextSize(17);

        TextView buttonNeutral = alertDialog.findViewById(android.R.id.button3);
        buttonNeutral.setTextColor(Color.parseColor("#324CCF"));
        buttonNeutral.setAllCaps(false);
        buttonNeutral.setTextSize(17);
    }

    public void upgradeAction(){
        // Billing is checked first; if one-time purchases are unsupported, a dialog replaces the
        // purchase flow.
        if(bp.isOneTimePurchaseSupported()){
            // An existing purchase for g.productID grants the product right away instead of
            // charging again.
            if (bp.isPurchased(g.productID)) {
                g.giveProduct();
                openAlreadyPurchasedDialogue();
            }
            else bp.purchase(this,g.productID);
        }
        else openPaymentNotSupportedDialogue();
    }

    public void openPaymentNotSupportedDialogue(){
        // Reached from upgradeAction when bp reports that one-time purchases are unsupported.
        SimpleDialogue simpleDialogue = new SimpleDialogue(this,getSupportFragmentManager());
        simpleDialogue.dialogueTitle = "In-app Billing Services Not Available";
        simpleDialogue.dialogueMessage = "This device does not support in-app billing services";
        simpleDialogue.showSimpleDialogue();
    }

    public void openAlreadyPurchasedDialogue(){
        // Shown when the product is already owned, after the product has been granted again.
        SimpleDialogue simpleDialogue = new SimpleDialogue(this,getSupportFragmentManager());
        simpleDialogue.dialogueTitle = "You've already purchased this";
        simpleDialogue.dialogueMessage = "Your purchase has been restored";
        simpleDialogue.showSimpleDialogue();
    }

    // Instance state is intentionally not saved.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }


    /**
     * ******************************************REWARDED ADS CODE****************************************************************************************************************************************************************************************************************************
     */
    public void showRewardedAd(final int pos){
        // Shows the preloaded ad held on g only when it has finished loading; otherwise the user
        // is told to retry and a new load begins.
        if (g.rewardedAd.isLoaded()) {
            // The callback captures pos, so the reward goes to the row that was tapped even though
            // it arrives after the dialog has closed.
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                @Override
                public void onRewardedAdClosed() {
                    // Loads the next ad once this one closes, whether or not a reward was earned.
                    g.loadRewardedAd();
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    System.out.println("Reward earned");
                    // Counts one watched video for this row; at 2 the lock test in populateList
                    // and navClicked stops blocking it.
                    g.itemsVideoProgress[pos]++;
                    // Saved right away, so the count survives the activity or process ending
                    // before the next visit.
                    g.saveAdProgressStatus();
                    // Rebuilds the rows so the new count shows; a row that reached 2 appears
                    // unlocked straight away.
                    populateList();
                    // The position saved just before the ad is restored, however the screen was
                    // opened.
                    if(g.itemsPositionTop!=null){
                        // The stored value is checked for null because a restore needs both the
                        // index and the offset saved before the ad.
                        navList.setSelectionFromTop(g.itemsPositionIndex,g.itemsPositionTop);
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display.
                }
            };
            // Passing this activity lets the ad show over it, and the callback above reports its
            // events.
            g.rewardedAd.show(this, adCallback);
        } else {
            System.out.println("Rewarded ad not loaded");
            // Same dialog style as the other messages; the user can tap Watch video again once an
            // ad is ready.
            SimpleDialogue simpleDialogue = new SimpleDialogue(this,getSupportFragmentManager());
            simpleDialogue.dialogueTitle = "Ad failed to load";
            simpleDialogue.dialogueMessage = "Please try again later";
            simpleDialogue.showSimpleDialogue();
            // Starts a new load so that a later attempt can find an ad ready.
            g.loadRewardedAd();
        }
    }


}

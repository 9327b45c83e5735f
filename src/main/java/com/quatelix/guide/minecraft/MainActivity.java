/*
 * Shows the app's home screen: a list of six guide categories that opens the matching activity on
 * tap, plus a settings button. On creation it starts a billing processor and loads the
 * full-version status from the shared Global application object. Only when the full version is
 * absent does it load ad preferences, ask for personalized-ad consent when the consent information
 * reports an EEA or unknown location and no choice is stored, and preload ads. Purchase results
 * come back through the billing handler callbacks, which grant the product and show a success or
 * error dialogue.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.ads.consent.ConsentInformation;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    /**
     * Shared application object holding purchase and ad state; it is assigned in onCreate before
     * the consent dialog, whose buttons use it, can be shown.
     */
    Global g;

    /**
     * Created and initialized in onCreate, handed to the upgrade dialogue, given activity results
     * first, and released in onDestroy.
     */
    BillingProcessor bp;

    ListView navList;

    /**
     * The four arrays below are parallel: entry i of each describes list row i, and navClicked
     * indexes correspondingClasses with the tapped position, so all must keep the same length and
     * order.
     */
    String[] listLabels = new String[] {"Doors", "Traps", "Farms", "Items", "Basic Contraptions and Circuits", "Wiring"};
    /**
     * Every category row gets -1 as this value, passed straight into ListEntry.
     */
    Integer[] correspondingDifficulties = new Integer[] {-1, -1, -1, -1, -1, -1};
    Integer[] correspondingDrawables = new Integer[] {R.drawable.pressure_plate_2x2_piston_door_cover_img, R.drawable.lava_trap_cover_img,
            R.drawable.cow_farm_cover_img, R.drawable.redstone_repeater_cover_img, R.drawable.circuit_breaker_cover_img, R.drawable.downward_signal_cover_img};
    Class[] correspondingClasses = new Class[] {DoorsActivity.class, TrapsActivity.class, FarmsActivity.class, ItemsActivity.class, BasicContraptionsAndCircuitsActivity.class, WiringActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The activity registers itself as the billing handler, so purchase and error callbacks
        // arrive in the handler methods further down.
        bp = BillingProcessor.newBillingProcessor(this, getString(R.string.license_key), this);
        bp.initialize();

        navList = findViewById(R.id.main_nav_lst);

        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                navClicked(position);
            }
        });

        populateList();

        ImageView settingsBtn = findViewById(R.id.settingsBtn);
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsActivity();
            }
        });

        // The cast needs the application object to be a Global, otherwise it throws
        // ClassCastException.
        g = (Global) getApplication();
        g.loadFullVersionStatus();

        // Full-version owners skip the ad preference, the consent prompt and ad preloading
        // entirely.
        if(!g.hasFullVersion) {
            g.loadAdsPreference();
            ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
            if(consentInformation.isRequestLocationInEeaOrUnknown()) {
                // The prompt appears only while the stored status equals "not chosen".
                if(g.personalizedAdsStatus.equals("not chosen")) {
                    requestPersonalizedAdConsent();
                }

            }
            g.loadFirstInterstitialAd();
            g.loadRewardedAd();
        }

        g.timeLastAdOrAppOpen = (System.currentTimeMillis() / 1000) - 30; // record the last ad or app open as 30 seconds ago
    }

    /**
     * Opens the category activity for the tapped row; with CLEAR_TOP an instance already in the
     * back stack is brought forward and the activities above it are finished. An index outside 0
     * to 5 would throw ArrayIndexOutOfBoundsException.
     */
    public void navClicked(int index) {
        Class correspondingClass = correspondingClasses[index];
        Intent myIntent = new Intent(MainActivity.this, correspondingClass);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity.this.startActivity(myIntent);

    }

    /**
     * Builds one ListEntry per label, taking the drawable from the parallel array and passing
     * false as the third argument, then binds the rows through CustomListAdapter with the
     * custom_list_entry layout.
     */
    public void populateList() {
        List<ListEntry> listItems = new ArrayList<ListEntry>();
        for(int i = 0; i < listLabels.length; i++) {
            listItems.add(new ListEntry(listLabels[i], correspondingDifficulties[i], false, correspondingDrawables[i]));
        }

        CustomListAdapter adapter = new CustomListAdapter(this, R.layout.custom_list_entry, listItems);

        navList.setAdapter(adapter);
    }

    public void openSettingsActivity() {
        Intent myIntent = new Intent(MainActivity.this, SettingsActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity.this.startActivity(myIntent);
    }

    /**
     * Builds a three-button consent dialog: Yes and No store the choice through Global, while the
     * neutral button opens the upgrade dialogue and stores nothing.
     */
    public void requestPersonalizedAdConsent() {
        TextView tv = new TextView(this);
        tv.setPadding(10, 20, 10, 20);
        tv.setTextColor(Color.BLACK);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        tv.setTextSize(20);
        tv.setText("This app shows ads. Can we use your data to show ads that are more relevant?");
        tv.setGravity(Gravity.CENTER);

        AlertDialog.Builder adConsentBuilder = new AlertDialog.Builder(MainActivity.this);
        adConsentBuilder.setCustomTitle(tv);
        adConsentBuilder.setPositiveButton("Yes, see relevant ads", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                g.saveAdsPreference(true);
            }
        });
        adConsentBuilder.setNegativeButton("No, see ads that are less relevant", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                g.saveAdsPreference(false);
            }
        });
        adConsentBuilder.setNeutralButton("Upgrade to the ad-free version", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                UpgradeDialogue upgradeDialogue = new UpgradeDialogue(bp, g, MainActivity.this, supportFragmentManager);
                upgradeDialogue.dialogueTitle = "Upgrade to Full Version?";
                upgradeDialogue.dialogueMessage = "Upgrade to the Full Version to remove ads and unlock all content.";
                upgradeDialogue.showUpgradeDialogue();
            }
        });
        // An empty message is set so the dialog creates its message view, which is looked up and
        // styled after show().
        adConsentBuilder.setMessage("");

        // show() returns the displayed dialog, and its window, message and buttons are styled only
        // afterwards because their views exist once the dialog has been shown.
        AlertDialog adConsentDialog = adConsentBuilder.show();

        adConsentDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogue);

        TextView adConsentTextView = adConsentDialog.findViewById(android.R.id.message);
        adConsentTextView.setGravity(Gravity.CENTER);
        adConsentTextView.setPadding(10, 10, 10, 10);
        adConsentTextView.setTextColor(Color.BLACK);
        adConsentTextView.setTextSize(16);

        // button1, button2 and button3 are the positive, negative and neutral buttons; all three
        // get the same colour, size and normal casing.
        TextView confirmTextView = adConsentDialog.findViewById(android.R.id.button1);
        confirmTextView.setTextColor(Color.parseColor("#324CCF"));
        confirmTextView.setAllCaps(false);
        confirmTextView.setTextSize(18);

        TextView cancelTextView = adConsentDialog.findViewById(android.R.id.button2);
        cancelTextView.setTextColor(Color.parseColor("#324CCF"));
        cancelTextView.setAllCaps(false);
        cancelTextView.setTextSize(18);

        TextView neutralTextView = adConsentDialog.findViewById(android.R.id.button3);
        neutralTextView.setTextColor(Color.parseColor("#324CCF"));
        neutralTextView.setAllCaps(false);
        neutralTextView.setTextSize(18);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Called by the billing processor after a successful purchase; Global records the product
     * before the thank-you dialogue appears.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        g.giveProduct();
        openPurchasedDialogue();
    }

    /**
     * A user cancelling the purchase flow shows nothing; every other error code shows the error
     * dialogue.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        if(errorCode != Constants.BILLING_RESPONSE_RESULT_USER_CANCELED) {
            openErrorDialogue();
        }
    }

    @Override
    public void onBillingInitialized() {}

    @Override
    public void onPurchaseHistoryRestored() {}

    /**
     * The billing processor sees the result first, and only results it does not claim reach the
     * default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the billing processor before the activity is torn down.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    /**
     * Each dialogue helper fills in the title and message fields before calling show; the success
     * dialogue uses an empty message.
     */
    public void openPurchasedDialogue() {
        SimpleDialogue thanksForPurchaseDialogue = new SimpleDialogue(MainActivity.this, getSupportFragmentManager());
        thanksForPurchaseDialogue.dialogueTitle = "Purchase Successful";
        thanksForPurchaseDialogue.dialogueMessage = "";
        thanksForPurchaseDialogue.showSimpleDialogue();
    }

    public void openErrorDialogue() {
        SimpleDialogue failedToPurchaseDialogue = new SimpleDialogue(MainActivity.this, getSupportFragmentManager());
        failedToPurchaseDialogue.dialogueTitle = "Error Purchasing";
        failedToPurchaseDialogue.dialogueMessage = "You have not been charged. Please try again.";
        failedToPurchaseDialogue.showSimpleDialogue();
    }
}

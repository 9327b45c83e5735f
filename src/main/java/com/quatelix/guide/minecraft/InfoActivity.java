/*
 * Shows one slide at a time from the image IDs and descriptions passed in the launching intent,
 * starting at slide_number, with back and next buttons and left or right swipes moving between
 * slides. Each move first changes slide_number. It then plays an out animation whose end callback
 * swaps in the new image or text and starts the matching in animation. Every move also adds to a
 * review counter kept in the application object, which may open the rating dialogs or an
 * interstitial ad. A billing processor, created in onCreate and released in onDestroy, handles the
 * upgrade purchase. Banner ads load only when the application object does not report the full
 * version, with a consent dialog for EEA or unknown locations.
 */
package com.quatelix.guide.minecraft;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

/**
 * Implements the billing handler so the billing processor built in onCreate reports purchases and
 * errors back to this activity.
 */
public class InfoActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    String title;

    ImageView imageView;
    TextView slideNumTV;
    /**
     * Forward-move animations: the current content slides out to the left and the new content
     * slides in from the right. The image and the text each get their own instance so each can
     * carry its own listener.
     */
    Animation animOutImageView;
    Animation animInImageView;
    Animation animOutTextView;
    Animation animInTextView;

    /**
     * Backward-move counterparts, loaded from the mirrored slide_out_right and slide_in_left
     * resources.
     */
    Animation prevAnimOutImageView;
    Animation prevAnimInImageView;
    Animation prevAnimOutTextView;
    Animation prevAnimInTextView;

    TextView textView;
    /**
     * Zero-based index into both imageIDs and descriptions; the counter shown to the user is this
     * value plus one.
     */
    Integer slide_number;
    /**
     * Parallel lists from the intent: entry i of each describes slide i, so descriptions needs at
     * least as many entries as imageIDs or a get on the shorter list throws.
     */
    ArrayList<Integer> imageIDs;
    ArrayList<String> descriptions;

    Button backBtn;
    Button nextBtn;

    /**
     * Created and initialized in onCreate, handed to the upgrade dialog, and released in
     * onDestroy.
     */
    BillingProcessor bp;
    /**
     * Application object holding the full-version flag, the ads preference and the review counters
     * read by this activity.
     */
    Global g;
    /**
     * Hidden when the full version is owned; otherwise the listener set in onCreate makes it
     * visible once an ad loads.
     */
    private AdView mAdView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // Passing this activity as the handler routes onProductPurchased and onBillingError back
        // here.
        bp = BillingProcessor.newBillingProcessor(this, getString(R.string.license_key), this);
        bp.initialize();

        // Only slide_number has a fallback (0); if imageIDs or descriptions is missing, the size
        // or get calls below fail.
        imageIDs = getIntent().getIntegerArrayListExtra("imageIDs");
        title = getIntent().getStringExtra("title");
        descriptions = getIntent().getStringArrayListExtra("descriptions");
        slide_number = getIntent().getIntExtra("slide_number", 0);

        imageView = findViewById(R.id.infoImageView);
        textView = findViewById(R.id.descriptionTextView);
        TextView actionBarTitleTV = findViewById(R.id.info_action_bar);

        backBtn = findViewById(R.id.slide_backBtn);
        nextBtn = findViewById(R.id.slide_nextBtn);
        ImageView actionBarBackBtn = findViewById(R.id.action_bar_backBtn);
        ImageView actionBarHomeBtn = findViewById(R.id.action_bar_homeBtn);

        ScrollView mainScrollView = findViewById(R.id.mainScrollView);

        slideNumTV = findViewById(R.id.slideNumTextView);

        // The same resource is loaded twice, once for the image view and once for the text view,
        // because each animation receives its own end listener in the slide methods.
        animOutImageView = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);
        animOutTextView = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);
        animInImageView = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
        animInTextView = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);

        prevAnimOutImageView = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right);
        prevAnimOutTextView = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right);
        prevAnimInImageView = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
        prevAnimInTextView = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);

        // Example: slide_number 0 with 5 images shows "1/5".
        String slideNum = (slide_number + 1) + "/" + imageIDs.size();
        slideNumTV.setText(slideNum);

        actionBarBackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                returnToPreviousActivity();
            }
        });

        actionBarHomeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openMainActivity();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openPreviousSlide();
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openNextSlide();
            }
        });

        Resources res = getResources();
        // The opening slide is shown through a RoundedBitmapDrawable, while later moves set the
        // plain decoded bitmap with setImageBitmap.
        Bitmap src = BitmapFactory.decodeResource(res, imageIDs.get(slide_number));
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(res, src);

        imageView.setImageDrawable(dr);
        textView.setText(descriptions.get(slide_number));
        // An empty description gets the transparent background so no empty text box shows;
        // otherwise the background from the layout is left unchanged.
        if (textView.getText().toString().length() == 0) {
            textView.setBackground(getResources().getDrawable(R.drawable.transparent_tv_background));
        }
        actionBarTitleTV.setText(title);

        // Hides any arrow that would leave the list: the back button at index 0 and the next
        // button at the last index. With a single slide both are hidden. Example: 3 slides opened
        // at index 2 hides only the next button.
        if (imageIDs.size() > 1) {
            if (slide_number == 0) {
                backBtn.setVisibility(View.INVISIBLE);
            }
            else if (slide_number == imageIDs.size() - 1) {
                nextBtn.setVisibility(View.INVISIBLE);
            }
        }
        else {
            backBtn.setVisibility(View.INVISIBLE);
            nextBtn.setVisibility(View.INVISIBLE);
        }


        // Swipes use the buttons' visibility as their bounds check, so a swipe past either end
        // does nothing, just like the hidden button.
        mainScrollView.setOnTouchListener(new OnSwipeTouchListener(InfoActivity.this) {
            @Override
            public void onSwipeRight() {
                if (backBtn.getVisibility() != View.INVISIBLE) {
                    openPreviousSlide();
                }
            }
            @Override
            public void onSwipeLeft() {
                if (nextBtn.getVisibility() != View.INVISIBLE) {
                    openNextSlide();
                }
            }
        });


        // Full-version owners never send an ad request. Everyone else first loads the saved ad
        // preference so personalizedAdsStatus is current before the consent check.
        g = ((Global) InfoActivity.this.getApplication());
        mAdView = findViewById(R.id.adView);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        };
        mAdView.setAdListener(adListener);
        if (g.hasFullVersion) {
            mAdView.setVisibility(View.GONE);
        }
        else {
            g.loadAdsPreference();
            // Consent is asked only for the EEA or an unknown location, and only while the saved
            // status is still "not chosen".
            Boolean EEA = ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown();
            if (EEA && g.personalizedAdsStatus.equals("not chosen")) {
                requestPersonalizedAdConsent();
            }
            // The banner is requested immediately and does not wait for the consent answer, so it
            // uses the preference that was already saved.
            loadAndShowBannerAd(EEA);
        }
    }



    /**
     * Chooses between a personalized and a non-personalized request. Outside the EEA, or when the
     * saved status is "true", a plain request is built. In every other case the "npa" = "1"
     * network extra asks AdMob for non-personalized ads. Example: EEA true with status "false" or
     * "not chosen" takes the second branch.
     */
    public void loadAndShowBannerAd(Boolean EEA) {
        if (!EEA || g.personalizedAdsStatus.equals("true")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            showAds(adRequest);
        }
        else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            showAds(adRequest);
        }
    }

    /**
     * Initializes the Mobile Ads SDK with an empty completion listener and then loads the banner
     * straight away; the AdListener set in onCreate reveals the view when loading succeeds.
     */
    public void showAds(AdRequest adRequest) {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        mAdView.loadAd(adRequest);
    }

    /**
     * Runs after every slide move. It loads the stored review count and saves it plus one, so the
     * increment starts from the persisted value. It then shows at most one popup: the rating
     * dialog takes priority over the interstitial ad. Both are posted with a delay (500 ms or 300
     * ms) instead of running inline.
     */
    public void doneAnimating() {
        g.loadCountForReview();
        g.saveCountForReview(g.countForReview + 1);
        if (g.timeToAskForReview()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    openRateDialogue();
                }
            }, 500);
        }
        else if (g.timeToShowInterstitialAd()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    g.showInterstitialAd();
                }
            }, 300);
        }
    }



    /**
     * Advances one slide. slide_number is incremented before the decode, so a next slide must
     * exist; the hidden next button and the swipe check keep the index in range. The new bitmap
     * and text are captured as finals for the end callbacks. The image and the text then run two
     * independent out-then-in chains.
     */
    public void openNextSlide() {
        slide_number += 1;

        final Bitmap newImageBitmap = BitmapFactory.decodeResource(getResources(), imageIDs.get(slide_number));
        final String newTextString = descriptions.get(slide_number);

        animOutImageView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The image is swapped only after the out animation ends, so the old picture
                // slides away before the new one slides in.
                imageView.setImageBitmap(newImageBitmap);
                animInImageView.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                imageView.startAnimation(animInImageView);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animOutTextView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                animInTextView.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The text, the counter and the background all change together when the text out
                // animation ends. Example: moving from index 1 to index 2 of 4 slides shows "3/4".
                textView.setText(newTextString);

                String s = (slide_number + 1) + "/" + imageIDs.size();
                slideNumTV.setText(s);

                // The background is set on every move because the previous slide may have switched
                // it to transparent.
                if (newTextString.length() == 0) {
                    textView.setBackground(getResources().getDrawable(R.drawable.transparent_tv_background));
                }
                else {
                    textView.setBackground(getResources().getDrawable(R.drawable.text_view_background));
                }
                textView.startAnimation(animInTextView);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageView.startAnimation(animOutImageView);
        textView.startAnimation(animOutTextView);

        // Recomputes both buttons from the new index as soon as the animations start. This brings
        // back any arrow that was hidden at the end the user just moved away from.
        if (slide_number == 0) {
            backBtn.setVisibility(View.INVISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
        }
        else if (slide_number == imageIDs.size() - 1) {
            nextBtn.setVisibility(View.INVISIBLE);
            backBtn.setVisibility(View.VISIBLE);
        }
        else {
            nextBtn.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.VISIBLE);
        }


        // Counts this move toward the review and interstitial prompts; it runs right after the
        // animations are started, not when they finish.
        doneAnimating();
    }

    /**
     * Mirror of openNextSlide using the backward animations. It decrements the index, so it relies
     * on the back button or swipe check to keep the index at 0 or above. It then runs the same
     * swap-at-end chains.
     */
    public void openPreviousSlide() {
        slide_number -= 1;

        final Bitmap newImageBitmap = BitmapFactory.decodeResource(getResources(), imageIDs.get(slide_number));
        final String newTextString = descriptions.get(slide_number);

        prevAnimOutImageView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setImageBitmap(newImageBitmap);
                prevAnimInImageView.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                imageView.startAnimation(prevAnimInImageView);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        prevAnimOutTextView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                prevAnimInTextView.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The counter reads the index that was already decremented above. Example: moving
                // back from index 2 of 4 shows "2/4".
                textView.setText(newTextString);

                String s = (slide_number + 1) + "/" + imageIDs.size();
                slideNumTV.setText(s);

                if (newTextString.length() == 0) {
                    textView.setBackground(getResources().getDrawable(R.drawable.transparent_tv_background));
                }
                else {
                    textView.setBackground(getResources().getDrawable(R.drawable.text_view_background));
                }
                textView.startAnimation(prevAnimInTextView);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageView.startAnimation(prevAnimOutImageView);
        textView.startAnimation(prevAnimOutTextView);

        if (slide_number == 0) {
            backBtn.setVisibility(View.INVISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
        }
        else if (slide_number == imageIDs.size() - 1) {
            nextBtn.setVisibility(View.INVISIBLE);
            backBtn.setVisibility(View.VISIBLE);
        }
        else {
            nextBtn.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.VISIBLE);
        }


        doneAnimating();
    }

    public void returnToPreviousActivity() {
        finish(); // goes back to previous activity
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in the task, so
     * the home button returns to it instead of stacking another copy.
     */
    public void openMainActivity() {
        Intent intent = new Intent(InfoActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }



    /**
     * First step of the review flow: "No" leads to the feedback dialog and "Yes" to the review
     * request. Styling happens after show() because the message and button views are looked up
     * from the shown dialog.
     */
    public void openRateDialogue() {
        TextView title = new TextView(this);
        title.setPadding(10, 20, 10, 20);
        title.setTextColor(Color.BLACK);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextSize(20);
        title.setText("Are you enjoying the app?");
        title.setGravity(Gravity.CENTER);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);
        builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openNoRateDialogue();
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openYesRateDialogue();
            }
        });


        AlertDialog alert = builder.show();
        alert.getWindow().setBackgroundDrawableResource(R.drawable.dialogue);
        TextView tv = alert.findViewById(android.R.id.message);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 10, 10, 10);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);

        // android.R.id.button1 is the positive ("Yes") button and button3 below is the neutral
        // ("No") one.
        TextView button = alert.findViewById(android.R.id.button1);
        button.setTextColor(Color.parseColor("#324CCF"));
        button.setAllCaps(false);
        button.setTextSize(18);

        TextView button2 = alert.findViewById(android.R.id.button3);
        button2.setTextColor(Color.parseColor("#324CCF"));
        button2.setAllCaps(false);
        button2.setTextSize(18);
    }

    /**
     * Second step after "Yes". Review opens the store, Later doubles the review threshold, and
     * Never ask again saves the large threshold. Three buttons are styled here, including button2,
     * the negative ("Later") button.
     */
    public void openYesRateDialogue() {
        TextView title = new TextView(this);
        title.setPadding(10, 20, 10, 20);
        title.setTextColor(Color.BLACK);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextSize(20);
        title.setText("Would you be willing to leave a review?");
        title.setGravity(Gravity.CENTER);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);
        builder.setNeutralButton("Never ask again", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                neverAskAgain();
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                remindMeLater();
            }
        });
        builder.setPositiveButton("Review", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                rateAction();
            }
        });

        builder.setMessage("It really helps us improve the app and we'd love to hear your feedback.");


        AlertDialog alert = builder.show();
        alert.getWindow().setBackgroundDrawableResource(R.drawable.dialogue);
        TextView tv = alert.findViewById(android.R.id.message);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 10, 10, 10);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);

        TextView button = alert.findViewById(android.R.id.button1);
        button.setTextColor(Color.parseColor("#324CCF"));
        button.setAllCaps(false);
        button.setTextSize(18);

        TextView button2 = alert.findViewById(android.R.id.button2);
        button2.setTextColor(Color.parseColor("#324CCF"));
        button2.setAllCaps(false);
        button2.setTextSize(18);

        TextView button3 = alert.findViewById(android.R.id.button3);
        button3.setTextColor(Color.parseColor("#324CCF"));
        button3.setAllCaps(false);
        button3.setTextSize(18);
    }

    /**
     * Reached from "No". neverAskAgain runs before the dialog is built, so the large threshold is
     * already saved even if the dialog is dismissed without pressing Ok.
     */
    public void openNoRateDialogue() {
        TextView title = new TextView(this);
        title.setPadding(10, 20, 10, 20);
        title.setTextColor(Color.BLACK);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextSize(20);
        title.setText("We'd like to improve");
        title.setGravity(Gravity.CENTER);

        neverAskAgain();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder.setMessage("Please email feedback@app.example with any feedback or suggestions so we can improve the app.");


        AlertDialog alert = builder.show();
        alert.getWindow().setBackgroundDrawableResource(R.drawable.dialogue);
        TextView tv = alert.findViewById(android.R.id.message);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 10, 10, 10);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);

        TextView button = alert.findViewById(android.R.id.button1);
        button.setTextColor(Color.parseColor("#324CCF"));
        button.setAllCaps(false);
        button.setTextSize(18);
    }

    /**
     * Saves the large threshold first, then tries the store app through a market: URI. If no
     * activity can handle it, the ActivityNotFoundException branch opens the web store page for
     * the same package name.
     */
    public void rateAction() {
        g.saveReviewCountThreshold(1000000); // never ask again
        // try to go to google play store. else open website URL
        try {
            final String appPackageName = getPackageName();
            String str = "market://details?id=" + appPackageName;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(str));
            startActivity(i);
        } catch (ActivityNotFoundException ex) {
            final String appPackageName = getPackageName();
            String str = "http://play.google.com/store/apps/details?id=" + appPackageName;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(str));
            startActivity(i);
        }
    }

    /**
     * The threshold is loaded before it is doubled so the new value is based on the saved number.
     * Example: a stored threshold of 20 becomes 40.
     */
    public void remindMeLater() {
        g.loadReviewCountThreshold();
        g.saveReviewCountThreshold(g.reviewCountThreshold * 2); // double the threshold
    }

    /**
     * Shared by the "Never ask again" button and the "No" path; it uses the same value that
     * rateAction saves.
     */
    public void neverAskAgain() {
        g.saveReviewCountThreshold(1000000); // never ask again
    }


    /**
     * The Yes and No buttons save the ad choice. The upgrade button saves no choice; it opens
     * UpgradeDialogue with the shared billing processor and application object.
     */
    public void requestPersonalizedAdConsent() {
        TextView title = new TextView(this);
        title.setPadding(10, 20, 10, 20);
        title.setTextColor(Color.BLACK);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextSize(20);
        title.setText("This app shows ads. Can we use your data to show ads that are more relevant?");
        title.setGravity(Gravity.CENTER);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title);

        builder.setPositiveButton("Yes, see relevant ads", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // they are okay with seeing personalized ads. only asked if user is in the EEA or location is unknown
                g.saveAdsPreference(true);
            }
        });
        builder.setNegativeButton("No, see ads that are less relevant", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // they don't want to see personalized ads
                g.saveAdsPreference(false);
            }
        });
        builder.setNeutralButton("Upgrade to the ad-free version", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                UpgradeDialogue dialogue = new UpgradeDialogue(bp, g, InfoActivity.this, getSupportFragmentManager());
                dialogue.dialogueTitle = "Upgrade to Full Version?";
                dialogue.dialogueMessage = "Upgrade to the Full Version to remove ads and unlock all content.";
                dialogue.showUpgradeDialogue();
            }
        });


        builder.setMessage("");


        AlertDialog alert = builder.show();
        alert.getWindow().setBackgroundDrawableResource(R.drawable.dialogue);
        TextView tv = alert.findViewById(android.R.id.message);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 10, 10, 10);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);

        TextView button = alert.findViewById(android.R.id.button1);
        button.setTextColor(Color.parseColor("#324CCF"));
        button.setAllCaps(false);
        button.setTextSize(18);

        TextView button2 = alert.findViewById(android.R.id.button2);
        button2.setTextColor(Color.parseColor("#324CCF"));
        button2.setAllCaps(false);
        button2.setTextSize(18);

        TextView button3 = alert.findViewById(android.R.id.button3);
        button3.setTextColor(Color.parseColor("#324CCF"));
        button3.setAllCaps(false);
        button3.setTextSize(18);
    }



    /**
     * After a purchase, the application object grants the product and the banner is hidden at
     * once, without recreating the activity.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        g.giveProduct();
        mAdView.setVisibility(View.GONE);
        openPurchasedDialogue();
    }

    /**
     * A cancel by the user is silent; any other billing error shows the error dialog.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        if (errorCode != Constants.BILLING_RESPONSE_RESULT_USER_CANCELED) {
            openErrorDialogue();
        }
    }

    /**
     * The billing processor gets the purchase flow's result first; only results it does not handle
     * are passed on to the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Nothing is done when billing becomes ready or history is restored; purchases are handled in
     * onProductPurchased.
     */
    @Override
    public void onBillingInitialized() {

    }
    @Override
    public void onPurchaseHistoryRestored() {

    }

    // release the billing processor when the activity is destroyed
    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }



    /**
     * Shows a SimpleDialogue with an empty message, so only the title reports the result.
     */
    public void openPurchasedDialogue() {
        SimpleDialogue dialog = new SimpleDialogue(this, getSupportFragmentManager());
        dialog.dialogueTitle = "Purchase Successful";
        dialog.dialogueMessage = "";
        dialog.showSimpleDialogue();
    }

    public void openErrorDialogue() {
        SimpleDialogue dialog = new SimpleDialogue(this, getSupportFragmentManager());
        dialog.dialogueTitle = "Error Purchasing";
        dialog.dialogueMessage = "You have not been charged. Please try again.";
        dialog.showSimpleDialogue();
    }


    /**
     * Skips super, so no view or fragment state is written to the bundle. A recreated activity
     * therefore rebuilds only from the intent extras, including the starting slide_number.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // empty to override parent
    }
}

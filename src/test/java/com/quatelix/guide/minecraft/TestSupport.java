package com.quatelix.guide.minecraft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialogue helpers, and the ad network and store that only a test can supply.
 */
class TestSupport {

    /** Starts the app as its launcher does, and leaves the consent dialogue unanswered. */
    static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the next screen that activity started, as the system would. */
    static <T extends Activity> T follow(Activity activity, Class<T> expected) {
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialogue now on top, after pending fragment transactions have run. */
    static AlertDialog dialogue() {
        idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() ? (AlertDialog) latest : null;
    }

    /** The dialogue's visible texts: title, message, then buttons. */
    static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        StartTest.collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    static String title(Dialog dialog) {
        return texts(dialog).get(0);
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    private static long gestureClock = 1000000;

    /**
     * A steady drag by (dx, dy) pixels from (x, y) over the given milliseconds, then release, fed
     * to touch. Event times only go forward, across gestures and tests, as on a device.
     */
    static void drag(View.OnTouchListener touch, View view, float x, float y, float dx, float dy, long millis) {
        long t = gestureClock;
        gestureClock += millis + 1000;
        touch.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (long ms = 10; ms < millis; ms += 10) {
            float f = (float) ms / millis;
            touch.onTouch(view, MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_MOVE, x + dx * f, y + dy * f, 0));
        }
        touch.onTouch(view, MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** An ad network that has a rewarded video ready and rewards every showing. */
    static class LoadedRewardedAd extends RewardedAd {
        int shown;

        LoadedRewardedAd(Context context) {
            super(context, "test");
        }

        @Override
        public boolean isLoaded() {
            return true;
        }

        @Override
        public void show(Activity activity, RewardedAdCallback callback) {
            shown++;
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {});
            callback.onRewardedAdClosed();
        }
    }

    /** A store: it can say the product is owned, complete a purchase, or answer with an error. */
    static class Store extends BillingProcessor {
        boolean supported = true;
        boolean owned;
        int errorCode = -1;

        Store(BillingProcessor.IBillingHandler handler) {
            super(null, "", handler);
        }

        @Override
        public boolean isOneTimePurchaseSupported() {
            return supported;
        }

        @Override
        public boolean isPurchased(String productId) {
            return owned;
        }

        @Override
        public boolean purchase(Activity activity, String productId) {
            if (errorCode >= 0) {
                eventHandler.onBillingError(errorCode, null);
            }
            else {
                eventHandler.onProductPurchased(productId, null);
            }
            return true;
        }
    }
}

// Stand-in for the anjlab in-app billing library: the served AAR lacks the Google Play billing
// interface it calls, and no store is here. It answers unpaid: nothing is ever purchased, and a
// purchase ends in a billing error, since no store can take payment. Only a test's own code (a
// subclass) may make it answer otherwise.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    protected final IBillingHandler eventHandler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.eventHandler = handler;
    }

    public static BillingProcessor newBillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        return new BillingProcessor(context, licenseKey, handler);
    }

    public void initialize() {
        eventHandler.onBillingInitialized();
    }

    public boolean isOneTimePurchaseSupported() {
        return true;
    }

    public boolean isPurchased(String productId) {
        return false;
    }

    public boolean purchase(Activity activity, String productId) {
        eventHandler.onBillingError(Constants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {}
}

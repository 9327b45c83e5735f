// Stand-in for the anjlab in-app billing library (see BillingProcessor): its billing response
// codes.
package com.anjlab.android.iab.v3;

public class Constants {

    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
}

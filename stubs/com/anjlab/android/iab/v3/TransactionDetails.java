// Stand-in for the anjlab in-app billing library (see BillingProcessor): the details of a
// completed purchase, which no store here ever makes.
package com.anjlab.android.iab.v3;

public class TransactionDetails {}

// Stand-in for Google's consent library, which no registry here serves. No consent server can be
// asked where the user is, so the location is always unknown, which the app treats like the EEA.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}

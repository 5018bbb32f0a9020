// Stand-in for the User Messaging Platform (ad consent service, not served by the package registry):
// holds the listener told when a consent or privacy options form closes (none is ever shown here).
package com.google.android.ump;

/** A consent form; only its dismissed listener is used. */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** formError is null when the form closed (or was not needed) without an error. */
        void onConsentFormDismissed(FormError formError);
    }
}

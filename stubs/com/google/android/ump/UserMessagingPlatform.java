// Stand-in for the User Messaging Platform (ad consent service, not served by the package registry):
// no consent form is ever required, so the forms are never shown and the listeners are told at once.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/** Entry point of the consent service. */
public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null)
            consentInformation = new ConsentInformation();
        return consentInformation;
    }

    /** No consent form is required: the listener is told right away, without an error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        if (listener != null)
            listener.onConsentFormDismissed(null);
    }

    /** The privacy options form is not required: the listener is told right away, without an error. */
    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        if (listener != null)
            listener.onConsentFormDismissed(null);
    }
}

// Stand-in for the User Messaging Platform (ad consent service, not served by the package registry):
// consent is not required, ads may be requested and privacy options are not required.
package com.google.android.ump;

import android.app.Activity;

/** The user's consent state as the consent service knows it. */
public class ConsentInformation {

    /** Whether a privacy options entry point must be offered. */
    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    ConsentInformation() {
    }

    /** The update always succeeds; the success listener is told at once. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        if (successListener != null)
            successListener.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        // Fixed at true, whether or not an update was requested; the real service answers from the
        // stored consent status.
        return true;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }
}

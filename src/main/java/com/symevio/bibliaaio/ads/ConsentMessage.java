/*
 * showMessage first asks the platform to update the consent information. Only when that succeeds
 * does it load the form and show it if needed. A failure at either step is logged and nothing else
 * happens. canRequestAds and isPrivacyOptionsRequired read the platform's current state, so their
 * answers can change once showMessage's update completes. Both forms report back through the same
 * dismissed listener, which logs the outcome under the form's name.
 */
package com.symevio.bibliaaio.ads;

import android.app.Activity;
import android.content.Context;

import com.symevio.log.Log;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The user's ad consent, over the User Messaging Platform. The consent state is kept by the
 * platform, so getInstance gives a light wrapper for the screen that asks; it keeps no screen
 * alive after that.
 */
public class ConsentMessage {
    /**
     * Kept as given; showMessage works only when it is an Activity.
     */
    private final Context context;
    private final ConsentInformation consentInformation;

    private ConsentMessage(final Context context) {
        this.context = context;
        // The platform's consent information is obtained once for each wrapper, when the wrapper
        // is built.
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /** The context should be the screen that may show the consent form. */
    public static ConsentMessage getInstance(final Context context) {
        // A new wrapper is built on each call, and nothing is cached between calls.
        return new ConsentMessage(context);
    }

    /**
     * Updates the consent state and, when the platform asks for it, shows the consent form over
     * the screen. Does nothing when the context given to getInstance is not an activity.
     */
    public void showMessage() {
        if (!(context instanceof Activity)) {
            Log.w("ConsentMessage.showMessage: no activity to show the form over");
            return;
        }
        final Activity activity = (Activity) context;
        final ConsentRequestParameters parameters = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Both callbacks run later, after showMessage has returned, and keep the activity
        // referenced until they do.
        consentInformation.requestConsentInfoUpdate(activity, parameters,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, getDismissedListener("consent form"));
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(final FormError formError) {
                        Log.w("ConsentMessage.requestConsentInfoUpdate: " + formError.getErrorCode() + " " + formError.getMessage());
                    }
                });
    }

    /** True when ads may be requested with the consent gathered so far. */
    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /** True when the user must be offered a way to change the consent (the privacy button). */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptions(final Activity activity) {
        // Shows the form without checking isPrivacyOptionsRequired; that check is left to the
        // caller.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, getDismissedListener("privacy options form"));
    }

    private ConsentForm.OnConsentFormDismissedListener getDismissedListener(final String form) {
        return new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(final FormError formError) {
                // A null error means the form closed normally or was not needed.
                if (formError != null)
                    Log.w("ConsentMessage " + form + ": " + formError.getErrorCode() + " " + formError.getMessage());
                else
                    Log.i("ConsentMessage " + form + " done, canRequestAds=" + canRequestAds());
            }
        };
    }
}

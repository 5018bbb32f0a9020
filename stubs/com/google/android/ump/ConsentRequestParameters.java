// Stand-in for the User Messaging Platform (ad consent service, not served by the package registry):
// the parameters of a consent update request.
package com.google.android.ump;

/** Parameters of {@link ConsentInformation#requestConsentInfoUpdate}, made with {@link Builder}. */
public class ConsentRequestParameters {
    /**
     * Kept but read by nothing here; the real service sends this flag with the update request.
     */
    private final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static class Builder {
        private boolean tagForUnderAgeOfConsent;

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(tagForUnderAgeOfConsent);
        }
    }
}

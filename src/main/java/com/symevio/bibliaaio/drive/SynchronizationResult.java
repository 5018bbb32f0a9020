/*
 * Two flags written by the run as it goes. Both start false, so a run that ends before setting
 * them reads as a failure with no authorization request.
 */
package com.symevio.bibliaaio.drive;

/**
 * Outcome of one synchronization run. Each run starts from a fresh result that reports failure
 * until the run sets it.
 */
public class SynchronizationResult {
    private boolean success = false;
    private boolean requestingAuthorization = false;

    /**
     * Returns a new result, so nothing carries over from an earlier run.
     */
    public static SynchronizationResult getInstance() {
        return new SynchronizationResult();
    }

    /**
     * Private, so every result comes from getInstance.
     */
    private SynchronizationResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Set when Drive needs the user to authorize the account again.
     */
    public void setRequestingAuthorization(boolean requestingAuthorization) {
        this.requestingAuthorization = requestingAuthorization;
    }
}

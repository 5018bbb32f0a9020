// Stand-in for Google Play services' tasks (not served by the package registry):
// an already finished result, as GoogleSignIn.getSignedInAccountFromIntent hands back.
package com.google.android.gms.tasks;

/** The outcome of an operation: a result or an exception. Made with {@link Tasks}. */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The result; throws RuntimeExecutionException wrapping the failure when the task failed. */
    public TResult getResult() {
        if (exception != null)
            throw new RuntimeExecutionException(exception);
        return result;
    }
}

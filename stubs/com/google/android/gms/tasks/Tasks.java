// Stand-in for Google Play services' tasks (not served by the package registry):
// makes finished tasks.
package com.google.android.gms.tasks;

/** Factories of finished tasks. */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }
}

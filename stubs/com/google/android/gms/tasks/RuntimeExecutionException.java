// Stand-in for Google Play services' tasks (not served by the package registry):
// thrown by Task.getResult when the task failed.
package com.google.android.gms.tasks;

/** Wraps the failure of a task whose result was asked for. */
public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}

/*
 * Wraps each work item the framework hands out so the job's work loop keeps running through two
 * known races. A dequeue that throws ends the current run as if the queue were empty. A completion
 * that throws is logged and dropped. Subclasses still implement onHandleWork as with a plain
 * JobIntentService; only the dequeue and complete steps change.
 */
package androidx.core.app;

import android.content.Intent;

import com.symevio.log.Log;
import com.symevio.log.configuration.LogConfiguration;

/**
 * JobIntentService that survives the framework's job-queue races: taking the next work item can
 * throw SecurityException once the job has been stopped, and completing an item can throw
 * IllegalArgumentException ("Given work is not active"). Both end the current work quietly instead
 * of crashing the process. It lives in androidx.core.app because dequeueWork is package-private.
 */
public abstract class SafeJobIntentService extends JobIntentService {

    @Override
    public void onCreate() {
        super.onCreate();
        // Reads the stored logs flag, as ActivityBase does, so work started with no screen logs too.
        LogConfiguration.getInstance(getApplicationContext());
    }

    /**
     * Returning null tells the base class's work loop that the queue is empty, so the run finishes
     * normally instead of letting the exception escape.
     */
    @Override
    GenericWorkItem dequeueWork() {
        try {
            GenericWorkItem work = super.dequeueWork();
            // Each item is wrapped so its later complete call goes through SafeWorkItem; null
            // passes through unchanged to end the loop.
            return work != null ? new SafeWorkItem(work) : null;
        } catch (SecurityException e) {
            // The job is no longer ours: no more work for this run.
            Log.w("SafeJobIntentService.dequeueWork", e);
            return null;
        }
    }

    /**
     * Delegates to the framework's item and ignores a completion the job no longer accepts.
     */
    private static final class SafeWorkItem implements GenericWorkItem {
        private final GenericWorkItem work;

        SafeWorkItem(GenericWorkItem work) {
            this.work = work;
        }

        @Override
        public Intent getIntent() {
            return work.getIntent();
        }

        @Override
        public void complete() {
            try {
                // Completion is tried once; on IllegalArgumentException the item counts as
                // finished and only a warning is logged.
                work.complete();
            } catch (IllegalArgumentException e) {
                Log.w("SafeJobIntentService.complete", e);
            }
        }
    }
}

/*
 * Registers a single JobScheduler job, identified by JOB_ID, whose only constraint is any network;
 * when that constraint is met, the system starts NetworkSchedulerJobService. It may be called
 * repeatedly, because it checks the pending list first.
 */
package com.symevio.bibliaaio.jobs;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.symevio.log.Log;

/**
 * Schedules NetworkSchedulerJobService to run whenever a network is available.
 */
public class NetworkSchedulerJobBuilder {

    /**
     * Must stay unique among this app's jobs, or another job with the same id would be mistaken
     * for this one by the pending check.
     */
    public static final int JOB_ID = 3001;

    /**
     * Does nothing when the job is already pending, so repeated calls don't restart a running job.
     */
    public static void scheduleJob(Context context) {
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null)
                return;

            for (JobInfo pendingJob : jobScheduler.getAllPendingJobs()) {
                if (pendingJob.getId() == JOB_ID)
                    return;
            }

            JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, NetworkSchedulerJobService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build();
            jobScheduler.schedule(jobInfo);
        } catch (Exception e) {
            Log.e("NetworkSchedulerJobBuilder.scheduleJob", e);
        }
    }
}

/*
 * Schedules TestJobService with the platform JobScheduler so that it runs no sooner than one
 * second later.
 */
package velvotia.android.ruz76.gis.vsb.cz.testjobscheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public class Util {
    public static void scheduleJob(Context context) {
        ComponentName service = new ComponentName(context, TestJobService.class);
        // The job id is always 0, so scheduling again replaces any pending job with that id
        // instead of queueing a second one.
        JobInfo job = new JobInfo.Builder(0, service).setMinimumLatency(1000).build();
        context.getSystemService(JobScheduler.class).schedule(job);
    }
}

package velvotia.android.ruz76.gis.vsb.cz.testjobscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.Tracker;

@RunWith(RobolectricTestRunner.class)
public class JobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Gives the service class name of the first pending job, or null when nothing is queued.
     */
    private String pendingService() {
        return app.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                .map(job -> job.getService().getClassName()).findFirst().orElse(null);
    }

    private void runJob() throws Exception {
        TestJobService service = Robolectric.setupService(TestJobService.class);
        // The parameters come from an empty Parcel, because no real scheduler hands them to the
        // service here.
        service.onStartJob(JobParameters.CREATOR.createFromParcel(Parcel.obtain()));
        // Polls up to 300 times at 50 ms each, about 15 seconds, and runs queued main-thread work
        // on each pass so the job's callbacks can complete.
        for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Passes only if the service both reported the job finished and stopped itself, so a run
        // that timed out fails here.
        assertTrue(shadowOf(service).getIsJobFinished() && shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void bootSchedulesTheJob() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TestJobService.class.getName(), pendingService());
    }

    @Test
    public void jobPostsRecordStoresTimeStampAndReschedules() throws Exception {
        HttpServer tracker = Tracker.start();
        runJob();
        tracker.stop(0);
        assertEquals("content={\"man\":{\"name\":\"XAB\",\"username\":\"xaaa\",\"age\":\"1\"}}\nversion=json1.0\n",
                ShadowLog.getLogsForTag("RESPONSE").get(0).msg);
        // The stored timestamp is milliseconds kept as a string, and it must be within one minute
        // of now.
        assertTrue(System.currentTimeMillis() - Long.parseLong(prefs.getString("lastTimeStamp", "")) < 60000);
        assertEquals(TestJobService.class.getName(), pendingService());
    }

    @Test
    public void failedPostKeepsTimeStampAndScheduleFalseStopsRescheduling() throws Exception {
        // commit writes synchronously, so the service already sees these values when it starts.
        prefs.edit().putBoolean("schedule", false).putString("lastTimeStamp", "1").commit();
        runJob();
        assertEquals(1, ShadowLog.getLogsForTag("RESPONSE FAILURE").size());
        assertEquals("1", prefs.getString("lastTimeStamp", null));
        assertEquals(null, pendingService());
    }
}

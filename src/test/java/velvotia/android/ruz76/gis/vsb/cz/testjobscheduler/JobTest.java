package velvotia.android.ruz76.gis.vsb.cz.testjobscheduler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<JobInfo> pendingJobs() {
        return app.getSystemService(JobScheduler.class).getAllPendingJobs();
    }

    @Test
    public void bootSchedulesTheJob() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TestJobService.class.getName(), pendingJobs().get(0).getService().getClassName());
    }
}

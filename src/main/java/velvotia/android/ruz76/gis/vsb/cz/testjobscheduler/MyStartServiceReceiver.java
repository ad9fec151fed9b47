/*
 * Handles any broadcast delivered to this receiver by scheduling the job through Util.scheduleJob
 * with the receiving context.
 */
package velvotia.android.ruz76.gis.vsb.cz.testjobscheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyStartServiceReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Util.scheduleJob(context);
    }

}

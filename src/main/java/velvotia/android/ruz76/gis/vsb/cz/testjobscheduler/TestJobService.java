/*
 * Runs as a scheduled job that posts a fixed JSON payload to a tracking endpoint and, on success,
 * records when that post happened in default shared preferences. onStartJob loads the preferences
 * before calling sendPost, because the asynchronous HTTP callbacks write to them. It then starts
 * this service and may reschedule the job. Both callbacks end the job and stop the service.
 */
package velvotia.android.ruz76.gis.vsb.cz.testjobscheduler;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class TestJobService extends JobService {

    private SharedPreferences sharedPrefs;

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i("onStartJobPP", params.toString());
        // Must be assigned before sendPost, since the onSuccess callback later uses this field.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sendPost(params);
        Intent service = new Intent(getApplicationContext(), TestJobService.class);
        getApplicationContext().startService(service);
        // A missing "schedule" key defaults to true, so the job is rescheduled unless that
        // preference was explicitly set to false.
        if (sharedPrefs.getBoolean("schedule", true)) {
            Util.scheduleJob(getApplicationContext());
        }
        // Returning true tells the system the work continues asynchronously until jobFinished is
        // called from a callback.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }

    private void sendPost(JobParameters job) {
        RequestParams params = new RequestParams();
        params.put("version", "json1.0");
        params.put("content", prepareJSON());
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://tracker.example/testtracker.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("RESPONSE", new String(responseBody));
                long timestamp = System.currentTimeMillis();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                // Stored as the decimal string of epoch milliseconds, for example "1700000000000".
                editor.putString("lastTimeStamp", String.valueOf(timestamp));
                editor.commit();
                // Passing false asks the system not to reschedule this job as a retry.
                jobFinished(job, false);
                stopSelf();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (responseBody != null) {
                    Log.e("RESPONSE FAILURE", statusCode + ": " + new String(responseBody));
                } else {
                    Log.e("RESPONSE FAILURE", "null");
                }
                jobFinished(job, false);
                stopSelf();
            }
        });
    }

    private String prepareJSON() {
        JSONObject json = new JSONObject();
        JSONObject man = new JSONObject();
        try {
            man.put("name", "XAB");
            man.put("username", "xaaa");
            man.put("age", "1");
            json.put("man", man);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the partially filled object is still serialized and sent.
        return json.toString();
    }
}

/*
 * Shows a splash layout while it posts an empty form to a configured URL. It stores the api_key of
 * the first JSON object in the reply under "client_id" in MY_PREFS, then opens the list screen. On
 * Android M and above it also requests wake-lock and storage permissions. startList is reached
 * from several paths, so its started flag lets only the first call launch the list.
 */
package com.jaltarix.perasaan.turu;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    ImageView imgSplash;
    TextView TextApp;
    /**
     * Set by the first startList call; later calls see it and return.
     */
    boolean started;

    @Override

    public void onCreate(Bundle savedInstanceState)

    {   getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        new LoadApiKey().execute();

        setContentView(R.layout.splash_layout);
        TextApp = (TextView) findViewById(R.id.text_app);
        imgSplash = (ImageView) findViewById(R.id.img_scre);


        // Below M the list is scheduled at once, and the key fetch finishing later hits the
        // started guard. From M up, the list waits for a key fetch to end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            requestPermissions(
                    new String[]{Manifest.permission.WAKE_LOCK,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);


        }else{

            startList();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // Only request code 1 is handled, and only the first permission, wake lock, is
                // checked. A grant starts a second fetch, which may rewrite the stored key; its
                // startList call then returns early.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new LoadApiKey().execute();
                }
                return;
            }
        }
    }

    public void startList() {
        if (started) {
            return;
        }
        started = true;

        // Waits 2000 ms off the main thread, then starts the list by its action string and closes
        // the splash. An interrupt skips the wait.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    // interrupted: go on to the list right away
                } finally {
                    startActivity(new Intent("com.jaltarix.perasaan.turu.ProLirikList"));
                    finish();
                }
            }
        };
        timerThread.start();
    }


    class LoadApiKey extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if the request fails, because the catch only logs the error.
            String result = null;

            try {
                List<NameValuePair> keyvalues = new ArrayList<NameValuePair>();
                HttpClient client = new DefaultHttpClient();
                HttpPost request = new HttpPost(getString(R.string.url_link));
                request.setEntity(new UrlEncodedFormEntity(keyvalues));
                HttpResponse response = client.execute(request);
                HttpEntity responseEntity = response.getEntity();
                result = EntityUtils.toString(responseEntity);
                client.getConnectionManager().shutdown();

            } catch (Exception e) {

                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A null or non-array result throws here. The catch still calls startList, so the
                // app moves on without storing a key.
                JSONArray array=new JSONArray(result);
                JSONObject jobj = array.getJSONObject(0);
                String api_key = jobj.getString("api_key");
                // DetailActivity later reads this same preferences file and key.
                SharedPreferences.Editor prefs = getSharedPreferences("MY_PREFS", MODE_PRIVATE).edit();
                prefs.putString("client_id",api_key);
                prefs.apply();
                startList();

            } catch (Exception e) {
                e.printStackTrace();
                startList();
            }
        }
    }

}

/*
 * Lets the user submit a video title plus either a full link or a bare video id to the server.
 * addTopic checks connectivity and that both fields are non-empty, shows a blocking progress
 * dialog, then starts MyAsyncTask. The task's postData builds an HTTPS GET carrying the trimmed
 * title, the resolved link and Aklam_home.id, and tries to read the reply as a JSON array.
 * onPostExecute dismisses the dialog, and draw treats any parsed array as success and closes the
 * screen, or treats null as failure. addTopic has to assign the shared dialog field before
 * execute, because onPostExecute reads it.
 */
package com.ralleRo.ralleRo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class addVideo extends Activity {

    /**
     * postData reads these fields itself when it runs, so the text they hold at that moment is
     * what gets sent.
     */
    EditText title, videoId;
    ConnectivityManager CManager;

    /**
     * Assigned by addTopic just before the task starts and dismissed in onPostExecute.
     */
    ProgressDialog dialog;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video);

        CManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Lifts StrictMode checks for this thread, so disk or network work done on it is not
        // flagged; the request itself still runs inside MyAsyncTask.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        title = findViewById(R.id.etTitel);
        videoId=findViewById(R.id.etVideoId);
    }

    /**
     * Returns true only when an active network exists and reports itself available; a null
     * NetworkInfo, meaning no active network, gives false.
     */
    public boolean connect(){
        NetworkInfo info = CManager.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }
    /**
     * Connectivity is checked first, then emptiness. The emptiness test uses untrimmed text, so a
     * title of "   " passes here and is then sent trimmed as an empty parameter.
     */
    public void addTopic(View view) {
        if (connect()) {
            if (!title.getText().toString().equals("")&&!videoId.getText().toString().equals("")) {
                dialog = ProgressDialog.show(this, "", "جارى التحميل من فضلك انتظر ...", true);
                // The "d" argument reaches postData but is not used there.
                new MyAsyncTask().execute("d");
            } else {
                Toast.makeText(getApplicationContext(), "محتوى العنوان او الموضوع فارغ ", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "يجب ان تكون متصل بالانترنت لاتمام استخدام التطبيق ", Toast.LENGTH_LONG).show();
        }
    }

    public class MyAsyncTask extends AsyncTask<String, Integer, JSONArray> {

        @Override
        protected JSONArray doInBackground(
                String... params) {
            return postData(params[0]);
        }

        @Override
        protected void onPostExecute(JSONArray result) {

            // Guarded so that a dialog that is no longer showing is not dismissed a second time.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            draw(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }


        /**
         * Returns null when the request throws, when the response has no entity, or when reading
         * the body fails. A body that is not a JSON array also ends as null, because jArray stays
         * null after the JSONException.
         */
        public JSONArray postData(String valueIWantToSend) {
            // Create a new HttpClient for a GET request
            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;


            DefaultHttpClient client = new DefaultHttpClient();

            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            // This second client uses a connection manager that only knows https on port 443, with
            // the browser-compatible verifier set on its socket factory. The first client is used
            // only for its parameters.
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

// Set verifier
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            String videoLink;
            if (!videoId.getText().toString().equals("")&&videoId.getText().toString().startsWith("http")) {
                  videoLink = videoId.getText().toString();
            } else {
                // a bare id is turned into a YouTube link
                videoLink = "https://www.youtube.com/watch?v=" + videoId.getText().toString().trim();
            }

            // Uri.encode percent-encodes the title and link, so spaces, & and non-Latin text
            // cannot split the query. The link travels in the desc parameter.
            HttpGet httpGet = new HttpGet(
                    "https://api.service.example/addEditVideo?title="+Uri.encode(title.getText().toString().trim())+"&desc="+Uri.encode(videoLink.trim())+
                            "&studentId="+Aklam_home.id);
            HttpEntity entity = null;
            String result = null;
            try {
                HttpResponse response = httpClient.execute(httpGet);
                entity = response.getEntity();


            } catch (ClientProtocolException e) {
                // request failed: entity stays null
            } catch (IOException e) {
                // request failed: entity stays null
            }
            // The status code is not examined, and any response that has a body is parsed.
            if (entity != null) {
                try {
                    result = EntityUtils.toString(entity);
                    Log.e("entity :", result);

                    JSONArray jArray = null;
                    try {
                        jArray = new JSONArray(result);

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }


                    return jArray;
                } catch (ParseException e) {

                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();
                }

            }

            return null;
        }


        /**
         * Success depends only on whether an array came back; its contents are not read. On
         * failure the screen stays open with the fields intact so the user can retry.
         */
        public void draw(JSONArray jArray) {

            if (jArray != null) {

                Toast.makeText( getApplicationContext(), "تمت اضافة الفيديو ",
                        Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText( getApplicationContext(), " حدث خطأ ما ",
                        Toast.LENGTH_SHORT).show();

            }
        }

    }

}

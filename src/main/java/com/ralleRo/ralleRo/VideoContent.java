/*
 * Shows one video entry, chosen by the id in the launching Intent, and lets a matching user edit
 * or delete it. onCreate reads IDkey into idGlo and, if a network is available, starts
 * MyAsyncTask. That task GETs the entry as a JSON array, fills the title, link, author line and
 * date, and stores autherId in userID. deleteMethod and editMethod compare Aklam_home.id with
 * userID: 0 opens Welcome_screen, a match goes ahead, and any other value only shows a toast.
 * Deletion runs MyAsyncTaskdelet, which judges success by HTTP status alone; editing passes the
 * shown fields to EditVideo and closes this screen.
 */
package com.ralleRo.ralleRo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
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
import org.json.JSONObject;

public class VideoContent extends Activity {
    /**
     * content shows the entry's link field. editMethod reads title and content back from these
     * views, so it forwards whatever the last load displayed.
     */
    TextView title, content, date, kateb;
    ProgressDialog dialog;
    ConnectivityManager CManager;
    /**
     * idGlo is the entry id from the Intent and is used in both request URLs. userID starts at 0
     * and is set only by MyAsyncTask.draw from autherId.
     */
    int idGlo, userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_content);
        // getExtras() is null when the Intent carries no extras, and getInt returns 0 when IDkey
        // is absent.
        idGlo = getIntent().getExtras().getInt("IDkey");
        title = findViewById(R.id.etTitel);
        content = findViewById(R.id.editText2);
        kateb = findViewById(R.id.kateb);
        date = findViewById(R.id.date);
        CManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // allow network calls on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Without a network no task runs, dialog stays unassigned, and the views keep their layout
        // text.
        if (connect()) {
            dialog = ProgressDialog.show(VideoContent.this, "", "جارى التحميل من فضلك انتظر ...", true);
            new MyAsyncTask().execute("d");
        } else
            Toast.makeText(getApplicationContext(), "يجب ان تكون متصل بالانترنت لاتمام استخدام التطبيق ", Toast.LENGTH_LONG).show();
    }

    public void deleteMethod(View view) {
        // Checked first, so a zero value opens Welcome_screen instead of being compared. userID is
        // also 0 until the entry loads, and this order keeps the two zeros from counting as a
        // match.
        if (Aklam_home.id == 0)
            startActivity(new Intent(this, Welcome_screen.class));
        else if (Aklam_home.id == userID) {
            // Reuses the dialog field; MyAsyncTaskdelet.onPostExecute dismisses it.
            dialog = ProgressDialog.show(VideoContent.this, "", "جارى التحميل من فضلك انتظر ...", true);
            new MyAsyncTaskdelet().execute("d");
        } else
            Toast.makeText(getApplicationContext(), "ليس من صلاحياتك حذف هذا الفيديو ", Toast.LENGTH_LONG).show();



    }

    public void editMethod(View view) {
        if (Aklam_home.id == 0)
            startActivity(new Intent(this, Welcome_screen.class));
        else if (Aklam_home.id == userID) {
            // Example: for entry 12 by author 5, EditVideo receives keyedit=12, title and desc
            // from the views, and userId=5.
            Intent intent = new Intent(this, EditVideo.class);
            intent.putExtra("keyedit", idGlo);
            intent.putExtra("title", title.getText().toString());
            intent.putExtra("desc", content.getText().toString());
            intent.putExtra("userId", userID);
            startActivity(intent);
            // Closing here means leaving EditVideo does not return to this screen's old content.
            finish();
        }else
            Toast.makeText(getApplicationContext(), " ليس لديك الصلاحيات لتعديل هذا الفيديو",Toast.LENGTH_LONG).show();


    }

    /**
     * True only for an active, available network; a null NetworkInfo gives false.
     */
    public boolean connect() {
        NetworkInfo networkInfo = CManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    public void closeApp(View view) {
        finish();
    }

    //class to post data and get back the result from the server
    public class MyAsyncTask extends AsyncTask<String, Integer, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {

            return postData(params[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {


        }

        // After executing the code to sure this happened in the ui
        @Override
        protected void onPostExecute(JSONArray result) {
            // Dismissed before draw, so it also closes when draw only shows the no-content toast.
            if (dialog.isShowing())
                dialog.dismiss();
            draw(result);
        }

        //establish connection with the url
        public JSONArray postData(String st) {

            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

            DefaultHttpClient client = new DefaultHttpClient();

            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

            // The entry id goes in as a path segment: idGlo 12 requests .../getVideo/12.
            HttpGet httpget = new HttpGet("https://api.example/getVideo/" + idGlo);
            org.apache.http.HttpResponse response = null;
            HttpEntity entity = null;
            try {
                response = httpClient.execute(httpget);
            } catch (ClientProtocolException e1) {
            } catch (IOException e1) {
            }

            if (response != null)
                entity = response.getEntity();
            String en = null;
            if (entity != null) {

                try {
                    en = EntityUtils.toString(entity);
                    Log.e("entity :", en);
                    try {
                        // Only a body that parses as a JSON array is returned; protocol, I/O and
                        // parse failures all end in null, which draw reports with a toast.
                        return new JSONArray(en);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (ParseException e2) {

                    e2.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return null;
        }

        //making drawing on the ui
        public void draw(JSONArray jArray) {
            // Every element writes to the same views, so with several objects the last one wins,
            // and an empty array changes nothing and shows no toast. A missing key throws after
            // the earlier fields are set, so userID keeps its old value unless autherId was read.
            if (jArray != null)
                for (int i = 0; i < jArray.length(); i++)
                    try {
                        JSONObject jObject = jArray.getJSONObject(i);
                        title.setText(jObject.getString("title"));
                        content.setText(jObject.getString("link"));
                        kateb.setText("بواسطة: " + jObject.getString("username"));
                        date.setText("تاريخ النشر :" + jObject.getString("date"));
                        // The value that deleteMethod and editMethod compare with Aklam_home.id.
                        userID = jObject.getInt("autherId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            else
                Toast.makeText(getApplicationContext(), "لا يوجد محتوى ", Toast.LENGTH_SHORT).show();
        }

    }

    //class to post data and get back the result from the server
    public class MyAsyncTaskdelet extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {

            return postData(params[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {


        }

        // After executing the code to sure this happened in the ui
        @Override
        protected void onPostExecute(String result) {
            // result is non-null only when the status was below 300. That picks the toast text,
            // and on success the screen closes after the dialog is dismissed.
            Toast.makeText(getApplicationContext(), result != null ? "تم حذف الفيديو" : "حدث خطأ ما ", Toast.LENGTH_LONG).show();

            if (dialog.isShowing())
                dialog.dismiss();
            if (result != null)
                finish();
        }

        //establish connection with the url
        public String postData(String st) {

            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

            DefaultHttpClient client = new DefaultHttpClient();

            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

            HttpGet httpget = new HttpGet("https://api.example/deleteVideo/" + idGlo);
            org.apache.http.HttpResponse response = null;
            HttpEntity entity = null;
            try {
                response = httpClient.execute(httpget);
            } catch (ClientProtocolException e1) {
            } catch (IOException e1) {
            }

            if (response != null)
                entity = response.getEntity();
            if (entity != null) {

                try {
                    // The body is read and thrown away; only the status line decides the outcome.
                    EntityUtils.toString(entity);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // Example: 200 or 204 gives "done", while 404, 500 or a failed request with no
            // response gives null.
            return response != null && response.getStatusLine().getStatusCode() < 300 ? "done" : null;
        }

    }

}

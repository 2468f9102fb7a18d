/*
 * Shows one post and lets its author delete or edit it. onCreate reads the post id and category
 * from the Intent. If a network is available, it shows a dialog and runs MyAsyncTask, which
 * fetches the post as a JSON array. Its draw fills the text fields and stores the author's id in
 * userID. deleteMethod and editMethod first send the user to Welcome_screen when Aklam_home.id is
 * 0. Otherwise they act only when Aklam_home.id equals userID: delete runs MyAsyncTaskdelet, and
 * edit opens editProject with the displayed text. Any other id gets a toast.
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
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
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

public class topic_content extends Activity {
    ProgressDialog dialog;
    ConnectivityManager CManager;
    /**
     * Taken from the IDkey extra and used in both the fetch URL and the delete URL.
     */
    int idGlo;
    TextView title, content,kateb,date;
    /**
     * userID stays at the default 0 until draw sets it from authorId. Because an id of 0 is routed
     * to Welcome_screen first, no other id can match before the post has loaded.
     */
    int userID, categoryId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_topic_content);


        Intent intent = getIntent();
        // The starting Intent must carry extras, because getExtras() is dereferenced directly. A
        // missing key makes getInt return 0.
        idGlo = intent.getExtras().getInt("IDkey");
        categoryId = intent.getExtras().getInt("categoryId");
        title = findViewById(R.id.etTitel);
        content = findViewById(R.id.editText2);
        kateb = findViewById(R.id.kateb);
        date = findViewById(R.id.date);

        CManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // With no network, nothing is fetched, the views keep their layout text and userID stays
        // 0.
        if (connect()) {
            dialog = ProgressDialog.show(topic_content.this, "", "جارى التحميل من فضلك انتظر ...", true);
            new MyAsyncTask().execute("d");
        } else {
            Toast.makeText(getApplicationContext(), "يجب ان تكون متصل بالانترنت لاتمام استخدام التطبيق ", Toast.LENGTH_LONG).show();

        }
    }
    public void deleteMethod(View v) {
        if (Aklam_home.id == 0) {
            Intent i = new Intent(topic_content.this, Welcome_screen.class);
            startActivity(i);

        } else {
            if (Aklam_home.id == userID) {
                dialog = ProgressDialog.show(topic_content.this, "", "جارى التحميل من فضلك انتظر ...", true);
                new MyAsyncTaskdelet().execute("d");


            } else {
                Toast.makeText(getApplicationContext(), "ليس من صلاحياتك حذف الموضوع ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Deletes the current post in the background and closes the screen when the server reports
     * success.
     */
    public class MyAsyncTaskdelet extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... arg0) {

            return postData(arg0[0]);
        }
        @Override
        protected void onPostExecute (String entity){

            // The toast text depends only on whether postData returned "done" or null.
            Toast.makeText(getApplicationContext(), entity != null ? "تم حذف الموضوع" : "حدث خطأ ما ", Toast.LENGTH_LONG).show();

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The screen closes only on success, so after a failure it stays open and the delete
            // can be tried again.
            if (entity != null) {
                finish();
            }


        }

        /**
         * Uses the same client setup as the fetch task, including the process-wide
         * HttpsURLConnection verifier. The body is read and discarded, so the entity is consumed,
         * and only the status code decides the result.
         */
        public String postData(String valueIWantToSend) {

            HttpClient httpClient;
            SchemeRegistry registry;
            SingleClientConnManager mgr;


            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            HttpClient client = new DefaultHttpClient();

            registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            mgr = new SingleClientConnManager(client.getParams(), registry);
            httpClient = new DefaultHttpClient(mgr, client.getParams());
            // Set verifier
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            HttpGet httpget = new HttpGet("https://posts.example/deletePost/"+idGlo);
            HttpResponse response = null;
            HttpEntity entity = null;
            try {
                response = httpClient.execute(httpget);
                entity = response.getEntity();
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            if (entity != null) {

                try {
                    EntityUtils.toString(entity);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // For example, 200 or 204 gives "done", while 404, 500 or no response at all (null)
            // gives null.
            return response != null && response.getStatusLine().getStatusCode() < 300 ? "done" : null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    public void editMethod(View v) {
        if (Aklam_home.id == 0) {
            Intent i = new Intent(topic_content.this, Welcome_screen.class);
            startActivity(i);
        } else {
            if (Aklam_home.id == userID) {
                Intent i = new Intent(this, editProject.class);
                // The edit screen receives the id, the text currently shown, the author id and the
                // category. Finishing afterwards removes this screen from the back stack.
                i.putExtra("keyedit", idGlo);
                i.putExtra("title", title.getText().toString());
                i.putExtra("desc", content.getText().toString());
                i.putExtra("userId", userID);
                i.putExtra("categoryId", categoryId);
                startActivity(i);
                finish();

            } else {
                Toast.makeText(getApplicationContext(), " ليس لديك الصلاحيات لتعديل الموضوع", Toast.LENGTH_LONG).show();

            }


        }
    }



    /**
     * Same test as in registration: true only when an active network reports itself available.
     */
    public boolean connect() {

        boolean net = false;
        NetworkInfo info = CManager.getActiveNetworkInfo();
        if (info == null|| !info.isAvailable()) {
            net = false;
        } else {
            net = true;
        }

        return net;
    }

    /**
     * Fetches the post in the background and hands the parsed array to draw on the UI thread after
     * the dialog is dismissed.
     */
    public class  MyAsyncTask extends AsyncTask<String, Integer, org.json.JSONArray> {

        @Override
        protected JSONArray doInBackground(String... arg0) {

            return postData(arg0[0]);

        }
        @Override
        protected void onPostExecute (JSONArray json){

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            draw(json);


        }

        public JSONArray postData(String valueIWantToSend) {
            HttpClient httpClient;
            SchemeRegistry registry;
            SingleClientConnManager mgr;


            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            HttpClient client = new DefaultHttpClient();
            registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            mgr = new SingleClientConnManager(client.getParams(), registry);
            httpClient = new DefaultHttpClient(mgr, client.getParams());
            // Set verifier
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            // The server is asked for the posts in categoryId, filtered by the id of this post.
            HttpGet httpget = new HttpGet("https://posts.example/getPosts?categoryId="+categoryId+"&id=" + idGlo);

            HttpResponse response = null;
            HttpEntity entity = null;
            try {
                response = httpClient.execute(httpget);
                entity = response.getEntity();
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            String text = null;
            org.json.JSONArray jsonArray = null;
            if (entity != null) {

                try {
                    text = EntityUtils.toString(entity);
                    Log.e("entity :", text);


                    try {
                        // Malformed JSON leaves jsonArray null, and so do request or read
                        // failures. In each case draw shows the no-content toast.
                        jsonArray = new org.json.JSONArray(text);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }


                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return jsonArray;
        }



        /**
         * Every element overwrites the same four views and userID, so the last element wins. With
         * two objects, the second one is shown. A missing key throws inside the try and skips the
         * rest of that element: views already set keep their new text, and userID, set last, keeps
         * its earlier value.
         */
        public void draw(org.json.JSONArray x) {

            if (x != null) {
                for (int i = 0; i < x.length(); i++) {
                    try {

                        org.json.JSONObject c = x.getJSONObject(i);

                        title.setText(c.getString("title"));





                        content.setText(c.getString("desc"));
                        kateb.setText("بواسطة: "+c.getString("author"));

                        date.setText("تاريخ النشر :"+c.getString("date"));




                        // This is the value deleteMethod and editMethod compare with
                        // Aklam_home.id.
                        userID = c.getInt("authorId");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                // Shown only when the array is null. An empty array "[]" skips the loop silently
                // and leaves the views unchanged.
                Toast.makeText(getApplicationContext(), "لا يوجد محتوى ", Toast.LENGTH_SHORT).show();
            }


        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    public void closeApp(View v) {
        finish();
    }
}

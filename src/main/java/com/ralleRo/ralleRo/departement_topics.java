/*
 * Shows a list of topics fetched from a URL that the launching Intent supplies. onCreate reads the
 * urlKey and categoryId extras, shows a progress dialog and starts MyAsyncTask at once. postData
 * sends an HTTPS GET to that URL and keeps the raw body in the task's en field. draw ignores its
 * parsed argument, decodes en with Gson into a Topic list, binds it with categoryId through
 * DepartmentTopicAdapter to the list view, and dismisses the dialog on both its success and
 * failure paths.
 */
package com.ralleRo.ralleRo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.ralleRo.ralleRo.adapters.DepartmentTopicAdapter;
import com.ralleRo.ralleRo.models.Topic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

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

public class departement_topics extends Activity {
    String url;
    int categoryId;
    ProgressDialog dialog;
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView; here it runs even before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departement_topics);
        Intent i=getIntent();
        // getExtras() must be non-null, so the launcher has to supply extras. A missing urlKey
        // gives an empty string, and a missing categoryId gives 0.
        url = i.getExtras().getString("urlKey", "");
        categoryId= i.getExtras().getInt("categoryId");

        // Loading starts as soon as the screen is created, with no connectivity check; any failure
        // is reported later by draw.
        dialog = ProgressDialog.show(this, "", "جارى التحميل من فضلك انتظر ...", true);
        new MyAsyncTask().execute("d");
    }

    public void closeApp(View view) {
        finish();
    }
    public class MyAsyncTask extends AsyncTask<String, Integer, JSONArray> {
       /**
        * Raw response body. postData writes it on the background thread and draw reads it on the
        * UI thread; it stays null if the request or the body read fails.
        */
       String en;
        @Override
        protected JSONArray doInBackground(
                String... params) {
            return postData(params[0]);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // The dialog is not dismissed here; draw dismisses it on each of its paths.
            draw(result);
        }



        public JSONArray postData(String valueIWantToSend) {
            // Create a new HttpClient for a GET request
            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;


            DefaultHttpClient client = new DefaultHttpClient();

            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

// Set verifier
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

            // The URL is used exactly as it was passed in; nothing is appended or encoded.
            HttpGet httpGet = new HttpGet(url);

            HttpEntity entity = null;
            try {
                HttpResponse response = httpClient.execute(httpGet);
                entity = response.getEntity();

            } catch (ClientProtocolException e) {
                // On either failure entity stays null, so postData returns null and en is never
                // set.
                System.out.println("s");
            } catch (IOException e) {
                System.out.println("s");
            }
            if (entity != null) {
                try {
                    en = EntityUtils.toString(entity);
                    Log.e("entity :", en);

                    JSONArray jArray = null;
                    try {
                        // This parse only decides the return value; draw decodes en on its own.
                        jArray = new JSONArray(en);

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
         * Any exception while decoding or binding, such as malformed JSON rejected by Gson, lands
         * in the catch, which dismisses the dialog and shows a no-topics message.
         */
        public void draw(JSONArray jArray) {
            try {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Topic>>() {}.getType();
                // Decodes en, not jArray. A body of [] gives an empty list and no rows. A null or
                // empty en makes fromJson return null, and that null is passed to the adapter.
                List<Topic> TopicsList=gson.fromJson(en, listType);

                DepartmentTopicAdapter adapter = new DepartmentTopicAdapter(departement_topics.this, TopicsList,categoryId);

                ListView listView = findViewById(R.id.list);

                listView.setAdapter(adapter);

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }catch (Exception e){
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText( getApplicationContext(), "لا توجد مواضيع ",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }
    }
}

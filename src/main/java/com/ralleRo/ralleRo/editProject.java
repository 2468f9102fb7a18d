/*
 * Edits an existing post. onCreate takes its id, owner, category, title and description from the
 * Intent extras and pre-fills the two text fields. saveChange shows a progress dialog and runs
 * MyAsyncTaskedit, whose postData sends the trimmed text and the three ids in one HTTPS GET and
 * tries to read the reply as a JSON array. onPostExecute dismisses the dialog. draw closes the
 * editor when an array came back and keeps it open with an error message otherwise.
 */
package com.ralleRo.ralleRo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class editProject extends Activity {

    EditText title, content;
    ProgressDialog dialog;
    int userId,categoryId;
     /**
      * Id of the post being edited, taken from the keyedit extra and sent as the id parameter.
      */
     int idEditGlo;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_project);

        Intent p = getIntent();
        // getExtras() must be non-null. getInt returns 0 for a missing key, so an absent keyedit,
        // userId or categoryId is sent as 0.
        idEditGlo = p.getExtras().getInt("keyedit");
        userId=p.getExtras().getInt("userId");
        categoryId=p.getExtras().getInt("categoryId");
        title = findViewById(R.id.editTextTitle);
        content=findViewById(R.id.editText2);
        // A missing title or desc extra yields null, which the field shows as empty text.
        title.setText(p.getExtras().getString("title"));
        content.setText(p.getExtras().getString("desc"));

    }

    public void cancelEdit(View view) {
        Toast.makeText(getApplicationContext(),"الغاء التعديل ",Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * No connectivity or empty-field check is made here, so an emptied title is sent as an empty
     * parameter and the outcome depends on the server's reply.
     */
    public void saveChange(View view) {
       dialog = ProgressDialog.show(this, "", "جارى التحميل من فضلك انتظر ...", true);
        new MyAsyncTaskedit().execute("d");
    }
    public class MyAsyncTaskedit extends AsyncTask<String, Integer, JSONArray> {

        @Override
        protected JSONArray doInBackground(
                String... params) {
            return postData(params[0]);
        }

        @Override
        protected void onPostExecute(JSONArray result) {

            // Guarded so that a dialog that is no longer showing is not dismissed again.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            draw(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        /**
         * Returns null on a request exception, a missing entity or a body-read failure. A body
         * that is not a JSON array also gives null, because jArray stays null.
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
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

// Set verifier
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

            // Title and description are trimmed and then percent-encoded, so "  A&B " goes out as
            // A%26B. The three ids are appended as plain integers.
            HttpGet httpGet = new HttpGet("https://api.service.example/addEditPost?id="+idEditGlo+"&title=" + Uri.encode(title.getText().toString().trim())
                    + "&desc=" + Uri.encode(content.getText().toString().trim()) +
                   "&studentId=" + userId+"&categoryId=" + categoryId);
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
         * Only a null result counts as failure; the array's contents are not read. On success the
         * editor activity is closed, and on failure the edited text stays in place for another
         * try.
         */
        public void draw(JSONArray jArray) {

            if (jArray != null) {

                Toast.makeText(getApplicationContext(), "تم تعديل الموضوع ",
                        Toast.LENGTH_SHORT).show();
                editProject.this.finish();
            } else {
                Toast.makeText(getApplicationContext(), "حدث خطأ ما ",
                        Toast.LENGTH_SHORT).show();

            }
        }


    }
}

/*
 * Lets a member change a video's title and link. onCreate fills two fields from the launching
 * intent's extras. saveChange then shows a progress dialog and runs MyAsyncTaskedit, which sends
 * one HTTPS GET with the video id, both trimmed and URL-encoded fields, and the member id, and
 * parses the reply as a JSON array. A non-null array closes the screen with a success toast. A
 * missing body or any caught failure gives null, so an error toast appears and the screen stays
 * open for another try. The dialog field is shared, so saveChange must run before onPostExecute
 * touches it.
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

/**
 * Edits a video's title and link, opened by VideoContent.editMethod; saved as addVideo adds one,
 * with the video's id.
 */
public class EditVideo extends Activity {

    /**
     * These are filled in onCreate and read again when postData builds the request URL, so the URL
     * sends whatever the member has typed by then.
     */
    EditText title, link;
    ProgressDialog dialog;
    /**
     * userId is sent as studentId and idEditGlo as id; Bundle.getInt gives 0 for an int extra that
     * is absent.
     */
    int userId, idEditGlo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);

        Intent p = getIntent();
        idEditGlo = p.getExtras().getInt("keyedit");
        userId = p.getExtras().getInt("userId");
        title = findViewById(R.id.editTextTitle);
        link = findViewById(R.id.etVideoId);
        title.setText(p.getExtras().getString("title"));
        // The link field is filled from the desc extra, and its text is sent back under desc as
        // well.
        link.setText(p.getExtras().getString("desc"));
    }

    public void cancelEdit(View view) {
        Toast.makeText(getApplicationContext(), "الغاء التعديل ", Toast.LENGTH_LONG).show();
        finish();
    }

    public void saveChange(View view) {
        // The dialog stays up until onPostExecute dismisses it, and the tests poll it to learn
        // that the request has finished.
        dialog = ProgressDialog.show(this, "", "جارى التحميل من فضلك انتظر ...", true);
        new MyAsyncTaskedit().execute("d");
    }

    public class MyAsyncTaskedit extends AsyncTask<String, Integer, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            // The network call runs on the background thread, and its array or null is passed to
            // onPostExecute on the main thread.
            return postData(params[0]);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // The isShowing guard skips dismissing a dialog that is already gone.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            draw(result);
        }

        /**
         * Builds a client with its own https scheme on port 443 and a single-connection manager,
         * sends the GET, and returns the body parsed as a JSONArray. It returns null when there is
         * no entity or any of the caught exceptions occurs.
         */
        public JSONArray postData(String valueIWantToSend) {
            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

            DefaultHttpClient client = new DefaultHttpClient();

            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

            // This call is static, so it sets the default for every later HttpsURLConnection in
            // the process, not only for this request.
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

            // Uri.encode keeps reserved characters inside their parameter. For example, a link
            // holding &t=5 reaches the server whole instead of adding a separate t parameter, and
            // " x " is trimmed to x first.
            HttpGet httpGet = new HttpGet("https://api.service.example/addEditVideo?id=" + idEditGlo + "&title=" + Uri.encode(title.getText().toString().trim())
                    + "&desc=" + Uri.encode(link.getText().toString().trim()) + "&studentId=" + userId);
            try {
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    String result = EntityUtils.toString(entity);
                    Log.e("entity :", result);
                    // A reply that is valid JSON but not an array, such as an object, throws
                    // JSONException here and so ends as null.
                    return new JSONArray(result);
                }
            } catch (ClientProtocolException e) {
                // request failed: no array
            } catch (IOException e) {
                // request failed: no array
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This line is reached when the response has no entity or when one of the four
            // exceptions was caught.
            return null;
        }

        public void draw(JSONArray jArray) {
            // Only null counts as failure, so even an empty array is treated as saved.
            if (jArray != null) {
                Toast.makeText(getApplicationContext(), "تم تعديل الفيديو ", Toast.LENGTH_SHORT).show();
                // The screen closes only on success, so a failed save keeps the edited text for a
                // retry.
                finish();
            } else {
                Toast.makeText(getApplicationContext(), " حدث خطأ ما ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

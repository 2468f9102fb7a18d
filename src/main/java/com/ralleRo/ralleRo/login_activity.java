/*
 * Signs the user in with an email and password. onCreate pre-fills both fields from the private
 * preferences file KEY, and onStop writes whatever the fields hold back to it, so the last typed
 * values return on the next launch. loginHome checks connectivity and non-empty fields, shows a
 * dialog and runs MyAsyncTask, which sends both values in an HTTPS GET and parses the reply as a
 * JSON object. draw treats a parsed object as a login: it stores the object's id in Aklam_home.id,
 * opens Aklam_home and saves the returned email and password. A null result clears both fields.
 */
package com.ralleRo.ralleRo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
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
import org.json.JSONException;
import org.json.JSONObject;

public class login_activity extends Activity {
    ConnectivityManager CManager;
    EditText mail;
    EditText password;
    ProgressDialog dialog;

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_activity);
        CManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Lifts StrictMode checks for the main thread; the login request itself still runs in
        // MyAsyncTask.
        StrictMode.setThreadPolicy(policy);
        mail = findViewById(R.id.etmail);
        password = findViewById(R.id.etPassword);


        // On the first run nothing is stored yet, so both fields start empty.
        SharedPreferences shared = getSharedPreferences("KEY", MODE_PRIVATE);
        mail.setText(shared.getString("email", ""));
        password.setText(shared.getString("password", ""));


    }

    /**
     * Runs each time the activity stops, including after a failed login has cleared the fields, in
     * which case empty strings are stored.
     */
    protected void onStop() {
        super.onStop();
        SharedPreferences.Editor shared = getSharedPreferences("KEY", MODE_PRIVATE).edit();
        shared.putString("email", mail.getText().toString());
        shared.putString("password", password.getText().toString());

        shared.apply();
    }

    /**
     * Connectivity is checked before the fields. The fields are compared untrimmed, so a password
     * of spaces counts as filled in.
     */
    public void loginHome(View view) {
        if (connect()) {
            if (!mail.getText().toString().equals("") && !password.getText().toString().equals("")) {
                dialog = ProgressDialog.show(this, "", "جارى تسجيل الدخول من فضلك انتظر ...", true);
                new MyAsyncTask().execute("d");
            } else {
                Toast.makeText(getApplicationContext(), " يرجى التأكد من اتمام كافة البيانات المطلوبة ", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), "يجب ان تكون متصل بالانترنت لاتمام استخدام التطبيق ", Toast.LENGTH_LONG).show();
        }


    }

    public void closeApp(View view) {
        finish();
    }

    /**
     * Returns false when there is no active network (a null NetworkInfo) or when the network
     * reports itself unavailable.
     */
    public boolean connect() {
        NetworkInfo info = CManager.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }

    public class MyAsyncTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(
                String... params) {
            return postData(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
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
         * Returns null on a request exception, a missing entity or a read failure. It also returns
         * null when the body is not a JSON object, for example a JSON array.
         */
        public JSONObject postData(String valueIWantToSend) {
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

            // Neither value is trimmed, so a trailing space in the email is sent as %20 within the
            // parameter.
            HttpGet httpGet = new HttpGet(
                    "https://api.service.example/getLogin?email=" + Uri.encode(mail.getText().toString()) + "&" + "password=" + Uri.encode(password.getText().toString()));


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

                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(result);

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }


                    return jObject;
                } catch (ParseException e) {

                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();
                }

            }

            return null;
        }


        public void draw(JSONObject jObject) {
            // Any parsed object counts as an accepted login; only null reaches the
            // invalid-credentials branch.
            if (jObject != null) {

                try {
                    // getInt throws JSONException when id is missing or not numeric, which skips
                    // every step below. For a reply such as {"error":1} the dialog is already
                    // gone, no screen opens, no credentials are saved and no message appears.
                    Aklam_home.id = jObject.getInt("id");
                    Intent home = new Intent(login_activity.this, Aklam_home.class);

                    // This activity is not finished, so it stays on the back stack beneath
                    // Aklam_home.
                    startActivity(home);
                    // getString throws when the reply has no email or password, after Aklam_home
                    // has already been started. If this activity is later stopped, onStop writes
                    // the field text over these saved values.
                    SharedPreferences.Editor shared = getSharedPreferences("KEY", MODE_PRIVATE).edit();
                    shared.putString("email", jObject.getString("email"));
                    shared.putString("password", jObject.getString("password"));

                    shared.apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getApplicationContext(), " Invalid mail or password ",
                        Toast.LENGTH_SHORT).show();
                // Clearing both fields means the next onStop stores empty strings, so nothing is
                // pre-filled on the following launch.
                mail.setText("");
                password.setText("");
            }
        }

    }

}

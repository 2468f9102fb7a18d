/*
 * Registers a new account. registerFun checks the inputs in a fixed order: connectivity first,
 * then that no field is empty, then name length, then that the passwords match, then that the
 * email contains "@" and ".". The first check that fails shows its toast and stops. When every
 * check passes, it shows a progress dialog and starts MyAsyncTask. That task sends the encoded
 * fields in an HTTPS GET on a background thread, then dismisses the dialog and passes the response
 * body to draw. The dialog field is shared by registerFun and the task.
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
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;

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

public class register_activity extends Activity
{
    /**
     * Assigned in registerFun just before the task starts, and dismissed in onPostExecute, which
     * calls isShowing on it without a null check.
     */
    ProgressDialog dialog;

    EditText name, mail, password, repassword;
    /**
     * Set in onCreate and read by connect, so connect works only after onCreate has run.
     */
    ConnectivityManager CManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_activity);
        CManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces this thread's StrictMode policy with one that permits everything, so disk or
        // network work on the main thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        name = findViewById(R.id.etName);
        mail = findViewById(R.id.etmail);
        password = findViewById(R.id.etPassword);
        repassword = findViewById(R.id.etRePassword);
    }


    public void registerFun(View v)
    {
        if (connect())
        {
            // Each field is compared exactly with "", so a value made only of spaces, such as " ",
            // passes this check.
            if (name.getText().toString().equals("") || mail.getText().toString().equals("") || password.getText().toString().equals("") || repassword.getText().toString().equals(""))
            {
                Toast.makeText(getApplicationContext(), " يرجى التأكد من اتمام كافة البيانات المطلوبة ", Toast.LENGTH_LONG).show();
            }
            else
            {
                // This counts characters, so "Al" (2) is rejected and "Ali" (3) is accepted.
                if (name.getText().length() < 3)
                {
                    Toast.makeText(getApplicationContext(), "يجب ان يكون الاسم اكثر من 3 حروف ", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // The comparison is exact and case sensitive, so "Abc" and "abc" do not match.
                    if (password.getText().toString().equals(repassword.getText().toString()))
                    {
                        // The email check only needs "@" and "." somewhere in the text, in any
                        // order, so "a.b@c" passes. A failure at either check shows the same
                        // toast.
                        if (mail.getText().toString().contains("@"))
                        {
                            if (mail.getText().toString().contains("."))
                            {
                                // The dialog is indeterminate, and it must be created before
                                // execute because onPostExecute dismisses it.
                                dialog = ProgressDialog.show(register_activity.this, "", "جارى التسجيل من فضلك انتظر ...", true);
                                new MyAsyncTask().execute("g");
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "هيئة ايميل التسجيل غير صحيحه", Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "هيئة ايميل التسجيل غير صحيحه", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "كلمة المرور غير مطابقة لتأكيد كلمة المرور ", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "يجب ان تكون متصل بالانترنت لاتمام استخدام التطبيق ", Toast.LENGTH_LONG).show();
        }
    }





    public class MyAsyncTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... arg0) {

            String entity = "";
            // An IOException turns into "" rather than null. Because "" is not null, draw handles
            // it like any other body that is not the duplicate marker.
            try {
                entity = postData(arg0[0]);
            } catch (IOException e) {
                entity = "";
            }

            return entity;
        }

        @Override
        protected void onPostExecute(String entity) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            draw(entity);
        }


        /**
         * Builds a client whose https scheme on port 443 uses the default SSL socket factory with
         * the browser-compatible hostname verifier. A SingleClientConnManager manages its single
         * connection. The setDefaultHostnameVerifier call changes a static setting, so it affects
         * every HttpsURLConnection in the process.
         */
        public String postData(String valueIWantToSend) throws IOException {
            HttpClient client;
            SchemeRegistry registry;
            SingleClientConnManager mgr;
            DefaultHttpClient httpClient;

            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            client = new DefaultHttpClient();

            registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            mgr = new SingleClientConnManager(client.getParams(), registry);
            httpClient = new DefaultHttpClient(mgr, client.getParams());
            // Set verifier

            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);


            // Each value is URL-encoded as UTF-8, so characters such as spaces or "&" cannot split
            // the query. For example, "a&b" becomes "a%26b".
            HttpGet httpget = new HttpGet("https://posts.example/register?username=" + URLEncoder.encode(name.getText().toString(), "UTF-8") + "&" + "email=" + URLEncoder.encode(mail.getText().toString(), "UTF-8") + "&password=" + URLEncoder.encode(password.getText().toString(), "UTF-8"));

            HttpResponse response = null;
            HttpEntity entity = null;
            // Protocol and I/O errors are swallowed here. That leaves entity null, so postData
            // returns null and draw shows its error toast.
            try {
                response = httpClient.execute(httpget);
                entity = response.getEntity();
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            String text = null;
            if (entity != null) {
                try {

                    // Reads the whole body as a string and logs it at error level. A parse or read
                    // failure leaves text null.
                    text = EntityUtils.toString(entity);
                    Log.e("entity :", text);
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return text;
        }


        /**
         * The duplicate test is an exact string match. Any other non-null body, including an empty
         * one or a different JSON layout, takes the success branch.
         */
        public void draw(String str) {

            if (str != null) {

                if (str.equals("{\"email\":\"dublicated\"}")) {

                    Toast.makeText(getApplicationContext(), "البريد الالكترونى مستخدم من قبل ", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "تمت عملية التسجيل بنجاح ", Toast.LENGTH_SHORT).show();

                    // On success this opens login_activity and finishes this screen, so it is
                    // removed from the back stack.
                    Intent m = new Intent(register_activity.this, login_activity.class);
                    startActivity(m);
                    finish();

                }
            }

            else
            {
                Toast.makeText(getApplicationContext(), "خطأ فى عملية التسجيل ", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }


    public void closeApp(View v)
    {
        finish();
    }
    /**
     * Returns true only when there is an active network that reports itself available. It does not
     * check that the server can be reached.
     */
    public boolean connect() {

        boolean net = false;
        NetworkInfo info = CManager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            net = false;

        } else {
            net = true;
        }
        return net;
    }
}

/*
 * Lets the user write a topic with a title, a body and a category, then submits it to a remote
 * endpoint. onCreate blocks the screen with a progress dialog and starts MyAsyncTask2. That task
 * fetches the category list, fills the spinner with a placeholder of id 0 in front, and records
 * each spinner choice in selectedCategory. addTopic checks the network, the two fields and the
 * category before starting MyAsyncTask, which sends the fields as query parameters of a GET
 * request. Both tasks build their own HTTPS client, return a JSONArray or null, and hand it to
 * draw on the UI thread, which reads the activity's dialogs and fields.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralleRo.ralleRo.adapters.CategoriesAdapter;
import com.ralleRo.ralleRo.models.CategoryModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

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

public class New_topic extends Activity {

    /**
     * Inputs for the topic title and body; MyAsyncTask.postData reads their text from the worker
     * thread when it builds the URL.
     */
    EditText title, topic;
    /**
     * dialog1 covers the category load started in onCreate and dialog2 covers a submission; each
     * is dismissed only by the task that belongs to it.
     */
    ProgressDialog dialog1, dialog2;
    ConnectivityManager CManager;
    Spinner spinner;
    /**
     * Set only by the spinner listener that MyAsyncTask2.draw installs, so it stays null until
     * categories load and a row is reported; addTopic treats null like the placeholder.
     */
    CategoryModel selectedCategory;

    TextView myText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_topic);
        CManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // allow network calls on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        title = findViewById(R.id.etTitel);
        topic = findViewById(R.id.editText2);
        spinner = findViewById(R.id.spinner);

        // Shown before the task starts; MyAsyncTask2.draw dismisses it on both its success and
        // failure paths.
        dialog1 = ProgressDialog.show(New_topic.this, "", "من فضلك انتظر ...", true);
        // The string argument reaches postData but plays no part in the request.
        new MyAsyncTask2().execute("d");
    }

    /**
     * Checks run in order: network, then empty fields, then category. Only the first failing check
     * shows its toast, and nothing is sent unless all three pass.
     */
    public void addTopic(View view) {

        if (connect()) {
            // A field holding only spaces is not empty here, although postData trims it before
            // sending.
            if (title.getText().toString().equals("") || topic.getText().toString().equals(""))
                Toast.makeText(getApplicationContext(), "محتوى العنوان او الموضوع فارغ ", Toast.LENGTH_LONG).show();
            else {

                // Id 0 is the placeholder that MyAsyncTask2.draw puts at position 0, so leaving
                // the spinner on its first row counts as no choice; null covers a load that never
                // set a selection.
                if (selectedCategory == null || selectedCategory.id == 0) {
                    Toast.makeText(getApplicationContext(), "اختر قسم الموضوع ", Toast.LENGTH_LONG).show();
                } else {

                    // Created fresh for each submission before the task starts, so
                    // MyAsyncTask.onPostExecute has a dialog to dismiss.
                    dialog2 = ProgressDialog.show(New_topic.this, "", "جارى اضافة الموضوع من فضلك انتظر ...", true);
                    new MyAsyncTask().execute("d");
                }
            }
        } else
            Toast.makeText(getApplicationContext(), "يجب ان تكون متصل بالانترنت لاتمام استخدام التطبيق ", Toast.LENGTH_LONG).show();

    }


    /**
     * Returns true only when the system reports an active network that is available; with no
     * active network, getActiveNetworkInfo gives null and this returns false. Reaching the server
     * is not checked.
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

            // Runs on a worker thread, and the result goes to onPostExecute on the UI thread.
            return postData(params[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {


        }

        // After executing the code to sure this happened in the ui
        @Override
        protected void onPostExecute(JSONArray result) {
            if (dialog2.isShowing())
                dialog2.dismiss();


            // The dialog is closed before draw, which may finish the activity.
            draw(result);
        }
        //establish connection with the url
        public JSONArray postData(String st) {

            // Each call builds a new client whose registry handles only https on port 443, using
            // the platform socket factory with the browser-compatible hostname verifier.
            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

            DefaultHttpClient client = new DefaultHttpClient();

            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

            // Text is trimmed and then percent-encoded, so spaces and Arabic letters survive in
            // the query. Example: title " Hi ", body "a b" and category 3 give
            // ?title=Hi&desc=a%20b&categoryId=3&studentId= followed by Aklam_home.id.
            String URL = "https://api.example/addEditPost?title=" + Uri.encode(title.getText().toString().trim())
                    + "&desc=" + Uri.encode(topic.getText().toString().trim()) + "&categoryId=" + selectedCategory.id + "&studentId=" + Aklam_home.id;
            Log.d("GETURL", URL);
            HttpGet httpget = new HttpGet(URL);
            org.apache.http.HttpResponse response = null;
            HttpEntity entity = null;
            try {
                // A protocol or I/O failure leaves response null, which falls through to the null
                // return at the end.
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
                        // The status code is not checked. Success depends only on the body parsing
                        // as a JSON array, and any other body ends in a null return.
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

            // A non-null array counts as done: the toast names the chosen category and the screen
            // closes. Null shows an error toast and leaves the form filled for another try.
            if (jArray != null) {
                Toast.makeText(getApplicationContext(), "تمت اضافة الموضوع لقسم : " + selectedCategory.name, Toast.LENGTH_LONG).show();
                finish();
            } else
                Toast.makeText(getApplicationContext(), "حدث خطأ ما", Toast.LENGTH_SHORT).show();
        }

    }
    //class to post data and get back the result from the server
    public class MyAsyncTask2 extends AsyncTask<String, Integer, JSONArray> {
        /**
         * Raw response body, kept in a field because draw parses this string again with Gson
         * instead of using the JSONArray it receives.
         */
        String en;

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
            // Unlike MyAsyncTask, this task leaves dismissal of dialog1 to draw, which does it
            // after binding the spinner.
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

            // No parameters are sent; the body is read as a JSON array of categories.
            HttpGet httpget = new HttpGet("https://api.example/getCategories");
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
                    // Assigned to the field rather than a local so that draw can read it after the
                    // task finishes.
                    en = EntityUtils.toString(entity);
                    Log.e("entity :", en);
                    try {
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
            try {
                Gson gson = new Gson();
                // An anonymous TypeToken subclass keeps the generic List<CategoryModel> type, so
                // Gson builds CategoryModel objects rather than plain maps.
                Type type = new TypeToken<List<CategoryModel>>() {
                }.getType();
                // With a null body Gson returns null and the add below throws; a body that is not
                // an array makes Gson throw. The catch handles both cases.
                List<CategoryModel> categories = gson.fromJson(en, type);

                // Placeholder row with id 0 at the top, which addTopic refuses, so the user must
                // pick a real category. Gson builds the list as a mutable ArrayList, so the insert
                // at index 0 works.
                CategoryModel firstCategory = new CategoryModel();
                firstCategory.id = 0;
                firstCategory.name = "أختر القسم";
                categories.add(0, firstCategory);

                final CategoriesAdapter adapter = new CategoriesAdapter(New_topic.this, android.R.layout.simple_spinner_item, categories);
                spinner.setAdapter(adapter);

                // selectedCategory follows the current row; onNothingSelected keeps the last
                // value.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        selectedCategory = adapter.getItem(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Dismissed here and again in the catch, so the dialog closes whether loading
                // succeeds or fails.
                if (dialog1.isShowing()) dialog1.dismiss();

            } catch (Exception e) {
                // Any failure while parsing or binding, including a null body, lands here;
                // selectedCategory then stays null and addTopic will not submit.
                if (dialog1.isShowing()) dialog1.dismiss();
                Toast.makeText(getApplicationContext(), "لا توجد مواضيع ", Toast.LENGTH_SHORT).show();
            }

        }

    }
}

/*
 * Lists videos fetched over HTTPS. onCreate shows a blocking progress dialog and starts
 * MyAsyncTask, whose background step downloads the response body into the task's en field. Its
 * UI-thread step parses en with Gson into VideoModel objects and binds them to the list through
 * VideoAdapter. The dialog is dismissed after binding, or on failure, when a short toast appears
 * instead. Button handlers close the screen or, depending on Aklam_home.id, move to the add-video
 * or welcome screen.
 */
package com.ralleRo.ralleRo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ralleRo.ralleRo.adapters.VideoAdapter;
import com.ralleRo.ralleRo.models.VideoModel;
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

public class videos_list extends Activity {
	/**
	 * Shown in onCreate and dismissed by draw on the UI thread, on success or failure.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videos_list);
		dialog = ProgressDialog.show(videos_list.this, "",
				"جارى التحميل من فضلك انتظر ...", true);

		// The "d" argument reaches postData as valueIWantToSend, which the request does not use.
		new MyAsyncTask().execute("d");

	}

	/**
	 * Button handler; finishing this activity is its only effect.
	 */
	public void closeApp(View v) {

		finish();
	}

	public void addVedio(View v) {

		// A zero id sends the user to Welcome_screen with a long toast, and any other value opens
		// addVideo. Both paths finish this screen.
		if (Aklam_home.id == 0) {
			Toast.makeText(
					getApplicationContext(),
					"لاضافة موضوع جديد يجب ان تقوم بتسجيل حسابك الخاص اولا ",
					Toast.LENGTH_LONG).show();
			Intent myIntent = new Intent(videos_list.this,
					Welcome_screen.class);
			startActivity(myIntent);
			finish();
		} else {
			Intent myIntent = new Intent(videos_list.this, addVideo.class);
			startActivity(myIntent);
			finish();
		}

	}

	public class MyAsyncTask extends AsyncTask<String, Integer, JSONArray> {
		/**
		 * Raw response text, set in the background step and read again in draw. It stays null when
		 * no body arrived.
		 */
		String en;

		@Override
		protected JSONArray doInBackground(String... data) {
			return postData(data[0]);

		}

		@Override
		protected void onPostExecute(JSONArray json) {
			draw(json);

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		public JSONArray postData(String valueIWantToSend) {
			// Create an HttpClient for HTTPS requests
			X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			DefaultHttpClient client = new DefaultHttpClient();

			// Registers https on port 443 with the socket factory set to the browser-compatible
			// verifier. A single-connection manager then wraps that registry and builds the client
			// actually used for the request.
			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier(hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

			// Set verifier
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			HttpGet httpget = new HttpGet("https://videos-server.example/getVideos");

			// Execute the HTTP GET request
			HttpResponse response;
			HttpEntity httpEntity = null;
			// Both failures are swallowed, leaving httpEntity null so the method returns null.
			try {

				response = httpClient.execute(httpget);

				httpEntity = response.getEntity();
			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}

			JSONArray jArray = null;

			if (httpEntity != null) {
				try {
					// Kept in the field, not a local, because draw parses this string rather than
					// the returned array.
					en = EntityUtils.toString(httpEntity);

					Log.e("entity :", en);

					try {
						jArray = new JSONArray(en);

					} catch (JSONException e) {

						e.printStackTrace();
					}

				} catch (ParseException e) {

					e.printStackTrace();
				}

				catch (IOException e) {

					e.printStackTrace();
				}

			}

			return jArray;
		}

		/**
		 * The json argument is ignored, and parsing restarts from en. Any exception while parsing
		 * or binding, caught below, ends in the toast.
		 */
		public void draw(JSONArray json) {
			try {

				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the List<VideoModel> element type that
				// erasure would otherwise drop, so Gson builds VideoModel objects.
				final Type type = new TypeToken<List<VideoModel>>() {
				}.getType();
				List<VideoModel> videos = gson.fromJson(en, type);
				VideoAdapter adapter = new VideoAdapter(videos_list.this, videos);
				ListView listView = findViewById(R.id.list);
				listView.setAdapter(adapter);
				if (dialog.isShowing())
					dialog.dismiss();
			} catch (Exception e) {
				if (dialog.isShowing())
					dialog.dismiss();
				Toast.makeText(getApplicationContext(), "لا توجد مواضيع ",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

}

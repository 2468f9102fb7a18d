/*
 * Offers two routes, to register_activity and to login_activity, and opens either one only when a
 * network is available; otherwise it shows a toast and stays. VideoContent opens this screen when
 * Aklam_home.id is 0.
 */
package com.ralleRo.ralleRo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

public class Welcome_screen extends Activity {
    ConnectivityManager CManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, since window features cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);

        CManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // allow network calls on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

    }

    /**
     * The network check happens before the activity starts, so the next screen opens only with an
     * available network.
     */
    public void registerMethod(View view) {
        if (connect()) {
            Intent intent = new Intent(this, register_activity.class);
            startActivity(intent);
        } else
            Toast.makeText(getApplicationContext(), "يجب ان تكون متصل بالانترنت لاتمام استخدام التطبيق ", Toast.LENGTH_LONG).show();
    }

    public void loginMethod(View view) {
        if (connect()) {
            Intent intent = new Intent(this, login_activity.class);
            startActivity(intent);
        } else
            Toast.makeText(getApplicationContext(), "يجب ان تكون متصل بالانترنت لاتمام استخدام التطبيق ", Toast.LENGTH_LONG).show();

    }

    public void closeApp(View view) {
        finish();
    }


    /**
     * True only when an active network exists and reports itself available; a null NetworkInfo
     * gives false.
     */
    public boolean connect() {
        NetworkInfo networkInfo = CManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

}

/*
 * Hosts the member's home screen with no title bar, and its button handlers finish the screen or
 * start nwa3m_writtes or New_topic. The static id outlives each screen, and tests set it directly
 * to switch between members.
 */
package com.ralleRo.ralleRo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * The member's home, opened by login_activity; id holds the logged-in member's id (0: nobody).
 */
public class Aklam_home extends Activity
{
    public static int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, because Android rejects a window feature requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aklam_home);
    }
    public void closeApp(View v)
    {
        finish();
    }

    public void writtes(View v)
    {
        startActivity(new Intent(Aklam_home.this, nwa3m_writtes.class));
    }

    public void newTopic(View v)
    {
        startActivity(new Intent(Aklam_home.this, New_topic.class));
    }

}

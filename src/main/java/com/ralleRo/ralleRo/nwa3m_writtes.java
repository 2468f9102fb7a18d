/*
 * Shows a menu screen with no title bar whose buttons each open another screen. Five handlers each
 * start departement_topics with two extras: a posts URL and the matching category number. vedios
 * starts videos_list with no extras, and closeApp finishes this screen.
 */
package com.ralleRo.ralleRo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class nwa3m_writtes extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView adds content, so these two calls
        // must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nwa3m_writtes);
    }
    public void closeApp(View v)
    {
        finish();
    }

    /**
     * The categoryId extra repeats the number in the urlKey query string (7 here), so a category
     * change must update both values together.
     */
    public void kesa(View v) {
        Intent m = new Intent(nwa3m_writtes.this,departement_topics.class);
        m.putExtra("urlKey","https://posts.example/getPosts?categoryId=7");
        m.putExtra("categoryId",7);
        startActivity(m);
    }

    public void makal(View v)
    {

        Intent m = new Intent(nwa3m_writtes.this,departement_topics.class);
        m.putExtra("urlKey","https://posts.example/getPosts?categoryId=15");
        m.putExtra("categoryId",15);
        startActivity(m);
    }

    public void khatra(View v)
    {

        Intent m = new Intent(nwa3m_writtes.this,departement_topics.class);
        m.putExtra("urlKey","https://posts.example/getPosts?categoryId=6");
        m.putExtra("categoryId",6);
        startActivity(m);
    }

    public void message(View v)
    {

        Intent m = new Intent(nwa3m_writtes.this,departement_topics.class);
        m.putExtra("urlKey","https://posts.example/getPosts?categoryId=10");
        m.putExtra("categoryId",10);
        startActivity(m);
    }

    public void twittes(View v)
    {

        Intent m = new Intent(nwa3m_writtes.this,departement_topics.class);
        m.putExtra("urlKey","https://posts.example/getPosts?categoryId=9");
        m.putExtra("categoryId",9);
        startActivity(m);
    }

    public void vedios (View v)
    {
        startActivity(new Intent(nwa3m_writtes.this,videos_list.class));

    }

}

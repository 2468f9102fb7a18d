/*
 * Shows Topic entries as rows of date, title and author. A tap on a row opens the topic_content
 * screen for that topic's post id, together with the category id the adapter was built with, and
 * closes the current activity.
 */
package com.ralleRo.ralleRo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralleRo.ralleRo.R;
import com.ralleRo.ralleRo.models.Topic;
import com.ralleRo.ralleRo.topic_content;

import java.util.List;

public class DepartmentTopicAdapter extends ArrayAdapter<Topic> {
    private final Activity context;
    private final List<Topic> list;
    /**
     * Passed along unchanged in every row's click intent.
     */
    private final int categoryId;

    public DepartmentTopicAdapter(final Activity context,
                                  final List<Topic> list, final int categoryId) {
        super(context, R.layout.topics_row, list);
        this.context = context;
        this.list = list;
        this.categoryId = categoryId;
    }

    public View getView(final int position, final View view,
                        final ViewGroup parent) {
        final LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call, and the recycled view parameter is not reused.
        View rowView = inflater.inflate(R.layout.topics_row, parent, false);
        final TextView textField3 = rowView
                .findViewById(R.id.textView3);
        textField3.setText(list.get(position).date);
        final TextView textField2 = rowView
                .findViewById(R.id.textView2);
        textField2.setText(list.get(position).title);
        final TextView textField = rowView
                .findViewById(R.id.textView);
        textField.setText(list.get(position).author);
        // Captured per row so the click handler opens the post shown in this row, not whatever
        // position is current later.
        final int id = list.get(position).postID;
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Intent myIntent = new Intent(context,
                        topic_content.class);
                myIntent.putExtra("IDkey", id);
                myIntent.putExtra("categoryId", categoryId);

                context.startActivity(myIntent);
                // Finishing after starting the next screen drops this list from the back stack.
                context.finish();
            }
        });
        return rowView;
    }

}

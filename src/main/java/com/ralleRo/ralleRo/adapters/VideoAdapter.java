/*
 * Shows VideoModel entries as rows of title, owner name and date. Tapping a row opens the
 * VideoContent screen for that row's video id and finishes the hosting activity.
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
import com.ralleRo.ralleRo.VideoContent;
import com.ralleRo.ralleRo.models.VideoModel;

import java.util.List;

public class VideoAdapter extends ArrayAdapter<VideoModel> {
    private final Activity context;
    private final List<VideoModel> list;

    public VideoAdapter(final Activity context,
                        final List<VideoModel> list) {
        // getView below never calls the superclass, so rows come from videos_row rather than from
        // the resource passed here.
        super(context, R.layout.topics_row, list);
        this.context = context;
        this.list = list;
    }

    public View getView(final int position, final View view,
                        final ViewGroup parent) {
        final LayoutInflater inflater = context.getLayoutInflater();
        // Inflated fresh on every call, ignoring the recycled view. The parent supplies layout
        // params only, and false keeps the row unattached for the list to add.
        View rowView = inflater.inflate(R.layout.videos_row, parent, false);
        final TextView textField3 = rowView
                .findViewById(R.id.videoName);
        textField3.setText(list.get(position).title);
        final TextView textField2 = rowView
                .findViewById(R.id.videoOwner);
        textField2.setText(list.get(position).username);
        final TextView textField = rowView
                .findViewById(R.id.videoDate);
        textField.setText(list.get(position).date);
        // Captured per row. The click sends this id under IDkey, the same key
        // DepartmentTopicAdapter uses for post ids.
        final int id = list.get(position).id;
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Intent myIntent = new Intent(context,
                        VideoContent.class);
                myIntent.putExtra("IDkey", id);
                context.startActivity(myIntent);
                context.finish();
            }
        });
        return rowView;
    }

}

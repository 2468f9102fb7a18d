/*
 * Feeds a list of CategoryModel entries to a spinner-style view. Each entry's name is shown in
 * black, both in the closed view and in the drop-down rows, and the list position doubles as the
 * item id.
 */
package com.ralleRo.ralleRo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralleRo.ralleRo.models.CategoryModel;

import java.util.List;

public class CategoriesAdapter extends ArrayAdapter<CategoryModel> {
    private Context context;
    private List<CategoryModel> values;

    public CategoriesAdapter(Context context, int textViewResourceId, List<CategoryModel> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }


    public int getCount(){
        return values.size();
    }

   public CategoryModel getItem(int position){
        return values.get(position);
   }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates the row from the given resource and fills it with toString().
        // The cast needs that row to be a TextView, and the text is then replaced by the category
        // name.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText(values.get(position).name);
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same treatment as getView, applied to the rows of the open drop-down.
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText(values.get(position).name);
        return label;
    }
    /**
     * The position itself is the id, so position 3 gives 3 whatever the category's own id field
     * holds.
     */
    @Override
    public long getItemId(int position){
        return position;
    }
}

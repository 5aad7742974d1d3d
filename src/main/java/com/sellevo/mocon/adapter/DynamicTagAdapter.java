/*
 * Feeds a draggable grid from the dynamic-grid library with string tags. Each cell shows the
 * item's text in one TextView, and recycled cells reuse a holder stored in the view's tag.
 */
package com.sellevo.mocon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellevo.mocon.R;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class DynamicTagAdapter extends BaseDynamicGridAdapter {

    public DynamicTagAdapter(Context context, List<String> items, int columnCount) {
        super(context, items, columnCount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortTagViewHolder viewHolder;
        // Inflates and looks up the TextView only when no recycled view is supplied. Otherwise it
        // takes the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_sort_tag_gird_item, null);
            viewHolder = new SortTagViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SortTagViewHolder) convertView.getTag();
        }
        // Items arrive as Strings through the constructor, so toString gives the tag text.
        viewHolder.build(getItem(position).toString());
        return convertView;
    }

    private class SortTagViewHolder {
        private TextView titleText;

        private SortTagViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.tv_sort_tag);
        }

        void build(String title) {
            titleText.setText(title);
        }
    }
}

/*
 * Connects the audience list of a live broadcast to a generic XRecyclerView adapter with untyped
 * items. Each holder inflates the audience item layout, and binding leaves the row exactly as
 * inflated.
 */
package com.sellevo.mocon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellevo.mocon.R;

public class LiveTelecastAudienceAdapter extends AbstractXRecyclerViewAdapter<Object, AbstractXRecyclerViewAdapter.ViewHolder> {
    public LiveTelecastAudienceAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout root gets no parent-derived layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_livetelecastaudience, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }
}

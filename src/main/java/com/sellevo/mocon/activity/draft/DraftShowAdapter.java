/*
 * Supplies holders for the horizontal Trend list inside each draft row. Each item is inflated from
 * the talent item layout, using the RecyclerView passed at construction as its layout parent, and
 * is wrapped in a holder that keeps only the view.
 */
package com.sellevo.mocon.activity.draft;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.model.Trend;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.view.recyclerView.SampleRecyclerViewAdapter;

public class DraftShowAdapter extends SampleRecyclerViewAdapter<Trend> {
    private RecyclerView mRecyclerView;

    /**
     * The RecyclerView is kept because onCreateViewHolder inflates against it rather than against
     * the parent argument.
     */
    public DraftShowAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        mRecyclerView = recyclerView;
    }

    @Override
    public BaseRvAdapter.SampleViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        // mContext comes from SampleRecyclerViewAdapter through the super(context) call. Items are
        // inflated without attaching, and the list adds them itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout
                .item_talent, mRecyclerView, false);
        return new DraftItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseRvAdapter.SampleViewHolder holder,
                                 int position) {
    }

    class DraftItemViewHolder extends BaseRvAdapter.SampleViewHolder {


        public DraftItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}

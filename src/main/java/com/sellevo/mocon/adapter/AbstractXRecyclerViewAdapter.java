package com.sellevo.mocon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：保存 context 和数据列表，默认 item 数为数据条数
 */
public abstract class AbstractXRecyclerViewAdapter<T, VH extends AbstractXRecyclerViewAdapter.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> datas = new ArrayList<>();

    public AbstractXRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> list) {
        datas = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addDatas(List<T> list) {
        if (list != null && !list.isEmpty()) {
            int start = datas.size();
            datas.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    public T getItem(int position) {
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 基础 ViewHolder，itemView 的点击回调到 onClick
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}

package com.sellevo.mocon.core.view.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 带一个 header 和一个 footer 的适配器。
 * 适配器位置 = [header] + 数据 + [footer]；getData()/getItem()/notifyMy*()/onBindDataItemViewHolder() 使用数据下标，
 * 内部换算成适配器位置。header / footer 放在适配器自己的容器里，可随时替换而不会出现 View 已有父布局的问题。
 */
public abstract class HFRecyclerViewAdapter<T, VH extends BaseRvAdapter.SampleViewHolder> extends BaseRvAdapter<VH> {
    public static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    public static final int TYPE_ITEM = 0;

    private ArrayList<T> mData = new ArrayList<>();
    private View mHeaderView;
    private View mFooterView;
    private RecyclerView mRecyclerView;

    public HFRecyclerViewAdapter(Context context) {
        super(context);
    }

    /*------------------------------ 数据 ------------------------------*/

    public ArrayList<T> getData() {
        return mData;
    }

    public void setData(ArrayList<T> data) {
        mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addData(T item) {
        addData(mData.size(), item);
    }

    public void addData(int position, T item) {
        position = Math.max(0, Math.min(position, mData.size()));
        mData.add(position, item);
        notifyMyItemInserted(position);
    }

    public void addData(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(items);
        notifyMyItemRangeInserted(start, items.size());
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public int getDataItemCount() {
        return mData.size();
    }

    /*------------------------------ header / footer ------------------------------*/

    public boolean hasHeader() {
        return mHeaderView != null;
    }

    public boolean hasFooter() {
        return mFooterView != null;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setHeaderView(View header) {
        boolean had = hasHeader();
        mHeaderView = header;
        keepSize(header);
        if (header == null) {
            if (had) {
                notifyItemRemoved(0);
            }
        } else if (had) {
            notifyItemChanged(0);
        } else {
            notifyItemInserted(0);
        }
    }

    public void removeHeader() {
        if (hasHeader()) {
            mHeaderView = null;
            notifyItemRemoved(0);
        }
    }

    public void setFooterView(View footer) {
        boolean had = hasFooter();
        setFooterViewNoNotify(footer);
        int position = getHeaderCount() + mData.size();
        if (footer == null) {
            if (had) {
                notifyItemRemoved(position);
            }
        } else if (had) {
            notifyItemChanged(position);
        } else {
            notifyItemInserted(position);
        }
    }

    public void setFooterViewNoNotify(View footer) {
        mFooterView = footer;
        keepSize(footer);
    }

    public void removeFooter() {
        if (hasFooter()) {
            mFooterView = null;
            notifyItemRemoved(getHeaderCount() + mData.size());
        }
    }

    public void removeFooterNoNotify() {
        mFooterView = null;
    }

    public int getHeaderCount() {
        return mHeaderView != null ? 1 : 0;
    }

    public boolean isHeader(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooter(int position) {
        return hasFooter() && position == getHeaderCount() + mData.size();
    }

    /*------------------------------ 子类实现 ------------------------------*/

    public abstract VH onCreateDataItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindDataItemViewHolder(VH holder, int position);

    /**
     * header 被绑定（显示）时回调
     */
    public abstract void onBindHeaderView(VH headerViewHolder);

    /**
     * footer 被绑定（显示）时回调
     */
    public abstract void footerOnVisibleItem();

    /**
     * 数据项的 viewType，position 为数据下标
     */
    public int getDataItemType(int position) {
        return TYPE_ITEM;
    }

    /*------------------------------ RecyclerView.Adapter ------------------------------*/

    @Override
    public int getItemCount() {
        return getHeaderCount() + mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return getDataItemType(position - getHeaderCount());
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            return (VH) new BaseRvAdapter.SampleViewHolder(new FrameLayout(parent.getContext()));
        }
        return onCreateDataItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (isHeader(position)) {
            putInto((FrameLayout) holder.itemView, mHeaderView);
            onBindHeaderView(holder);
        } else if (isFooter(position)) {
            putInto((FrameLayout) holder.itemView, mFooterView);
            footerOnVisibleItem();
        } else {
            onBindDataItemViewHolder(holder, position - getHeaderCount());
            applyFullSpan(holder.itemView, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    /** 原始宽高（header/footer 放进容器后自身 LayoutParams 会被替换） */
    private static final int KEY_SIZE = 0x7f5e0001;

    private void keepSize(View v) {
        if (v != null && v.getTag(KEY_SIZE) == null) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            int w = lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT;
            int h = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            int[] margins = new int[4];
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                margins = new int[]{m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin};
            }
            v.setTag(KEY_SIZE, new int[]{w, h, margins[0], margins[1], margins[2], margins[3]});
        }
    }

    private void putInto(FrameLayout container, View child) {
        if (child == null) {
            return;
        }
        int[] size = (int[]) child.getTag(KEY_SIZE);
        int w = size[0] == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : size[0];
        int h = size[1] == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : size[1];
        ViewGroup.LayoutParams old = container.getLayoutParams();
        boolean staggered = isStaggered();
        if (old == null || old.width != w || old.height != h
                || staggered != (old instanceof StaggeredGridLayoutManager.LayoutParams)) {
            ViewGroup.MarginLayoutParams lp = staggered ? newStaggeredParams(w, h, true) : new RecyclerView.LayoutParams(w, h);
            lp.setMargins(size[2], size[3], size[4], size[5]);
            container.setLayoutParams(lp);
        } else if (old instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) old).setFullSpan(true);
        }
        if (child.getParent() != container) {
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            container.removeAllViews();
            int ch = h == ViewGroup.LayoutParams.WRAP_CONTENT ? h : ViewGroup.LayoutParams.MATCH_PARENT;
            int cw = w == ViewGroup.LayoutParams.WRAP_CONTENT ? w : ViewGroup.LayoutParams.MATCH_PARENT;
            container.addView(child, new FrameLayout.LayoutParams(cw, ch));
        }
    }

    private boolean isStaggered() {
        return mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager;
    }

    private static StaggeredGridLayoutManager.LayoutParams newStaggeredParams(int w, int h, boolean fullSpan) {
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(w, h);
        lp.setFullSpan(fullSpan);
        return lp;
    }

    /** 瀑布流中由 ExStaggeredGridLayoutManager 的 SpanSizeLookup 决定数据项是否整行显示 */
    private void applyFullSpan(View itemView, int position) {
        if (mRecyclerView == null || !(mRecyclerView.getLayoutManager() instanceof ExStaggeredGridLayoutManager)) {
            return;
        }
        boolean full = ((ExStaggeredGridLayoutManager) mRecyclerView.getLayoutManager()).isFullSpan(position);
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(full);
        } else if (full) {
            StaggeredGridLayoutManager.LayoutParams slp = newStaggeredParams(
                    lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT, true);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                slp.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            }
            itemView.setLayoutParams(slp);
        }
    }

    /*------------------------------ 按数据下标通知 ------------------------------*/

    public void notifyMyItemChanged(int position) {
        notifyItemChanged(position + getHeaderCount());
    }

    public void notifyMyItemInserted(int position) {
        notifyItemInserted(position + getHeaderCount());
    }

    public void notifyMyItemRemoved(int position) {
        notifyItemRemoved(position + getHeaderCount());
    }

    public void notifyMyItemMoved(int from, int to) {
        notifyItemMoved(from + getHeaderCount(), to + getHeaderCount());
    }

    public void notifyMyItemRangeInserted(int start, int count) {
        notifyItemRangeInserted(start + getHeaderCount(), count);
    }

    public void notifyMyItemRangeRemoved(int start, int count) {
        notifyItemRangeRemoved(start + getHeaderCount(), count);
    }

    public void notifyMyItemRangeChanged(int start, int count) {
        int from = start + getHeaderCount();
        count = Math.min(count, getItemCount() - from);
        if (from >= 0 && count > 0) {
            notifyItemRangeChanged(from, count);
        }
    }
}

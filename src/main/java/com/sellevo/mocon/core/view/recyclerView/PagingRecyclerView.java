/*
 * A RecyclerView that loads its list page by page through a caller-supplied SampleActionListener
 * and can fade out its top edge. init sets the layout manager, decoration and page size, hooks a
 * parent SwipeRefreshLayout, and starts the first refreshData. When scrolling stops on the last
 * item, loadMore asks for the next page. Each listener fetchData(start, limit) is expected to be
 * answered by dataFetchDone or dataFetchFail, which clear isLoading, update total and the footer,
 * notify the adapter and replay any refresh requested meanwhile. The shared paging state is start,
 * total, isLoading and pendingRefresh.
 */
package com.sellevo.mocon.core.view.recyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;

import java.util.ArrayList;

public class PagingRecyclerView extends RecyclerView {
    /**
     * 当前加载是否为刷新操作
     */
    public boolean isRefresh;

    /**
     * Every constructor calls initView, so a default layout manager and an adapter exist before
     * init; dataAdapter is assigned only in initView.
     */
    public PagingRecyclerView(Context context) {
        super(context);
        initView();
    }

    public PagingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PagingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * pageSize is the limit passed to fetchData and also the threshold dataFetchDone uses to
     * recognise a short, final page.
     */
    public void setPageSize(int pageSize){
        this.pageSize = pageSize;
    }

    public int pageSize=20;

    /**
     * 设置加载方式是否为刷新
     */
    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * The listener is only called on a swipe refresh, and its returned value is ignored there.
     */
    public void setOnPageRefreshListener(OnPageRefreshListener pageRefreshListener) {
        this.pageRefreshListener = pageRefreshListener;
    }

    /**
     * 获取当时加载方式---是否为刷新
     */
    public boolean getRefreshStatus() {
        // Same result as isRefresh().
        if (isRefresh()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Goes through the overridden setLayoutManager, so the layoutManager field is set too; the
     * adapter delegates to sampleActionListener, which stays null until init or
     * setSampleActionListener.
     */
    public void initView() {
        layoutManager = new LinearLayoutManagerWrapper(getContext());
        setLayoutManager(layoutManager);
        dataAdapter = new DataAdapter(getContext());
        setAdapter(dataAdapter);

    }

    /**
     * Under DST_IN only the alpha of these colours matters: zero alpha erases the content beneath,
     * full alpha keeps it.
     */
    private final int  mOpaque = 0xFF000000;//不透明 全黑
    private final int  mTransparent = 0x00000000;//透明
    private int mFadingEdgeHeight;
    private boolean fadingEdge;
    private Paint mGradientPaint;


    /**
     * 设置顶部渐隐效果
     */
    public void setFadingEdge(boolean fadingEdge) {
        this.fadingEdge = fadingEdge;
        // The fade height is fixed at 70 pixels whatever the flag is.
        mFadingEdgeHeight = 70;

        // A software layer gives the view its own bitmap, so DST_IN masks only this view's pixels;
        // the layer type stays software even after setFadingEdge(false).
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The paint is built once, on the first call, and reused by later calls.
        if (mGradientPaint == null) {
            Shader shader;
            // With height 70 this gives y = 14, so rows 0–14 clamp to fully transparent (erased)
            // and rows 14–70 fade back in.
            int y = Math.round(0.2f * this.mFadingEdgeHeight);
            shader = new LinearGradient(0, y, 0, this.mFadingEdgeHeight, mTransparent, mOpaque, Shader.TileMode.CLAMP);
            mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mGradientPaint.setShader(shader);
            mGradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The mask is drawn after the children so it erases pixels already drawn by the items.
        super.dispatchDraw(canvas);

        if (fadingEdge) {
            canvas.drawRect(0, 0, getWidth(), mFadingEdgeHeight, mGradientPaint);
        }
    }


    /**
     * 是否忽略所有的触屏事件
     */
    public boolean ignoreTouchEvent = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false reports the event as unhandled, so neither children nor scrolling
        // receive it.
        if (ignoreTouchEvent) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Keeps the current layout manager and page size and adds no decoration.
     */
    public void init(SampleActionListener sampleActionListener) {
        init(null, layoutManager, sampleActionListener);
    }

    public void init(SampleActionListener sampleActionListener, int pageSize) {
        this.pageSize = pageSize;
        init(null, layoutManager, sampleActionListener);
    }

    public void init(final ItemDecoration itemDecoration, final LayoutManager layoutManager, final SampleActionListener sampleActionListener) {
        init(itemDecoration, layoutManager, sampleActionListener, pageSize);
    }

    /**
     * Order matters: the layout manager and listener must be set and the list reset before
     * refreshData, because fetchData reads sampleActionListener and pageSize. Each call adds
     * another scroll listener and, when given, another decoration.
     */
    public void init(final ItemDecoration itemDecoration, final LayoutManager _layoutManager, final SampleActionListener _sampleActionListener, int _pageSize, boolean needSwipeRefresh) {
        layoutManager = _layoutManager;
        pageSize = _pageSize;
        sampleActionListener = _sampleActionListener;
        if (itemDecoration != null) {
            addItemDecoration(itemDecoration);
        }
        setLayoutManager(layoutManager);

        dataAdapter.setData(new ArrayList());

        // Only the direct parent is checked, at call time, so the view must already be inside its
        // SwipeRefreshLayout; otherwise refreshLayout stays null and no spinner is shown.
        if (getParent() instanceof SwipeRefreshLayout) {
            refreshLayout = (SwipeRefreshLayout) getParent();
            if (needSwipeRefresh == false) {
                refreshLayout.setEnabled(false);
            } else {
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (pageRefreshListener != null) {
                            pageRefreshListener.getRefreshStatus();
                        }
                        // isRefresh is set here but not cleared anywhere in this class; callers
                        // reset it through setRefresh.
                        setRefresh(true);
                        // If a page is still loading, this only marks pendingRefresh and the
                        // refresh runs once that load finishes.
                        refreshData();
                    }
                });
            }
        }
        refreshData();

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only once the list comes to rest, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = layoutManager.getItemCount();

                    int lastVisibleItemPosition = 0;
                    int visibleItemCount = layoutManager.getChildCount();

                    if (layoutManager != null) {
                        // A staggered layout reports one completely visible position per span; the
                        // largest is the last item seen.
                        if (layoutManager instanceof ExStaggeredGridLayoutManager) {
                            ExStaggeredGridLayoutManager staggeredGridLayoutManager = (ExStaggeredGridLayoutManager) layoutManager;
                            int[] lastPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                            lastVisibleItemPosition = findMax(lastPositions);
                        } else if (layoutManager instanceof LinearLayoutManager) {
                            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        } else if (layoutManager instanceof GridLayoutManager) {
                            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                        }

                        // With 20 items, seeing position 19 triggers loadMore; visibleItemCount >
                        // 0 keeps an empty list from firing it.
                        if (visibleItemCount > 0 && lastVisibleItemPosition >= totalItemCount - 1) {
                            loadMore();
                            Log.e("TAG", "onScrollStateChanged: loadMore" );
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    /**
     * Needs at least one element; entries can be RecyclerView.NO_POSITION (-1) for spans with no
     * completely visible item.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Replaces the list and clears isLoading but leaves start, total and the footer as they are
     * and does not replay a pending refresh.
     */
    public void setData(ArrayList datas) {
        if (dataAdapter != null) {
            dataAdapter.setData(datas);
        }
        isLoading = false;
    }
    public void setSampleActionListener(SampleActionListener sampleActionListener) {
        this.sampleActionListener = sampleActionListener;
    }

    public void init(final ItemDecoration itemDecoration, final LayoutManager layoutManager, final SampleActionListener sampleActionListener, int pageSize) {
        init(itemDecoration, layoutManager, sampleActionListener, pageSize, true);
    }

    /**
     * A refresh requested while loading is queued in pendingRefresh and replayed by
     * runPendingRefresh when dataFetchDone or dataFetchFail runs.
     */
    public void refreshData() {
        if (isLoading) {
            pendingRefresh = true;
            return;
        }
        //刷新时将FooterView清除
        dataAdapter.removeFooter();
        initLoadParams();
        fetchData(true);
    }

    private void loadMore() {
        // After initLoadParams, total is -1, so no further page is requested until the first page
        // has been answered. The offset equals the loaded count, e.g. 40 items loaded gives
        // fetchData(40, pageSize).
        if (dataAdapter.getData().size() < total) {
            start = dataAdapter.getData().size();
            fetchData(false);
        }
    }


    private void initLoadParams() {
        start = 0;
        // -1 means the total is not yet known.
        total = -1;
    }

    /**
     * A call made while isLoading is true is dropped, not queued. isLoading is set before the
     * listener runs so that a synchronous answer through dataFetchDone clears it again.
     */
    private void fetchData(boolean showRefresh) {
        if (sampleActionListener == null) {
            return;
        }
        if (isLoading) {
            return;
        }
        if (showRefresh) {
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
        }

        isLoading = true;
        sampleActionListener.fetchData(start, pageSize);

    }

    /**
     * -1 means no server total, so the end is inferred from the page size.
     */
    public boolean dataFetchDone(ArrayList _datas) {
        return dataFetchDone(_datas, -1);
    }

    public boolean dataFetchDone(ArrayList _datas, int totalCount) {
        // A first page replaces the list instead of appending.
        if (start == 0) {
            dataAdapter.getData().clear();
        }
        ArrayList<Object> mOldDataList = dataAdapter.getData();

        // Without a total: an empty or short page makes total equal the size after appending, e.g.
        // 40 loaded plus 7 gives 47, so the list counts as complete; a full page sets total to
        // Integer.MAX_VALUE, meaning more may follow.
        if (totalCount > 0) {
            total = totalCount;
        } else {
            if (_datas == null || _datas.size() == 0 || _datas.size() < pageSize) {
                total = dataAdapter.getData().size();
                if (_datas != null && _datas.size() > 0 && _datas.size() < pageSize) {
                    total += _datas.size();
                }
            } else {
                if (totalCount < 0) {
                    total = Integer.MAX_VALUE;
                }
            }
        }
        boolean isEnd = false;
        if (_datas != null && _datas.size() > 0) {
            dataAdapter.getData().addAll(_datas);
        }
        // With a server total of 100 and 40 loaded, more remain; a short page here shows the
        // no-more footer only when isShowNotNoMore is true, and a full page shows the load-more
        // footer.
        if (dataAdapter.getData().size() < total) {
            if (_datas == null || _datas.size() == 0 || _datas.size() < pageSize) {
                loadNoMoreView = LayoutInflater.from(getContext()).inflate(R.layout.load_no_more_footer, this, false);
                if (isShowNotNoMore) {
                    // NoNotify variants are used because one notify call follows at the end.
                    dataAdapter.setFooterViewNoNotify(loadNoMoreView);
                }
            } else {
                loadmoreView = LayoutInflater.from(getContext()).inflate(R.layout.load_more_footer, this, false);
                dataAdapter.setFooterViewNoNotify(loadmoreView);
            }
        } else {
            // The end of the data is reached here; only this branch makes the method return true.
            dataAdapter.removeFooterNoNotify();
            isEnd = true;

            if (sampleActionListener != null && sampleActionListener instanceof DataFetchStatusListener) {
                DataFetchStatusListener dataFetchStatusListener = (DataFetchStatusListener) sampleActionListener;
                // Callbacks: first page empty → allDataFetchDoneStart, first page non-empty →
                // allDataFetchStart, later empty page → allDataFetchDoneEnd; a later non-empty
                // final page triggers none.
                if (start == 0) {
                    if (dataAdapter.getData().size() == 0) {
                        dataFetchStatusListener.allDataFetchDoneStart();
                    } else {
                        dataFetchStatusListener.allDataFetchStart();
                    }
                } else {
                    if (_datas == null || _datas.size() == 0) {
                        dataFetchStatusListener.allDataFetchDoneEnd();
                    }
                }
            }
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        isLoading = false;
        // An empty page redraws everything so the footer change shows; an appended page inserts
        // only the new range; a first page redraws everything.
        if (_datas == null || _datas.size() == 0) {
            dataAdapter.notifyDataSetChanged();
        } else if (start > 0) {
            // 列表已追加新数据，插入位置为追加前的长度
            int ss = mOldDataList != null ? mOldDataList.size() - _datas.size() : 0;
            dataAdapter.notifyMyItemRangeInserted(ss, _datas.size());
        } else {

            dataAdapter.notifyDataSetChanged();
        }
        // Runs after isLoading is cleared so that the queued refresh is not itself deferred again.
        runPendingRefresh();
        return isEnd;
    }

    /**
     * start and total are left unchanged, so after a failed later page the next idle scroll at the
     * bottom asks for the same offset again; after a failed first page total is still -1 and only
     * a refresh can load.
     */
    public void dataFetchFail(String msg) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        isLoading = false;
        if (getContext() != null && !StringUtil.isNullOrEmpty(msg)) {
            ToastUtil.displayShortToastMsg(getContext(), msg);
        }
        runPendingRefresh();
    }

    private void runPendingRefresh() {
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshData();
        }
    }

    /**
     * Unlike the String variant, the toast is shown whenever a context exists.
     */
    public void dataFetchFail(int stringId) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        isLoading = false;
        if (getContext() != null) {
            ToastUtil.displayShortToastMsg(getContext(), stringId);
        }
        runPendingRefresh();
    }

    @Override
    public void setLayoutManager(LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);
        this.layoutManager = layoutManager;
    }

    /**
     * 平滑滚动到指定位置
     *
     * @param n 滑动到指定位置
     */
    public void smoothMoveToPosition(final int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        if (layoutManager instanceof LinearLayoutManager) {
            // Also covers GridLayoutManager, a subclass; other managers ignore the call.
            LinearLayoutManager lManager = (LinearLayoutManager) layoutManager;

            int firstItem = lManager.findFirstVisibleItemPosition();
            int lastItem = lManager.findLastVisibleItemPosition();
            //然后区分情况
            if (n <= firstItem) {
                //当要置顶的项在当前显示的第一个项的前面时
                smoothScrollToPosition(n);
            } else if (n <= lastItem) {
                //当要置顶的项已经在屏幕上显示时
                int top = getChildAt(n - firstItem).getTop();
                // getChildAt takes an index among attached children, so n - firstItem maps the
                // adapter position to its child, and scrolling by that child's top brings it to
                // the top edge.
                smoothScrollBy(0, top);
            } else {
                //当要置顶的项在当前显示的最后一项的后面时
                smoothScrollToPosition(n);
            }
        }
    }

    /**
     * List.remove(int) throws for a position outside the list. For a null element the adapter is
     * not notified.
     */
    public void remove(final int position) {
        Object old = dataAdapter.getData().remove(position);
        if (old != null) {
            dataAdapter.notifyMyItemRemoved(position);
            // The count is the new data size minus position plus one, e.g. 10 items, removing
            // position 3 leaves 9, giving 9 - 3 + 1 = 7.
            dataAdapter.notifyMyItemRangeChanged(position, dataAdapter.getDataItemCount() - position + 1);
        }
    }

    private PagingRecyclerView.DataAdapter dataAdapter;

    public DataAdapter getDataAdapter() {
        return dataAdapter;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return refreshLayout;
    }

    /**
     * ViewHolder 绑定数据
     */
    public class DataAdapter extends HFRecyclerViewAdapter<Object, BaseRvAdapter.SampleViewHolder> {
        /**
         * Each callback forwards to sampleActionListener; optional behaviour is enabled by which
         * sub-interface the listener implements, checked with instanceof.
         */
        public DataAdapter(Context context) {
            super(context);
        }
        @Override
        public BaseRvAdapter.SampleViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
            // With no listener the holder is null.
            BaseRvAdapter.SampleViewHolder sampleViewHolder = sampleActionListener != null ? sampleActionListener.createItemViewHolder(parent, viewType) : null;

            return sampleViewHolder;
        }

        @Override
        public void onBindHeaderView(BaseRvAdapter.SampleViewHolder headerViewHolder) {
            if (sampleActionListener!=null&&sampleActionListener instanceof ViewHolderBindHeaderListener) {
                ViewHolderBindHeaderListener viewHolderBindHeaderListener=(ViewHolderBindHeaderListener) sampleActionListener;
                viewHolderBindHeaderListener.onBindHeaderView(headerViewHolder);
            }

        }
        @Override
        public void onBindDataItemViewHolder(BaseRvAdapter.SampleViewHolder viewHolder, int position) {
            if (sampleActionListener != null) {
                // getData().get(position) fetches the item, so position must be a data index.
                sampleActionListener.bindData(viewHolder, position, getData().get(position));
            }
        }

        @Override
        public void onViewRecycled(BaseRvAdapter.SampleViewHolder holder) {
            // ViewHoderStatusListener extends CustomItemTypeActionListener, so a listener wanting
            // recycle callbacks must also supply item types.
            if (sampleActionListener != null && sampleActionListener instanceof ViewHoderStatusListener) {
                ((ViewHoderStatusListener) sampleActionListener).viewRecycled(holder);
            }
            super.onViewRecycled(holder);
        }

        @Override
        public void footerOnVisibleItem() {
        }

        @Override
        public int getDataItemType(int position) {
            // Lets the listener choose item view types; otherwise the base adapter's type is used.
            if (sampleActionListener != null && sampleActionListener instanceof CustomItemTypeActionListener) {
                return ((CustomItemTypeActionListener) sampleActionListener).getDataItemType(position);
            }
            return super.getDataItemType(position);
        }
    }

    public interface ViewHolderBindHeaderListener extends  SampleActionListener{
        void onBindHeaderView(BaseRvAdapter.SampleViewHolder headerViewHolder);
    }
    public interface ViewHoderStatusListener extends CustomItemTypeActionListener {
        void viewRecycled(BaseRvAdapter.SampleViewHolder holder);
    }

    /**
     * Each fetchData must be answered with dataFetchDone or dataFetchFail (or setData); isLoading
     * is cleared only there, so until then every new fetch is dropped.
     */
    public interface SampleActionListener {
        void fetchData(int start, int limit);

        BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType);

        void bindData(BaseRvAdapter.SampleViewHolder viewHolder, int position, Object item);

    }

    /*------------------------------------------------------------------
*
* 数据刷新接口
*
--------------------------------------------------------------------*/
    public interface OnPageRefreshListener {
        // 返回当前加载状态
        boolean getRefreshStatus();

    }

    public interface CustomItemTypeActionListener extends SampleActionListener {
        int getDataItemType(int adapterPosition);
    }

    private View loadmoreView; //加载更多布局
    private View loadNoMoreView;//没有更多数据布局
    /**
     * When false, a short page that falls below a known total adds no footer at all.
     */
    public boolean isShowNotNoMore = true;

    /**
     * Reports, only when the end of the data is reached, whether the list was empty, filled in one
     * page, or ended on an empty later page.
     */
    public interface DataFetchStatusListener extends SampleActionListener {
        void allDataFetchStart();

        void allDataFetchDoneStart();

        void allDataFetchDoneEnd();
    }

    /**
     * Integer.MAX_VALUE means a full page arrived with no server total, so another page may exist.
     */
    private int total = -1;//当前加载的总长度 - 根据服务端总记录数计算
    /**
     * Offset of the page being requested; 0 marks a refresh, which replaces the list in
     * dataFetchDone.
     */
    private int start = 0;
    private boolean isLoading;
    /**
     * Set when refreshData is called during a load; cleared by runPendingRefresh.
     */
    private boolean pendingRefresh;
    /**
     * Null unless the parent was a SwipeRefreshLayout when init ran.
     */
    private SwipeRefreshLayout refreshLayout;
    private SampleActionListener sampleActionListener;
    private OnPageRefreshListener pageRefreshListener;
    private LayoutManager layoutManager;
}

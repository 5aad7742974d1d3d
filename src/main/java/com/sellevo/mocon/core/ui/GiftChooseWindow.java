/*
 * Shows a bottom popup where the user picks a gift from a paged, horizontally scrolling grid and
 * sends it, either into a live room or as a reward on a trend. The constructor fetches the account
 * balance and sizes grid cells for the current orientation. It then builds the adapter, which pads
 * the gift list to whole pages and sets totalPage, and wires snapping scroll, the page indicator
 * and the buttons. Sending checks the shown balance, posts the gift and, on success, updates the
 * balance or free-gift count and reports through PresentGiftCallBack. A broadcast receiver
 * re-fetches the balance after a deposit and is unregistered when the popup is dismissed.
 */
package com.sellevo.mocon.core.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.fragment.helper.GiftHelper;
import com.sellevo.mocon.core.live.RechargeHandler;
import com.sellevo.mocon.core.model.GiftItem;
import com.sellevo.mocon.core.model.RewardResultInfo;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.DividerGridItemDecoration;
import com.sellevo.mocon.core.view.PageIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GiftChooseWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Broadcast action that, together with KEY_DO_DEPOSIT, makes an open window re-fetch the
     * account balance.
     */
    public static String MOCON_ACTION_DEPOSIT = "mocon_action_deposit";
    public static String KEY_DO_DEPOSIT = "key_do_deposit";
    public Activity mCallActivity;

    public RecyclerView mRv_gift;
    /**
     * Holds only the gift RecyclerView, which initView adds once.
     */
    public List<View> mGiftViewList = new ArrayList<>();
    private PageIndicatorView mIndicatorView;
    public TextView mTv_Balance;
    public Button mBtn_PresentGift;
    public GiftRvAdapter giftRvAdapter;
    public PresentGiftCallBack presentCallBack;

    /**
     * Last scroll state seen by the listener; onScrolled adds distance to slideDistance only while
     * this is DRAGGING.
     */
    private int scrollState = 0;
    /**
     * Signed sum of dx during user drags since the last snap; negative means a drag toward earlier
     * pages, and zero at idle means no snap is needed.
     */
    private float slideDistance = 0;
    /**
     * Running total of every dx, i.e. the current horizontal offset in pixels from the first page,
     * including the smooth scrolls issued by the snap logic.
     */
    private float scrollX = 0;
    /**
     * Overshoot a drag must pass to move to the neighbouring page, one fifth of the page width,
     * e.g. 1080 / 5 = 216 px.
     */
    private int shortestDistance;
    /**
     * Page count set by the adapter constructor; stays 0 when GiftHelper returns no gifts.
     */
    private int totalPage = 0;
    /**
     * One-based page shown; the indicator is given currentPage - 1.
     */
    private int currentPage = 1;
    /**
     * Page width in pixels used for snapping: screen width in portrait,
     * DisplayUtil.getScreenHeight in landscape.
     */
    public int mScreenWidth;
    public int mItemWidth;
    public int mItemHeight;
    /**
     * Defaults; the constructor replaces both before the adapter reads them to compute page size.
     */
    private int colNum = 2;
    private int rowNum = 4;
    private String mRoomId;
    private String mTrendId;
    /**
     * Set to null once unregistered, so later unRegisterReceiver calls skip unregistering a second
     * time.
     */
    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing KEY_DO_DEPOSIT extra counts as true, so only an explicit false stops the
            // refresh.
            if (intent.getAction().equals(MOCON_ACTION_DEPOSIT) && intent.getBooleanExtra(KEY_DO_DEPOSIT, true)) {
                getAccountBalance();
            }
        }
    };


    /**
     * Order matters: orientation must be set before init because initView picks the span count
     * from it, and mCallActivity must be set before registerReceiver, which skips registration
     * when it is null.
     */
    public GiftChooseWindow(final Activity context, String roomId, String trendId, PresentGiftCallBack cb) {
        super(context);

        //get AccountBalance first
        getAccountBalance();
        //bind PresendCallBack ;
        presentCallBack = cb;

        // Assigned before init runs; the field is declared further down but read by initView.
        orientation = context.getResources().getConfiguration().orientation;
        //set window size
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            colNum = 4;
            rowNum = 2;
            mScreenWidth = DisplayUtil.getScreenWidth(context);
            // Portrait pages are four columns by two rows of square cells: screen width less three
            // 0.5 dp dividers, split four ways, e.g. (1080 - 4) / 4 = 269 px if the dividers take
            // 4 px.
            mItemHeight = (mScreenWidth - DisplayUtil.dip2px(context, 0.5f * (colNum - 1))) / colNum;
            mItemWidth = mItemHeight;
        } else {
            // Landscape pages are one row of ten cells; height is a quarter of the screen width
            // less 1.5 dp, width is mScreenWidth less nine 0.5 dp dividers, divided by ten.
            colNum = 10;
            rowNum = 1;
            mScreenWidth = DisplayUtil.getScreenHeight(context);
            mItemHeight = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 1.5f)) / 4;
            mItemWidth = (mScreenWidth - DisplayUtil.dip2px(context, 0.5f * (colNum - 1))) / colNum;
        }
        mRoomId = roomId;
        mTrendId = trendId;
        //bind View
        init(context);

        //register receiver
        mCallActivity = context;
        registerReceiver();
        // Dismissing by any route unregisters the receiver and cancels a pending balance request.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                unRegisterReceiver();
            }
        });
    }


    private void init(final Activity context) {

        // Inflated without a parent because the view becomes the popup's content.
        View mWindowView =
                ((LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE)).inflate
                        (R.layout.gift_choose_layout, null);
        initView(mWindowView, context);
    }

    private int orientation;

    private void initView(final View view, Activity context) {

        mRv_gift = (RecyclerView) view.findViewById(R.id.rv_gift);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // A horizontal grid with span 2 fills each column top to bottom, so two rows of
            // four-column pages line up with the adapter's page size of eight.
            mRv_gift.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false));
        } else {
            mRv_gift.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        }
        mRv_gift.addItemDecoration(new DividerGridItemDecoration(context, 0.5f,
                context.getResources().getColor(R.color.color15TransWhite)));
        // The adapter must exist before the indicator code below, since its constructor computes
        // totalPage.
        if (giftRvAdapter == null) {
            giftRvAdapter = new GiftRvAdapter(context);
        }

        mIndicatorView = (PageIndicatorView) view.findViewById(R.id.indicator);
        // The indicator is made visible only when there is more than one page.
        if (mIndicatorView != null && totalPage > 1) {
            mIndicatorView.setVisibility(View.VISIBLE);
            mIndicatorView.initIndicator(totalPage);
        }

        shortestDistance = mScreenWidth / 5;
        handleScroll();
        // Requested before the adapter is attached; the response writes the free gift's count
        // through the adapter.
        getAvailableFreeGift();
        mRv_gift.setAdapter(giftRvAdapter);
        mGiftViewList.add(mRv_gift);
        //bind deposit layout
        mTv_Balance = (TextView) view.findViewById(R.id.tv_balance);
        mBtn_PresentGift = (Button) view.findViewById(R.id.btn_present);
        TextView mTv_Deposit = (TextView) view.findViewById(R.id.tv_deposit);
        if (mTv_Deposit != null)
            mTv_Deposit.setOnClickListener(this);
        if (mBtn_PresentGift != null)
            mBtn_PresentGift.setOnClickListener(this);

        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        // Fully transparent background, so only the inflated layout is drawn.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        // A touch released on the root above rl_gift_root's top, the empty area over the panel,
        // closes the popup; returning true consumes every event on the root.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.rl_gift_root).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        unRegisterReceiver();
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


    /**
     * Builds the window and shows it at the bottom of attachView's window, returning it to the
     * caller.
     */
    public static GiftChooseWindow show(View attachView, Activity context, String roomId, String TrendId, PresentGiftCallBack cb) {
        GiftChooseWindow giftChooseWindow = new GiftChooseWindow(context, roomId, TrendId, cb);
        giftChooseWindow.showAtLocation(attachView, Gravity.BOTTOM, 0, 0);
        return giftChooseWindow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_deposit:
                new RechargeHandler().recharge();
                break;
            case R.id.btn_present://check whether balance is enough

                if (giftRvAdapter != null && giftRvAdapter.getSelectItem() != null) {
                    final GiftItem item = giftRvAdapter.getSelectItem();
                    // Compares the gift price with the number currently shown in mTv_Balance, so
                    // the check depends on that text holding the last fetched balance.
                    if (item.goldCoins > Long.valueOf((mTv_Balance.getText().toString()))) {
                        // When the price is above the balance, a dialog offers to recharge instead
                        // of sending.
                        new CustomAlertDialog(mCallActivity, new CustomAlertDialog.PositiveClickListener() {
                            @Override
                            public void onPositiveClick() {
                                new RechargeHandler().recharge();
                            }
                        });
                    } else {
                        depositGift();
                        // With no room id, as for a trend reward, the window closes right after
                        // the request is sent; in a room it stays open so more gifts can be sent,
                        // and the response updates it.
                        if (StringUtil.isNullOrEmpty(mRoomId)) {
                            unRegisterReceiver();
                            dismiss();
                        }
                    }
                } else {
                    ToastUtil.displayShortToastMsg(mCallActivity, R.string.gift_not_choose);
                }
                break;
            default:
                break;
        }
    }

    private void depositGift() {
        final GiftItem item = giftRvAdapter.getSelectItem();
        // Request body; receiverId is sent explicitly as null.
        Map<String, Object> params = new HashMap<>();
        params.put("giftId", item.id);
        params.put("liveRoomId", mRoomId);
        params.put("receiverId", null);
        params.put("trendId", mTrendId);
        params.put("type", item.type);
        // The final argument identifies the request for ApiClientHelper; for the balance call the
        // same string is what unRegisterReceiver passes to dequeue.
        ApiClientHelper.postApi(ApiSetting.presendGift(), new TypeToken<RewardResultInfo>() {
        }, new JSONObject(params), new Response.Listener<ApiResult<RewardResultInfo>>() {
            @Override
            public void onResponse(ApiResult<RewardResultInfo> response) {
                if (!response.success) {
                    if (mCallActivity != null)
                        ToastUtil.displayLongToastMsg(mCallActivity, response.getMsg());
                } else {
                    RewardResultInfo result = response.getResult();
                    // A non-empty inSufficientStickTips only shows a toast; no balance update and
                    // no callback follow.
                    if (!StringUtil.isNullOrEmpty(result.inSufficientStickTips))
                        ToastUtil.displayLongToastMsg(mCallActivity, result.inSufficientStickTips);
                    else {
                        if (!StringUtil.isNullOrEmpty(mRoomId)) {
                            // In a room, a type N gift refreshes the balance from starBalance; any
                            // other type writes stickBalance as the free gift's count at the
                            // position getFreeGift recorded, and if none was recorded (-1)
                            // notifyItemChange ignores it.
                            if (mTv_Balance != null && item.type.equalsIgnoreCase("N")) {
                                mTv_Balance.setText(String.valueOf(result.starBalance));
                            } else {
                                if (giftRvAdapter != null) {
                                    item.setCount(result.stickBalance);
                                    giftRvAdapter.notifyItemChange(item, giftRvAdapter.getFreeGiftPosition());
                                }
                            }
                        }
                        // The callback runs for both room and trend sends, while the success toast
                        // appears only for a trend.
                        if (presentCallBack != null) {
                            if (!StringUtil.isNullOrEmpty(mTrendId))
                                ToastUtil.displayShortToastMsg(mCallActivity, R.string.reward_success);
                            // A negative anchorIncome is reported as 0.
                            int income = result.anchorIncome > 0 ? result.anchorIncome : 0;
                            presentCallBack.present(item, income);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mCallActivity != null)
                    ToastUtil.displayLongToastMsg(mCallActivity, volleyError.getMessage());
            }
        }, this);
    }





    private void registerReceiver() {
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction(MOCON_ACTION_DEPOSIT);
        if (mCallActivity != null)
            mCallActivity.registerReceiver(dynamicReceiver, mfilter);
    }

    /**
     * Can be called more than once, as it is by the outside-touch handler and again by the dismiss
     * listener: it cancels the balance request by its identifier, then unregisters only while
     * dynamicReceiver is non-null.
     */
    public void unRegisterReceiver() {
        //Cancel Task not finished
        ApiClientHelper.dequeue("AccountBalance");
        if (mCallActivity != null && dynamicReceiver != null) {
            mCallActivity.unregisterReceiver(dynamicReceiver);
            dynamicReceiver = null;
        }
    }

    /**
     * Fetches the balance and writes it as text into mTv_Balance; the send button later parses
     * that text.
     */
    private void getAccountBalance() {
        ApiClientHelper.getApi(ApiSetting.getAccountBalance(), new TypeToken<Long>() {
        }, new Response.Listener<ApiResult<Long>>() {
            @Override
            public void onResponse(ApiResult<Long> response) {
                if (!response.success) {
                    ToastUtil.displayShortToastMsg(mCallActivity, response.getMsg());
                } else {
                    if (mTv_Balance != null)
                        mTv_Balance.setText(String.valueOf(response.getResult()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mCallActivity != null)
                    ToastUtil.displayShortToastMsg(mCallActivity, volleyError.getMessage());
            }
        }, "AccountBalance");
    }

    /**
     * Fetches how many free gifts are left and writes the count into the adapter's free gift item.
     */
    private void getAvailableFreeGift() {
        ApiClientHelper.getApi(ApiSetting.getAvailableFreeGift(), new TypeToken<Integer>() {
        }, new Response.Listener<ApiResult<Integer>>() {
            @Override
            public void onResponse(ApiResult<Integer> response) {
                if (!response.success) {
                    ToastUtil.displayShortToastMsg(mCallActivity, response.getMsg());
                } else {
                    if (giftRvAdapter != null) {

                        // getFreeGift returns at most one entry, so the loop only copies it out;
                        // an empty map leaves freeGift null and nothing is updated.
                        Map<Integer, GiftItem> freeGiftMap = giftRvAdapter.getFreeGift();
                        GiftItem freeGift = null;
                        int freeGiftPosition = -1;
                        for (Map.Entry<Integer, GiftItem> entry : freeGiftMap.entrySet()) {
                            freeGift = entry.getValue();
                            freeGiftPosition = entry.getKey();
                        }
                        if (freeGift != null) {
                            freeGift.setCount(response.getResult());
                            giftRvAdapter.notifyItemChange(freeGift, freeGiftPosition);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mCallActivity != null)
                    ToastUtil.displayShortToastMsg(mCallActivity, volleyError.getMessage());
            }
        }, "FreeGiftBalance");
    }

    /**
     * Makes the grid snap by whole pages: after a drag ends, it picks a page from scrollX and the
     * drag direction and smooth-scrolls to it.
     */
    private void handleScroll() {
        mRv_gift.setNestedScrollingEnabled(false);
        mRv_gift.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:

                        // Only a user drag leaves slideDistance non-zero; the smoothScrollBy
                        // issued below settles without DRAGGING, so its own idle does not snap
                        // again.
                        if (slideDistance != 0) {
                            scrollState = RecyclerView.SCROLL_STATE_IDLE;
                            // Backward drag, e.g. page width 1080 and scrollX 1000: ceil gives
                            // page 1, but 1080 - 1000 = 80 < 216, so page 2 is kept and the grid
                            // scrolls by +80; at scrollX 700 the gap is 380, so page 1 is chosen
                            // and it scrolls by -700.
                            if (slideDistance < 0) {

                                currentPage = (int) Math.ceil(scrollX / mScreenWidth);
                                if ((currentPage * mScreenWidth - scrollX) < shortestDistance) {
                                    currentPage += 1;
                                }


                            } else {

                                // Forward drag, e.g. from page 1 to scrollX 150: ceil gives 1,
                                // plus one is page 2, but 150 - 0 < 216, so it falls back to page
                                // 1 and scrolls by -150; at scrollX 400 page 2 stays and it
                                // scrolls by 680.
                                currentPage = (int) Math.ceil(scrollX / mScreenWidth) + 1;

                                if (currentPage <= totalPage) {
                                    if ((scrollX - (currentPage - 2) * mScreenWidth) < shortestDistance) {
                                        currentPage -= 1;
                                    }
                                } else {
                                    // A target past the last page is clamped to totalPage.
                                    currentPage = totalPage;
                                }

                            }
                            //currentPage - 1 ;the index of currentPage
                            mRv_gift.smoothScrollBy((int) (((currentPage - 1) * mScreenWidth) - scrollX), 0);
                            // The smooth scroll above moves by the target page's offset minus
                            // scrollX; the indicator takes a zero-based index.
                            mIndicatorView.setSelectedPage(currentPage - 1);
                            slideDistance = 0;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        scrollState = RecyclerView.SCROLL_STATE_DRAGGING;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        scrollState = RecyclerView.SCROLL_STATE_SETTLING;
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every dx is counted here, including programmatic scrolls, so scrollX tracks the
                // actual offset.
                scrollX = scrollX + dx;
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    slideDistance = slideDistance + dx;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    /**
     * Supplies the gift cells, tracks the selected position by index and the position of the free
     * gift.
     */
    public class GiftRvAdapter extends RecyclerView.Adapter<GiftRvAdapter.GiftViewHolder> {

        private List<GiftItem> mData = new ArrayList<>();
        public LayoutInflater mLayoutInflater;
        /**
         * -1 means nothing selected; set from a cell's tag when it is clicked.
         */
        public int CheckPosition = -1;
        public int freeGiftPosition = -1;

        public GiftRvAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
            // The list from GiftHelper is padded in place with blank GiftItem objects so it ends
            // on a whole page.
            mData = GiftHelper.getInstance().getGiftList(context);
            if (mData != null && mData.size() != 0) {
                int giftCount = mData.size();
                int pageSize = colNum * rowNum;
                // Rounds up to whole pages, e.g. 10 gifts with 8 per page give 1 + 1 = 2 pages and
                // 6 blank items to make 16; 16 gifts give 2 pages and no padding.
                int pageNum = (int) (giftCount / pageSize) + (giftCount % pageSize == 0 ? 0 : 1);
                for (int index = giftCount; index < pageNum * pageSize; index++) {
                    mData.add(new GiftItem());
                }
                totalPage = pageNum;
            }
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every cell gets the fixed size worked out in the window's constructor.
            View mView = mLayoutInflater.inflate(R.layout.gift_item_layout, parent, false);
            ViewGroup.LayoutParams mLayoutParams = mView.getLayoutParams();
            mLayoutParams.height = mItemHeight;
            mLayoutParams.width = mItemWidth;
            mView.setLayoutParams(mLayoutParams);
            return new GiftViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(GiftViewHolder holder, int position) {


            final GiftItem item = mData.get(position);
            // Blank padding items have no name: every part is hidden and the tag is cleared, so
            // clicking does nothing and they cannot be selected.
            if (StringUtil.isNullOrEmpty(item.name)) {
                holder.mIv_cover.setVisibility(View.GONE);
                holder.mTv_name.setVisibility(View.GONE);
                holder.mTv_price.setVisibility(View.GONE);
                holder.mTv_free_gift_count.setVisibility(View.GONE);
                holder.mIv_gift_tag.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.color.colorTransparent);
                holder.itemView.setTag(null);
            } else {
                holder.mIv_cover.setVisibility(View.VISIBLE);
                holder.mTv_name.setVisibility(View.VISIBLE);
                //set check background
                if (position == CheckPosition) {
                    holder.itemView.setBackgroundResource(R.drawable.gift_select_bg);
                } else {
                    holder.itemView.setBackgroundResource(R.color.colorTransparent);
                }

                // The tag carries the adapter position read by GiftViewHolder.onClick.
                holder.itemView.setTag(position);

                Glide.with(mCallActivity).load(item.xxhImg)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(holder.mIv_cover);

                holder.mTv_name.setText(item.name);
                holder.mIv_gift_tag.setVisibility(View.GONE);
                // The feature badge shows only in a room: 1 uses the animation icon, 2 and 3 the
                // notify icon, any other non-zero value keeps the animation default.
                if (item.giftFeature != 0) {
                    if (!StringUtil.isNullOrEmpty(mRoomId)) {
                        holder.mIv_gift_tag.setVisibility(View.VISIBLE);
                        int resId = R.drawable.ic_gift_anim;
                        switch (item.giftFeature) {
                            case 1:
                                resId = R.drawable.ic_gift_anim;
                                break;
                            case 2:
                            case 3:
                                resId = R.drawable.ic_gift_notify;
                                break;
                        }
                        holder.mIv_gift_tag.setImageResource(resId);
                    }
                }
                // Type N shows its price; any other type is treated as a free gift, whose tag icon
                // replaces a feature badge and whose cell shows the available count.
                if (item.type.equalsIgnoreCase("N")) {
                    holder.mTv_price.setVisibility(View.VISIBLE);
                    holder.mTv_free_gift_count.setVisibility(View.GONE);
                    holder.mTv_price.setText(String.valueOf(item.goldCoins));
                } else {
                    holder.mTv_price.setVisibility(View.GONE);
                    holder.mIv_gift_tag.setVisibility(View.VISIBLE);
                    holder.mIv_gift_tag.setImageResource(R.drawable.ic_free_gift_tag);
                    holder.mTv_free_gift_count.setVisibility(View.VISIBLE);
                    int availableCount = item.getCount();
                    String available = String.format("可用%s个", (availableCount == 0 ? "0" : String.valueOf(availableCount)));
                    holder.mTv_free_gift_count.setText(available);
                }
            }

        }

        public List<GiftItem> getDataList() {
            return mData;
        }

        /**
         * Finds the first gift of type S (the free gift) and remembers its position.
         *
         * @return a map from that gift's position to the gift, empty if there is none
         */
        public Map<Integer, GiftItem> getFreeGift() {
            Map<Integer, GiftItem> map = new HashMap<>();
            for (int i = 0; i < mData.size(); i++) {
                GiftItem gift = mData.get(i);
                if (gift.type.equalsIgnoreCase("S")) {
                    // This stored position is what depositGift later passes to notifyItemChange.
                    freeGiftPosition = i;
                    map.put(i, gift);
                    break;//only a free gift
                }
            }
            return map;
        }

        public int getFreeGiftPosition() {
            return freeGiftPosition;
        }

        /**
         * Replaces the backing list by reference; it neither notifies observers nor recomputes
         * padding or totalPage.
         */
        public void updateData(List<GiftItem> list) {
            this.mData = list;
        }


        /**
         * Ignores a null item or a position outside the list, which covers the -1 default;
         * otherwise replaces the item and rebinds that one cell with the item as payload.
         */
        public void notifyItemChange(GiftItem item, int position) {
            if (position >= 0 && position < mData.size()) {
                if (item != null) {
                    mData.set(position, item);
                    this.notifyItemChanged(position, item);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Binds one cell's views and turns a click into a selection.
         */
        class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView mIv_cover;
            public TextView mTv_name;
            public TextView mTv_price;
            public TextView mTv_free_gift_count;
            public ImageView mIv_gift_tag;

            public GiftViewHolder(View itemView) {
                super(itemView);
                mIv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
                mTv_name = (TextView) itemView.findViewById(R.id.tv_gift_name);
                mTv_price = (TextView) itemView.findViewById(R.id.tv_gift_price);
                mTv_free_gift_count = (TextView) itemView.findViewById(R.id.tv_gift_count);
                mIv_gift_tag = (ImageView) itemView.findViewById(R.id.iv_gift_tag);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                if (v.getTag() != null) {
                    // A full rebind is used so the previously highlighted cell loses its
                    // background as well.
                    GiftRvAdapter.this.CheckPosition = (int) v.getTag();
                    GiftRvAdapter.this.notifyDataSetChanged();
                }
            }
        }

        /**
         * Returns null when nothing is selected or the stored position no longer fits the list.
         */
        public GiftItem getSelectItem() {

            GiftItem item = null;
            if (CheckPosition != -1) {
                if (mData.size() > CheckPosition)
                    item = mData.get(CheckPosition);
            }
            return item;
        }
    }

    /**
     * Receives the sent gift and the anchor's income from the response, never below 0.
     */
    public interface PresentGiftCallBack {
        public void present(GiftItem item, int income);
    }
}

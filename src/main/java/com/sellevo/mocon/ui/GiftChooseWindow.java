/*
 * Bottom-anchored popup that lets the user pick a gift from a paged grid and send it with a POST
 * request, while showing the account balance and free-gift counts fetched from the server.
 * Construction requests the balance and builds the adapter from the gift_list JSON in
 * AppGlobalSetting, padded to whole pages of eight. It then requests the free-gift count and
 * registers a broadcast receiver that reloads the balance after a deposit. A scroll listener snaps
 * the horizontal two-row grid to screen-width pages and moves the page indicator. The present
 * button checks the selected cell's price against the displayed balance, then either offers a
 * deposit or sends the gift and reports success through PresentGiftCallBack.
 */
package com.sellevo.mocon.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.DepositActivity;
import com.sellevo.mocon.model.GiftItem;
import com.sellevo.mocon.model.RewardResultInfo;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.settings.AppGlobalSetting;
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

/**
 * The paging fields below are shared by the scroll listener, the adapter constructor and initView,
 * so they all live on the window rather than on the adapter.
 */
public class GiftChooseWindow extends PopupWindow implements View.OnClickListener {
    /**
     * A broadcast with this action reloads the balance unless it carries KEY_DO_DEPOSIT set to
     * false.
     */
    public static String MOCON_ACTION_DEPOSIT = "mocon_action_deposit";
    public static String KEY_DO_DEPOSIT = "key_do_deposit";
    public RecyclerView mRv_gift;
    public GiftRvAdapter giftRvAdapter;
    public TextView mTv_Balance;
    public Button mBtn_PresentGift;
    public PresentGiftCallBack presentCallBack;
    public Activity mCallActivity;
    public int mScreenWidth;
    public int mItemHeight;
    private String mRoomId;
    private String mTrendId;
    /**
     * Only mRv_gift is ever added, in initView.
     */
    public List<View> mGiftViewList = new ArrayList<>();
    /**
     * Mirrors RecyclerView states: 0 idle, 1 dragging, 2 settling. Only state 1 lets onScrolled
     * add to slideDistance, so flings and snap scrolls don't count as drag.
     */
    private int scrollState = 0;
    /**
     * Sum of dx during a drag. Its sign picks the snap direction, and it is reset to 0 after each
     * snap.
     */
    private float slideDistance = 0;
    /**
     * Absolute horizontal offset of the grid from 0, built from every onScrolled dx, including
     * flings and snap scrolls.
     */
    private float scrollX = 0;
    /**
     * Minimum drag needed to change page: a third of the screen width, e.g. 360 px on a 1080 px
     * screen.
     */
    private int shortestDistance;
    private PageIndicatorView mIndicatorView;
    /**
     * Set by the GiftRvAdapter constructor; stays 0 when the stored gift list is missing or empty.
     */
    private int totalPage = 0;
    /**
     * One-based; the indicator takes currentPage - 1.
     */
    private int currentPage = 1;
    /**
     * 动态注册的广播接收器
     */
    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MOCON_ACTION_DEPOSIT)) {
                // The extra defaults to true, so a broadcast without KEY_DO_DEPOSIT still
                // refreshes the balance.
                boolean doDeposit = intent.getBooleanExtra(KEY_DO_DEPOSIT, true);
                if (doDeposit) {
                    // update balance
                    getAccountBalance();
                }
            }
        }
    };

    /**
     * Order matters. The balance request goes out before initView creates mTv_Balance, which is
     * why its listener null-checks that view. The adapter built inside init sets totalPage before
     * the indicator reads it.
     */
    public GiftChooseWindow(Activity context, String roomId, String trendId, PresentGiftCallBack cb) {
        super(context);
        getAccountBalance();
        presentCallBack = cb;
        mScreenWidth = DisplayUtil.getScreenWidth(context);
        // The cell side is used as both width and height. Four square cells span the screen width,
        // and the grid's two rows make eight cells per page, matching the adapter's padding to
        // multiples of eight.
        mItemHeight = (mScreenWidth - DisplayUtil.dip2px(context, 1.5f)) / 4;
        mRoomId = roomId;
        mTrendId = trendId;
        init(context);
        mCallActivity = context;
        registerReceiver();
        // Runs for every dismissal, including the ones that already called unRegisterReceiver. The
        // repeat is harmless because that method nulls dynamicReceiver.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                unRegisterReceiver();
            }
        });
    }

    private void init(Activity context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mWindowView = mInflater.inflate(R.layout.gift_choose_layout, null);
        initView(mWindowView, context);
    }

    private void initView(final View view, Activity context) {
        mRv_gift = (RecyclerView) view.findViewById(R.id.rv_gift);
        // Spans are rows, so items fill column by column. Positions 0 and 1 form the first column,
        // and the first four columns, positions 0 to 7, make page one.
        mRv_gift.setLayoutManager(new GridLayoutManager(context, 2, LinearLayoutManager.HORIZONTAL, false));
        mRv_gift.addItemDecoration(new DividerGridItemDecoration(context, 0.5f, context.getResources().getColor(R.color.color15TransWhite)));
        // The constructor reads the stored list and writes totalPage, so it must run before the
        // indicator check below.
        if (giftRvAdapter == null)
            giftRvAdapter = new GiftRvAdapter(context);
        mIndicatorView = (PageIndicatorView) view.findViewById(R.id.indicator);
        // The indicator is made visible only with two or more pages; otherwise it keeps its layout
        // visibility.
        if (mIndicatorView != null && totalPage > 1) {
            mIndicatorView.setVisibility(View.VISIBLE);
            mIndicatorView.initIndicator(totalPage);
        }

        shortestDistance = mScreenWidth / 3;
        handleScroll();
        // The request completes asynchronously. By then giftRvAdapter exists, and the response
        // writes the free count into it.
        getAvailableFreeGift();
        mRv_gift.setAdapter(giftRvAdapter);
        mGiftViewList.add(mRv_gift);
        mTv_Balance = (TextView) view.findViewById(R.id.tv_balance);
        mBtn_PresentGift = (Button) view.findViewById(R.id.btn_present);
        TextView mTv_Deposit = (TextView) view.findViewById(R.id.tv_deposit);
        if (mTv_Deposit != null)
            mTv_Deposit.setOnClickListener(this);
        if (mBtn_PresentGift != null)
            mBtn_PresentGift.setOnClickListener(this);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // On finger-up, a touch on the content view above rl_gift_root's top edge closes
                // the window. Returning true for every event keeps touches from reaching anything
                // behind.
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
     * Builds the window, shows it at the bottom of attachView's window, and returns it so the
     * caller can dismiss it later.
     */
    public static GiftChooseWindow show(View attachView, Activity context, String roomId, String trendId, PresentGiftCallBack cb) {
        GiftChooseWindow giftChooseWindow = new GiftChooseWindow(context, roomId, trendId, cb);
        giftChooseWindow.showAtLocation(attachView, Gravity.BOTTOM, 0, 0);
        return giftChooseWindow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_deposit:
                DepositActivity.startDepositActivityForResult(mCallActivity);
                break;
            case R.id.btn_present:
                // Nothing selected, or a CheckPosition past the end of the list, shows a toast and
                // sends nothing.
                if (giftRvAdapter == null || giftRvAdapter.getSelectItem() == null) {
                    ToastUtil.displayShortToastMsg(mCallActivity, R.string.gift_not_choose);
                    return;
                }
                GiftItem item = giftRvAdapter.getSelectItem();
                // The price is compared with the number shown in mTv_Balance, which comes from
                // getAccountBalance or from a type N send. For example, goldCoins 100 against a
                // shown 80 builds the deposit prompt instead of sending.
                if (item.goldCoins > Long.valueOf(mTv_Balance.getText().toString())) {
                    new CustomAlertDialog(mCallActivity, new CustomAlertDialog.PositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            DepositActivity.startDepositActivityForResult(mCallActivity);
                        }
                    });
                } else {
                    depositGift();
                    // Without a room id, the window closes as soon as the request is queued,
                    // without waiting for the reply. In a room it stays open so the response can
                    // update the balance and counts.
                    if (StringUtil.isNullOrEmpty(mRoomId)) {
                        unRegisterReceiver();
                        this.dismiss();
                    }
                }
                break;
        }
    }

    private void depositGift() {
        // The item is final because the response listener updates and reports this same object.
        final GiftItem item = giftRvAdapter.getSelectItem();
        Map<String, Object> params = new HashMap<>();
        params.put("giftId", item.id);
        params.put("liveRoomId", mRoomId);
        params.put("receiverId", null);
        params.put("trendId", mTrendId);
        params.put("type", item.type);
        ApiClientHelper.postApi(ApiSetting.presendGift(), new TypeToken<RewardResultInfo>() {
                }, new JSONObject(params),
                new Response.Listener<ApiResult<RewardResultInfo>>() {
                    @Override
                    public void onResponse(ApiResult<RewardResultInfo> result) {
                        // A failed result only shows the server message; the callback is not
                        // invoked.
                        if (!result.success) {
                            if (mCallActivity != null)
                                ToastUtil.displayLongToastMsg(mCallActivity, result.getMsg());
                        } else {
                            RewardResultInfo info = result.getResult();
                            // A non-empty inSufficientStickTips is treated as a refusal even on
                            // success: its text is shown, and neither local state nor the callback
                            // is touched.
                            if (!StringUtil.isNullOrEmpty(info.inSufficientStickTips)) {
                                ToastUtil.displayLongToastMsg(mCallActivity, info.inSufficientStickTips);
                            } else {
                                // Local state is refreshed only in a room. A type N gift replaces
                                // the shown balance with starBalance. Any other type writes
                                // stickBalance into the item and redraws it at the position cached
                                // by getFreeGift.
                                if (!StringUtil.isNullOrEmpty(mRoomId)) {
                                    if (mTv_Balance != null && item.type.equalsIgnoreCase("N")) {
                                        mTv_Balance.setText(String.valueOf(info.starBalance));
                                    } else {
                                        if (giftRvAdapter != null) {
                                            item.setCount(info.stickBalance);
                                            // getFreeGiftPosition is -1 until getFreeGift has run,
                                            // and notifyItemChange ignores -1.
                                            giftRvAdapter.notifyItemChange(item, giftRvAdapter.getFreeGiftPosition());
                                        }
                                    }
                                }
                                if (presentCallBack != null) {
                                    // The toast is shown only when a trend id is set, but the
                                    // callback gets the item either way.
                                    if (!StringUtil.isNullOrEmpty(mTrendId))
                                        ToastUtil.displayShortToastMsg(mCallActivity, R.string.reward_success);
                                    presentCallBack.present(item);
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (mCallActivity != null) {
                            ToastUtil.displayLongToastMsg(mCallActivity, volleyError.getMessage());
                        }
                    }
                },
                this);
    }

    /**
     * Registered on the calling activity, so it has to be unregistered on that same activity;
     * unRegisterReceiver does this.
     */
    private void registerReceiver() {
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction(MOCON_ACTION_DEPOSIT);
        if (mCallActivity != null)
            mCallActivity.registerReceiver(dynamicReceiver, mfilter);
    }

    /**
     * First hands the AccountBalance tag used by getAccountBalance to ApiClientHelper.dequeue. It
     * then unregisters once: nulling dynamicReceiver makes later calls skip unregisterReceiver,
     * which throws IllegalArgumentException for a receiver that is not registered.
     */
    public void unRegisterReceiver() {
        ApiClientHelper.dequeue("AccountBalance");
        if (mCallActivity != null && dynamicReceiver != null) {
            mCallActivity.unregisterReceiver(dynamicReceiver);
            dynamicReceiver = null;
        }
    }

    /**
     * Fetches the balance as a Long and writes it as decimal text, which the present button later
     * parses back with Long.valueOf.
     */
    private void getAccountBalance() {
        ApiClientHelper.getApi(ApiSetting.getAccountBalance(), new TypeToken<Long>() {
        }, new Response.Listener<ApiResult<Long>>() {
            @Override
            public void onResponse(ApiResult<Long> result) {
                if (!result.success) {
                    ToastUtil.displayShortToastMsg(mCallActivity, result.getMsg());
                } else {
                    if (mTv_Balance != null)
                        mTv_Balance.setText(String.valueOf(result.getResult()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mCallActivity != null) {
                    ToastUtil.displayShortToastMsg(mCallActivity, volleyError.getMessage());
                }
            }
        }, "AccountBalance");
    }

    private void getAvailableFreeGift() {
        ApiClientHelper.getApi(ApiSetting.getAvailableFreeGift(), new TypeToken<Integer>() {
                }, new Response.Listener<ApiResult<Integer>>() {
                    @Override
                    public void onResponse(ApiResult<Integer> result) {
                        if (!result.success) {
                            ToastUtil.displayShortToastMsg(mCallActivity, result.getMsg());
                        } else {
                            if (giftRvAdapter != null) {
                                // getFreeGift also caches the found position in freeGiftPosition,
                                // which depositGift relies on later.
                                Map<Integer, GiftItem> freeGiftmap = giftRvAdapter.getFreeGift();
                                GiftItem freeGift = null;
                                int freeGiftPosition = -1;
                                // The map holds at most one entry, the first type S item, so the
                                // loop just unpacks it. An empty map leaves freeGift null, and
                                // nothing is updated.
                                for (Map.Entry<Integer, GiftItem> entry : freeGiftmap.entrySet()) {
                                    freeGift = entry.getValue();
                                    freeGiftPosition = entry.getKey();
                                }
                                if (freeGift != null) {
                                    freeGift.setCount(result.getResult());
                                    giftRvAdapter.notifyItemChange(freeGift, freeGiftPosition);
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (mCallActivity != null) {
                            ToastUtil.displayShortToastMsg(mCallActivity, volleyError.getMessage());
                        }
                    }
                },
                "FreeGiftBalance");
    }

    /**
     * 处理礼物的左右滑动
     */
    private void handleScroll() {
        // Lets a drag of at least shortestDistance move one page; a shorter drag springs back to
        // the page it started from.
        mRv_gift.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Runs only after a drag. The idle that ends the snap's own smoothScrollBy
                        // sees slideDistance 0 and is skipped, so snapping doesn't repeat.
                        if (slideDistance != 0) {
                            scrollState = 0;
                            // 向左滑动
                            if (slideDistance < 0) {
                                // Backward drag, with a 1080 px screen and a 360 px threshold.
                                // From page 2 (scrollX 1080), a 200 px drag gives scrollX 880 and
                                // ceil 1; the gap 1080 - 880 = 200 is under 360, so the page
                                // returns to 2. A 500 px drag leaves a gap of 500 and lands on
                                // page 1.
                                currentPage = (int) Math.ceil(scrollX / mScreenWidth);
                                if (currentPage * mScreenWidth - scrollX < shortestDistance) {
                                    currentPage += 1;
                                }
                            } else {
                                // Forward drag, with a 1080 px screen and a 360 px threshold. From
                                // page 1, a 200 px drag gives ceil(200/1080) + 1 = 2; 200 - 0 is
                                // under 360, so the page drops back to 1. A 500 px drag stays on
                                // page 2.
                                currentPage = (int) Math.ceil(scrollX / mScreenWidth) + 1;
                                if (currentPage <= totalPage) {
                                    if (scrollX - (currentPage - 2) * mScreenWidth < shortestDistance) {
                                        currentPage--;
                                    }
                                } else {
                                    // A forward drag past the last page is clamped to totalPage.
                                    currentPage = totalPage;
                                }
                            }
                            // Scrolls by the gap between the target page's left edge, (currentPage
                            // - 1) * mScreenWidth, and scrollX. For example, page 2 at scrollX 500
                            // scrolls by 580, and page 1 at scrollX 200 scrolls by -200.
                            mRv_gift.smoothScrollBy((int) ((currentPage - 1) * mScreenWidth - scrollX), 0);
                            mIndicatorView.setSelectedPage(currentPage - 1);
                            slideDistance = 0;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        scrollState = 1;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        scrollState = 2;
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every dx counts here, so scrollX keeps following flings and snaps that
                // slideDistance ignores.
                scrollX += dx;
                if (scrollState == 1) {
                    slideDistance += dx;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Inner class, so it reads mItemHeight and mCallActivity and writes totalPage on the window.
     */
    public class GiftRvAdapter extends RecyclerView.Adapter<GiftRvAdapter.GiftViewHolder> {
        private List<GiftItem> mData = new ArrayList<>();
        // 当前选中的position
        public int CheckPosition = -1;
        /**
         * Stays -1 until getFreeGift finds a type S item; it is written only there.
         */
        public int freeGiftPosition = -1;
        public LayoutInflater mLayoutInflater;

        /**
         * Without stored JSON, or with an empty list, mData stays empty and totalPage stays 0.
         */
        public GiftRvAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
            String listJson = new AppGlobalSetting(context).getStringGlobalItem("gift_list", null);
            if (!StringUtil.isNullOrEmpty(listJson)) {
                Gson gson = new Gson();
                mData = gson.fromJson(listJson, new TypeToken<ArrayList<GiftItem>>() {
                }.getType());
                if (mData != null && mData.size() != 0) {
                    int giftCount = mData.size();
                    // 每页共有8个
                    int pageNum = giftCount / 8 + (giftCount % 8 == 0 ? 0 : 1);

                    for (int index = giftCount; index < pageNum * 8; index++) {
                        mData.add(new GiftItem());
                    }
                    totalPage = pageNum;
                }
            }
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = mLayoutInflater.inflate(R.layout.gift_item_layout, parent, false);
            // 调整view的宽高
            ViewGroup.LayoutParams mLayoutParams = mView.getLayoutParams();
            // Cells are made square, so four columns fill the screen width and two rows make a
            // page.
            mLayoutParams.height = mItemHeight;
            mLayoutParams.width = mItemHeight;
            mView.setLayoutParams(mLayoutParams);
            return new GiftViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(GiftViewHolder holder, int position) {
            GiftItem item = mData.get(position);
            // A cell with an empty name is a padding cell. Its null tag makes the holder's click
            // handler ignore it.
            if (StringUtil.isNullOrEmpty(item.name)) {
                // 如果是空数据，则不显示任何东西，不响应点击事件
                holder.mIv_cover.setVisibility(View.GONE);
                holder.mTv_name.setVisibility(View.GONE);
                holder.mTv_price.setVisibility(View.GONE);
                holder.mTv_free_gift_count.setVisibility(View.GONE);
                holder.mIv_free_gift_tag.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.color.colorTransparent);
                holder.itemView.setTag(null);
            } else {
                // Each branch sets the visibility of every child, because a recycled holder may
                // last have shown a padding cell or the other gift type.
                holder.mIv_cover.setVisibility(View.VISIBLE);
                holder.mTv_name.setVisibility(View.VISIBLE);
                if (position == CheckPosition) {
                    holder.itemView.setBackgroundResource(R.drawable.gift_select_bg);
                } else {
                    holder.itemView.setBackgroundResource(R.color.colorTransparent);
                }
                // The holder's onClick reads this tag back as the selected position.
                holder.itemView.setTag(position);
                // show data
                Glide.with(mCallActivity)
                        .load(item.xxhImg)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(holder.mIv_cover);
                holder.mTv_name.setText(item.name);
                // Type N cells show the goldCoins price. Any other type shows the free tag and the
                // available-count label instead.
                if (item.type.equalsIgnoreCase("N")) {
                    holder.mTv_price.setVisibility(View.VISIBLE);
                    holder.mTv_free_gift_count.setVisibility(View.GONE);
                    holder.mIv_free_gift_tag.setVisibility(View.GONE);
                    holder.mTv_price.setText(String.valueOf(item.goldCoins));
                } else {
                    holder.mTv_price.setVisibility(View.GONE);
                    holder.mIv_free_gift_tag.setVisibility(View.VISIBLE);
                    holder.mTv_free_gift_count.setVisibility(View.VISIBLE);
                    int availableCount = item.getCount();
                    String available = String.format("可用%s个",
                            availableCount == 0 ? "0" : String.valueOf(availableCount));
                    holder.mTv_free_gift_count.setText(available);
                }
            }
        }

        public List<GiftItem> getDataList() {
            return mData;
        }

        /**
         * Returns a map holding only the first type S item under its position, or an empty map. As
         * a side effect it records that position in freeGiftPosition.
         */
        public Map<Integer, GiftItem> getFreeGift() {
            Map<Integer, GiftItem> map = new HashMap<>();
            for (int i = 0; i < mData.size(); i++) {
                GiftItem item = mData.get(i);
                if (item.type.equalsIgnoreCase("S")) {
                    freeGiftPosition = i;
                    map.put(i, item);
                    break;
                }
            }
            return map;
        }

        public int getFreeGiftPosition() {
            return freeGiftPosition;
        }

        // 更新列表中的数据
        public void updateData(List<GiftItem> list) {
            // Only swaps the list reference. It does not pad to a multiple of eight, update
            // totalPage, or notify the RecyclerView.
            this.mData = list;
        }

        public void notifyItemChange(GiftItem item, int position) {
            // A position of -1, for example when no free gift has been found yet, or a null item,
            // leaves the list untouched.
            if (position < 0 || position >= mData.size() || item == null) return;
            mData.set(position, item);
            // The item is passed as the change payload; the two-argument onBindViewHolder rebinds
            // the cell in full.
            notifyItemChanged(position, item);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public GiftItem getSelectItem() {
            // Returns null when nothing is selected or the stored position no longer fits the
            // list.
            return CheckPosition != -1 && mData.size() > CheckPosition ? mData.get(CheckPosition) : null;
        }

        class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView mIv_cover;
            public TextView mTv_name;
            public TextView mTv_price;
            public TextView mTv_free_gift_count;
            public ImageView mIv_free_gift_tag;

            public GiftViewHolder(View itemView) {
                super(itemView);
                mIv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
                mTv_name = (TextView) itemView.findViewById(R.id.tv_gift_name);
                mTv_price = (TextView) itemView.findViewById(R.id.tv_gift_price);
                mTv_free_gift_count = (TextView) itemView.findViewById(R.id.tv_gift_count);
                mIv_free_gift_tag = (ImageView) itemView.findViewById(R.id.iv_free_gift);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Padding cells have a null tag, so clicking them never changes the selection.
                if (v.getTag() != null) {
                    CheckPosition = (int) v.getTag();
                    // The whole list is refreshed so the previously selected cell also loses its
                    // highlight.
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Invoked once per successful send, with the item that was sent.
     */
    public interface PresentGiftCallBack {
        void present(GiftItem item);
    }
}

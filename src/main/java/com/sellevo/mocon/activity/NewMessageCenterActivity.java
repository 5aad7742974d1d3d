/*
 * Shows a paged list of stored push messages, such as comments, likes, gifts and shares, read from
 * the local database through a support Loader. The paging view calls fetchData(start, …). That
 * call first syncs the server time into nowtime and then calls startReadData(start). startReadData
 * starts or restarts a DbPushMessagerLoader at that offset, and onLoadFinished hands each loaded
 * page back to the paging view with dataFetchDone. bindData formats each row's time relative to
 * nowtime and picks its text, icons and click targets from the message type and trend type. The
 * clear button deletes every stored message on a background thread and then empties the list on
 * the UI thread.
 */
package com.sellevo.mocon.activity;

import android.content.ContentResolver;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.utils.CalendarUtil;
import com.sellevo.mocon.core.utils.ServerTimeUtil;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.HFRecyclerViewAdapter;
import com.sellevo.mocon.core.view.recyclerView.LinearLayoutManagerWrapper;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.database.DbPushMessagerLoader;
import com.sellevo.mocon.model.PushData;
import com.sellevo.mocon.provider.Provider;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.Date;

public class NewMessageCenterActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<ArrayList<PushData>> {

    /**
     * Adapter owned by mTrendRv, captured once after init; its data list holds the PushData rows
     * that are shown.
     */
    private HFRecyclerViewAdapter mTrendAdapter;
    private PagingRecyclerView mTrendRv;
    /**
     * Bundle key for the read offset; startReadData writes it and onCreateLoader reads it.
     */
    private static final String OFFSET = "offset";
    /**
     * Single loader id used by startReadData for getLoader, restartLoader and initLoader alike, so
     * only one message loader exists at a time.
     */
    private static final int FOLLOEW_LIST_LOADER_ID = 101;
    /**
     * Rows per page, given both to the paging view and to every DbPushMessagerLoader, so a
     * requested page and a loaded page have the same size.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * 记录服务器当前时间
     */
    private long nowtime = new Date().getTime();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followed_new_message);
        // initView relies on findViewById, so it must run after setContentView.
        initView();
    }

    /**
     * Each view lookup is null-checked, so a layout without a title, clear button or list still
     * opens; the list is only set up when rv_content exists. The clear and back buttons both go to
     * this activity's onClick, which dispatches by view id.
     */
    private void initView() {
        TextView mTv_title = (TextView) findViewById(R.id.tv_title);
        Button mBtn_clear = (Button) findViewById(R.id.btn_title_bar_right);
        ImageButton mBtn_back = (ImageButton) findViewById(R.id.btn_back);
        if (mTv_title != null) {
            mTv_title.setText(R.string.follow_title);
        }
        if (mBtn_clear != null) {
            mBtn_clear.setVisibility(View.VISIBLE);
            mBtn_clear.setOnClickListener(this);
        }
        if (mBtn_back != null) {
            mBtn_back.setOnClickListener(this);
        }
        mTrendRv = (PagingRecyclerView) findViewById(R.id.rv_content);
        if (mTrendRv != null) {
            initHFRecyclerView();
        }
    }

    private void initHFRecyclerView() {
        mTrendRv.setLayoutManager(new LinearLayoutManagerWrapper(this));
        mTrendRv.init(new PagingRecyclerView.SampleActionListener() {
                          @Override
                          public void fetchData(final int start, int pageSize) {
                              // The database read only starts inside the success callback, so the
                              // rows are formatted against the server clock rather than the device
                              // clock.
                              ServerTimeUtil.sync(new ServerTimeUtil.ServerTimeSuccess() {
                                  @Override
                                  public void success(long time) {
                                      nowtime = time;
                                      // The paging start index becomes the loader offset; the
                                      // pageSize argument is not forwarded, and the loader always
                                      // reads PAGE_SIZE rows.
                                      startReadData(start);
                                  }
                              });
                          }

                          @Override
                          public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                              // Inflated with the parent for layout params but not attached,
                              // because RecyclerView attaches item views itself.
                              View mView = LayoutInflater.from(NewMessageCenterActivity.this).inflate(R.layout.activity_followed_new_message_list_litem, parent, false);
                              return new ViewHolder(mView);
                          }

                          @Override
                          public void bindData(final BaseRvAdapter.SampleViewHolder holder, int position, Object item) {

                              // Items come from the lists passed to dataFetchDone in
                              // onLoadFinished, so each one is a PushData.
                              final PushData itemInfo = (PushData) item;
                              if (holder instanceof ViewHolder) {
                                  ViewHolder viewHolder = (ViewHolder) holder;
                                  if (viewHolder != null) {
                                      // These requests are tied to the application context, so
                                      // Glide follows the application lifecycle for them rather
                                      // than this activity's; the gift image below uses the
                                      // activity instead.
                                      Glide.with(NewMessageCenterActivity.this.getApplicationContext())
                                              .load(itemInfo.getCoverImg())
                                              .asBitmap()
                                              .placeholder(R.drawable.avatar_default)
                                              .diskCacheStrategy(DiskCacheStrategy.ALL)
                                              .centerCrop()
                                              .into(viewHolder.mIv_show_image);

                                      viewHolder.mCiv_user_img.setIsShowVip(itemInfo.vSign);
                                      Glide.with(NewMessageCenterActivity.this.getApplicationContext())
                                              .load(itemInfo.getUrl())
                                              .asBitmap()
                                              .placeholder(R.drawable.default_head_60x60)
                                              .diskCacheStrategy(DiskCacheStrategy.ALL)
                                              .centerCrop()
                                              .animate(R.anim.fade_in_image)
                                              .into(viewHolder.mCiv_user_img);

                                      viewHolder.mTv_user_name.setText(itemInfo.getNickname());
                                      // Relative time from nowtime, which holds the device time at
                                      // creation and the server time after each successful sync.
                                      viewHolder.mTv_date.setText(CalendarUtil.getFormatTime(nowtime, itemInfo.getTime()));
                                      // Both icons are hidden first because holders are recycled;
                                      // only the like and gift branches make one visible again.
                                      viewHolder.mIv_like_icon.setVisibility(View.GONE);
                                      viewHolder.mIv_gift_icon.setVisibility(View.GONE);

                                      // Type codes are compared ignoring case: T0 shows the
                                      // comment text, T1 the like icon and text, T3 the shared
                                      // text, and T2 the gift text plus the gift picture.
                                      if (itemInfo.getType().equalsIgnoreCase("T0")) {
                                          viewHolder.mTv_content.setText(String.format("评论了你：%s", itemInfo.getText()));
                                      } else if (itemInfo.getType().equalsIgnoreCase("T1")) {
                                          viewHolder.mIv_like_icon.setVisibility(View.VISIBLE);
                                          viewHolder.mTv_content.setText(R.string.click_like);
                                      } else if (itemInfo.getType().equalsIgnoreCase("T3")) {
                                          viewHolder.mTv_content.setText(R.string.have_shared_content);
                                      } else if (itemInfo.getType().equalsIgnoreCase("T2")) {
                                          viewHolder.mTv_content.setText(R.string.reward_a_gift);
                                          viewHolder.mIv_gift_icon.setVisibility(View.VISIBLE);
                                          Glide.with(NewMessageCenterActivity.this)
                                                  .load(itemInfo.getgPicUrl())
                                                  .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                  .centerCrop()
                                                  .animate(R.anim.fade_in_image)
                                                  .into(viewHolder.mIv_gift_icon);
                                      }

                                      String resourcetype = itemInfo.getTrendType();
                                      // Tag visibility and both click listeners are reset on every
                                      // bind, so a recycled row never keeps the previous item's
                                      // handlers; a row with an empty trend type stays
                                      // unclickable.
                                      viewHolder.mTv_show_tag.setVisibility(View.VISIBLE);
                                      viewHolder.itemView.setOnClickListener(null);
                                      viewHolder.mCiv_user_img.setOnClickListener(null);
                                      if (TextUtils.isEmpty(resourcetype) == false) {
                                          // Trend type "1" hides the tag, "3" shows the outdate
                                          // tag and "2" the video tag; any other non-empty value
                                          // keeps whatever image the tag already had.
                                          if ("1".equals(resourcetype)) {
                                              viewHolder.mTv_show_tag.setVisibility(View.GONE);
                                          }
                                          if ("3".equals(resourcetype)) {
                                              viewHolder.mTv_show_tag.setImageResource(R.drawable.ic_tag_outdate);
                                          }
                                          if ("2".equals(resourcetype)) {
                                              viewHolder.mTv_show_tag.setImageResource(R.drawable.ic_tag_video);
                                          }
                                          viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // A row tap opens the trend for this message's sid.
                                                  TrendInfoActivity.showTrendInfoActivity(NewMessageCenterActivity.this, itemInfo.getSid());
                                              }
                                          });
                                          viewHolder.mCiv_user_img.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // A tap on the avatar opens the sender's home page;
                                                  // the numeric uid is passed as a string.
                                                  UserHomePageActivity.showUserHomePageActivity(NewMessageCenterActivity.this, String.valueOf(itemInfo.getUid()));
                                              }
                                          });


                                      }
                                  }
                              }
                          }
                      }
                , PAGE_SIZE);
        mTrendAdapter = mTrendRv.getDataAdapter();
    }

    /**
     * Offset falls back to 0 when the loader is created without arguments.
     */
    @Override
    public Loader<ArrayList<PushData>> onCreateLoader(int id, Bundle args) {
        int offset = 0;
        if (args != null) {
            offset = args.getInt(OFFSET);
        }

        return new DbPushMessagerLoader(this, PAGE_SIZE, offset);
    }

    /**
     * Null results are dropped, so the paging view is not told about a page that failed to load.
     */
    @Override
    public void onLoadFinished(Loader<ArrayList<PushData>> loader, ArrayList<PushData> data) {
        if (data != null) {
            mTrendRv.dataFetchDone(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<PushData>> loader) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_title_bar_right:
                clearMessageData();
                break;
            default:
                break;
        }
    }

    /**
     * restartLoader is used once the loader exists because initLoader would reuse the existing
     * loader and ignore the new offset bundle; for example, a second page at offset 20 needs the
     * restart.
     */
    private void startReadData(int offset) {
        Bundle bd = new Bundle();
        bd.putInt(OFFSET, offset);

        Loader<ArrayList<PushData>> loader = getSupportLoaderManager().getLoader(FOLLOEW_LIST_LOADER_ID);
        if (loader != null) {
            getSupportLoaderManager().restartLoader(FOLLOEW_LIST_LOADER_ID, bd, this);
        } else {
            getSupportLoaderManager().initLoader(FOLLOEW_LIST_LOADER_ID, bd, this);
        }
    }


    /**
     * The delete runs off the main thread because the ContentResolver call can hit storage. Null
     * selection arguments remove every row under the URI. The adapter is cleared only afterwards
     * and on the UI thread, since RecyclerView adapters must be changed there.
     */
    private void clearMessageData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = getContentResolver();
                resolver.delete(Provider.NewMessageCulumns.CONTENT_URI,null,null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTrendRv.getDataAdapter().getData().clear();
                        mTrendRv.getDataAdapter().notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Looks up each row's child views once when a row is inflated, so bindData only sets their
     * content.
     */
    static class ViewHolder extends BaseRvAdapter.SampleViewHolder {
        CircleImageView mCiv_user_img;
        TextView mTv_content;
        TextView mTv_user_name;
        TextView mTv_date;

        ImageView mIv_show_image;
        ImageView mTv_show_tag;
        ImageView mIv_like_icon;
        ImageView mIv_gift_icon;
        ImageView mIv_play;

        public ViewHolder(View itemView) {
            super(itemView);
            mCiv_user_img = (CircleImageView) itemView.findViewById(R.id.iv_user_img);
            mTv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            mTv_date = (TextView) itemView.findViewById(R.id.tv_message_time);
            mTv_content = (TextView) itemView.findViewById(R.id.tv_message_content);
            mTv_show_tag = (ImageView) itemView.findViewById(R.id.iv_status_tag);
            mIv_show_image = (ImageView) itemView.findViewById(R.id.iv_show_image);
            mIv_play = (ImageView) itemView.findViewById(R.id.img_play);
            mIv_like_icon = (ImageView) itemView.findViewById(R.id.iv_like_icon);
            mIv_gift_icon = (ImageView) itemView.findViewById(R.id.iv_gift_icon);
        }
    }

    /**
     * Page start and end are reported under the same simple class name in onResume and onPause,
     * and the two calls must stay paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}

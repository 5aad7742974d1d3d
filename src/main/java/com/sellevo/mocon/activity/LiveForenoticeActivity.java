/*
 * Shows a paged list of upcoming live shows and lets the user reserve one. For each page,
 * PagingRecyclerView calls fetchData, which first syncs the server clock into nowtime and then
 * requests that page from the API. bindData fills each row, labelling start times relative to
 * nowtime. A reservation request, once it succeeds, edits the adapter's own item at that position
 * and refreshes the row, so the button turns disabled. bookNumber counts reserve taps across the
 * screen's life and is reported to analytics in onPause.
 */
package com.sellevo.mocon.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.ServerTimeUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.HFRecyclerViewAdapter;
import com.sellevo.mocon.core.view.recyclerView.LinearLayoutManagerWrapper;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.LiveShowForeNoticeItem;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;
import com.will.photobrowser.ui.PhotoViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LiveForenoticeActivity extends BaseActivity {

	private PagingRecyclerView mForeNoticeRv;
	private HFRecyclerViewAdapter mForeNoticeAdapter;
	/**
	 * Begins as the device clock, but is overwritten with server time before every page request;
	 * all row time labels are computed against it.
	 */
	private long nowtime = new Date().getTime();
	/**
	 * Incremented on each tap of an enabled book button before the request runs, so failed
	 * reservations are counted too.
	 */
	private int bookNumber;	//预约的数量
	/**
	 * Row holder that looks up the views of live_forenotice_list_item once by id, so binding does
	 * not search the tree again.
	 */
	public class LiveFornoticeItemViewHolder extends BaseRvAdapter.SampleViewHolder {

		public TextView       mTv_Title;
		public TextView 	  mTv_Time;
		public TextView       mTv_BookNum;
		public TextView       mNick_name;
		public ImageView      mIv_display;
		public CircleImageView mIv_avatar;
		public Button         mBtn_Book;
		
		public LiveFornoticeItemViewHolder(View itemView) {
			super(itemView);
			this.mTv_Title    = (TextView) itemView.findViewById(R.id.tv_activity_title);
			this.mTv_Time     = (TextView)itemView.findViewById(R.id.tv_time);
			this.mTv_BookNum  = (TextView) itemView.findViewById(R.id.tv_book_number);
			this.mBtn_Book    = (Button) itemView.findViewById(R.id.btn_book);
			this.mIv_display  = (ImageView) itemView.findViewById(R.id.iv_display);
			this.mIv_avatar   = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
		    this.mNick_name   =(TextView)itemView.findViewById(R.id.tv_nick_name);
		}
	} 
	
	LiveFornoticeItemViewHolder viewHolder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_precast);
		setTitle("直播预告");
		initView();
		bookNumber = 0;
	}

	private void initView() {
		
		mForeNoticeRv = (PagingRecyclerView) findViewById(R.id.rv_content);
		
		ImageButton mBtn_back = (ImageButton) findViewById(R.id.btn_back);
		
		// List setup runs only when the layout actually contains rv_content.
		if(mForeNoticeRv != null){
			initHFRecyclerView();
		}
		
		if(mBtn_back != null){
			mBtn_back.setOnClickListener(this);
		}
	}
	
	private void initHFRecyclerView(){
		mForeNoticeRv.setLayoutManager(new LinearLayoutManagerWrapper(this));
		// The listener passed here is how the list asks for pages and row views, and the fetch
		// code answers through dataFetchDone or dataFetchFail.
		mForeNoticeRv.init(new PagingRecyclerView.DataFetchStatusListener() {

			@Override
			public void allDataFetchStart() {
				
			}

			@Override
			public void allDataFetchDoneStart() {
				// Shows the no-previews message inside the list.
				addEmptyView(R.string.no_list_live_preview_2,mForeNoticeRv,null);
			}

			@Override
			public void allDataFetchDoneEnd() {
				
			}

			@Override
			public void fetchData(final int start, final int pageSize) {
			     // The page request is sent only from the success callback, so labels for the page
			     // use the freshly synced server time rather than the phone's clock.
			     ServerTimeUtil.sync(new ServerTimeUtil.ServerTimeSuccess() {
				 @Override
	             public void success(long time) {
	                   nowtime = time;
	                   getLiveShowForeNotice(start,pageSize);
	             }
			  });
			}

			@Override
			public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
				View mView = LayoutInflater.from(LiveForenoticeActivity.this).inflate(R.layout.live_forenotice_list_item, parent, false);
				viewHolder = new LiveFornoticeItemViewHolder(mView);
				return viewHolder;
			}

			@Override
			public void bindData(BaseRvAdapter.SampleViewHolder holder, final int position, Object item) {
				final LiveShowForeNoticeItem itemInfo = (LiveShowForeNoticeItem) item;
				// Rows from any other holder type are left untouched.
				if (holder instanceof LiveFornoticeItemViewHolder) {
					final LiveFornoticeItemViewHolder  viewHolder = ((LiveFornoticeItemViewHolder)holder);
					if (viewHolder != null) {
						 // Tapping the cover opens the photo viewer, passing the cover URL as the
						 // IMGURL extra.
						 viewHolder.mIv_display.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(LiveForenoticeActivity.this, PhotoViewActivity.class);
								intent.putExtra("IMGURL", itemInfo.coverImg);
								startActivity(intent);
							}
						});
						// Glide is given the application context, so the load is not bound to this
						// activity's lifecycle.
						Glide.with(LiveForenoticeActivity.this.getApplicationContext())
					    .load(itemInfo.coverImg)
					    .asBitmap()
					    .placeholder(R.drawable.avatar_default)
					    .diskCacheStrategy(DiskCacheStrategy.ALL)
					    .centerCrop()
					    .animate(R.anim.fade_in_image)
					    .into(viewHolder.mIv_display);
						
						viewHolder.mTv_Title.setText(itemInfo.title);
						viewHolder.mIv_avatar.setIsShowVip(itemInfo.vSign);
						Glide.with(LiveForenoticeActivity.this.getApplicationContext())
						    .load(itemInfo.publishUserAvatar)
						    .asBitmap()
						    .placeholder(R.drawable.default_head_48x48)
					        .diskCacheStrategy(DiskCacheStrategy.ALL)
						    .centerCrop()
						    .animate(R.anim.fade_in_image)
						    .into(viewHolder.mIv_avatar);
						viewHolder.mNick_name.setText(itemInfo.publishUserNickname);
						viewHolder.mIv_avatar.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UserHomePageActivity.showUserHomePageActivity(LiveForenoticeActivity.this, String.valueOf(itemInfo.userId));
							}
						});
						// Builds the count label as the number followed by the unit string, for
						// example userCount 12 gives "12" plus reserved_count_unit.
						StringBuilder mReservedCount = new StringBuilder(String.valueOf(itemInfo.userCount));
						mReservedCount.append(getResources().getString(R.string.reserved_count_unit));
						viewHolder.mTv_BookNum.setText(mReservedCount.toString());
						viewHolder.mTv_Time.setText(getFormatDateStr(nowtime,itemInfo.startTime));
						
						// Both branches set text, background and enabled state, because recycled
						// rows keep whatever an earlier item left on them.
						if(itemInfo.reserved == 1){
							viewHolder.mBtn_Book.setText(R.string.reserved);
							viewHolder.mBtn_Book.setTextColor(Color.WHITE);
							viewHolder.mBtn_Book.setBackgroundResource(R.drawable.btn_bg_disable);
							viewHolder.mBtn_Book.setEnabled(false);
						}else{
							viewHolder.mBtn_Book.setText(R.string.book);
							viewHolder.mBtn_Book.setEnabled(true);
							viewHolder.mBtn_Book.setBackgroundResource(R.drawable.btn_bg_normal);
							viewHolder.mBtn_Book.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									bookNumber++;
									MobclickAgent.onEvent(LiveForenoticeActivity.this, AnalysisConstant.EVENT_HOME_MAOCON_APPOINTMENT);
									// The position is passed so the success handler can find the
									// same item in the adapter data.
									reserverForeNotice(itemInfo,position,viewHolder.mBtn_Book,viewHolder.mTv_BookNum);
								}
							});
						}
						
					}
				}
			}
		});
		
		mForeNoticeAdapter = mForeNoticeRv.getDataAdapter();

	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first; then the back button closes the screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * offset and pageSize come straight from fetchData's start and pageSize.
	 */
	private void getLiveShowForeNotice(final int offset,final int pageSize){
		ApiClientHelper.getApi(ApiSetting.liveShowListForeNotice(offset, pageSize), new TypeToken<ArrayList<LiveShowForeNoticeItem>>() {
		}, new Response.Listener<ApiResult<ArrayList<LiveShowForeNoticeItem>>>() {

			@Override
			public void onResponse(ApiResult<ArrayList<LiveShowForeNoticeItem>> result) {
				// On an API-level failure the list is told the fetch failed, and the empty view is
				// shown.
				if (!result.success) {
					mForeNoticeRv.dataFetchFail(result.getMsg());
					addEmptyView(R.string.no_list_live_preview_2,mForeNoticeRv,null);
					return;
				}

				// Only a non-empty list removes the empty view and is appended; a page with zero
				// items is reported as dataFetchDone(null).
				if (result.getResult() instanceof ArrayList && !result.getResult().isEmpty()) {
					removeEmptyView(mForeNoticeRv,null);
					mForeNoticeRv.dataFetchDone(result.getResult());
				}else{
					mForeNoticeRv.dataFetchDone(null);
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mForeNoticeRv.dataFetchFail(volleyError.getMessage());
				addEmptyView(R.string.no_list_live_preview_2,mForeNoticeRv,null);
			}
		}, this);
	}
	
	/**
	 * 预约
	 */
	private void reserverForeNotice(final LiveShowForeNoticeItem item, final int position, Button btn_rerver, TextView tv_count){
		// The API result message is shown as a long toast, and a network error is shown as a short
		// toast.
		ApiClientHelper.getApi(ApiSetting.reserveLiveShow(item.id), new TypeToken<Object>() {
		}, new Response.Listener<ApiResult<Object>>() {

			@Override
			public void onResponse(ApiResult<Object> result) {
				if(!result.success){
					ToastUtil.displayLongToastMsg(LiveForenoticeActivity.this, result.getMsg());
				}else{
					ToastUtil.displayLongToastMsg(LiveForenoticeActivity.this, R.string.reserve_success);
					// The item is looked up at response time and changed in place. For example,
					// userCount 5 becomes 6 and reserved becomes 1, and notifyMyItemChanged makes
					// bindData redraw the row with the disabled button.
					LiveShowForeNoticeItem liveShowForeNoticeItem = (LiveShowForeNoticeItem) mForeNoticeRv.getDataAdapter().getData().get(position);
					liveShowForeNoticeItem.userCount = item.userCount + 1;
					liveShowForeNoticeItem.reserved = 1;
					mForeNoticeRv.getDataAdapter().notifyMyItemChanged(position);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.displayShortToastMsg(LiveForenoticeActivity.this, volleyError.getMessage());

			}
		}, this);
	}
	
	/**
	 * Turns a start time into a label. Today, tomorrow or the day after get a word plus the hour
	 * and minute; any other day gets month, day and time, all in the device's default time zone.
	 */
	private String getFormatDateStr(long nowtime , long datetime){
		Calendar mCal = Calendar.getInstance();
		mCal.setTime(new Date(datetime));
		Calendar nowCal  = Calendar.getInstance();
		nowCal.setTimeInMillis(nowtime);
		int mDay = mCal.get(Calendar.DAY_OF_MONTH);
		int mNow = nowCal.get(Calendar.DAY_OF_MONTH);
		// relative labels only apply within the same month; otherwise fall back to the full date
		int dayDiff = -1;
		if (mCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)
				&& mCal.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH)) {
			// Example: now is the 10th and the start is the 11th of the same month, so dayDiff is
			// 1 and the label reads 明天 HH:mm. A start earlier in the month gives a negative value,
			// which goes to the default case.
			dayDiff = mDay - mNow;
		}
		String dataStr;
		switch (dayDiff)  {
		case 0:
			// DateFormat.format accepts the long millisecond value boxed as a Number, and the
			// Chinese text in the pattern prints as literal characters.
			dataStr = new SimpleDateFormat("今天 HH:mm").format(datetime);
			break;
		case 1:
			dataStr = new SimpleDateFormat("明天 HH:mm").format(datetime);
			break;
		case 2:
			dataStr = new SimpleDateFormat("后天 HH:mm").format(datetime);
			break;	
		default:
			dataStr = new SimpleDateFormat("MM月dd日 HH:mm").format(datetime);
		}
		return dataStr;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the page timing here, and onPause ends it under the same class name.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sends the running tap count as the event value. The count is not reset, so every pause
		// reports the total since onCreate.
		MobclickAgent.onEventValue(this, AnalysisConstant.EVENT_HOME_MAOCON_EXIT_TRAILER_LIST, null, bookNumber); 
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the requests tagged with this activity as the screen is destroyed.
		ApiClientHelper.dequeue(this);
	}
}

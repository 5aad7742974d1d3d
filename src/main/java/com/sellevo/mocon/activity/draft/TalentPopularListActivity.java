/*
 * Shows a paged popularity ranking of users for a style id taken from the launching intent. The
 * PagingRecyclerView calls fetchData for each page, and that method requests the ranking and
 * passes the list held by the first returned Rank back to the view. The view then calls
 * createItemViewHolder and bindData for each row. The hasFirst flag is shared state: bindData sets
 * it, and fetchData reads it to shift the offsets of later pages. Rows can follow, unfollow, share
 * or open a user's home page. Each request passes this activity as its last argument, and
 * onDestroy passes the activity to ApiClientHelper.dequeue.
 */
package com.sellevo.mocon.activity.draft;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.model.TalentUser;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.ui.DialogLayout;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.DividerListItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;

public class TalentPopularListActivity extends BaseActivity implements PagingRecyclerView.DataFetchStatusListener {
	/**
	 * Read from the "styleId" extra in onCreate and sent with every ranking request.
	 */
	private String styleId;
	private PagingRecyclerView recyclerView;
	private DialogLayout dialog;
	/**
	 * Set to true once position 0 is bound with a non-empty first-user type; from then on
	 * fetchData requests every page after the first one item earlier.
	 */
	private boolean hasFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talent_popular_list);
		setTitle(R.string.showsRankTitle);
		// Created before initView so the home-button click handlers bound later can reuse this one
		// dialog.
		dialog = new DialogLayout(this);

		Intent intent = getIntent();
		// With no intent, initView never runs, so the list is never set up.
		if (intent != null) {
			styleId = intent.getStringExtra("styleId");
			initView();
		}
	}


	/**
	 * Uses the same "styleId" extra key that onCreate reads back.
	 */
	public static void showTalentPopularListActivity(Activity activity, String styleId) {
		Intent intent = new Intent(activity, TalentPopularListActivity.class);
		intent.putExtra("styleId", styleId);
		activity.startActivity(intent);
	}

	private void initView() {
		recyclerView = (PagingRecyclerView)findViewById(R.id.rv_content);
		// Registers this activity as the listener, so the view calls fetchData,
		// createItemViewHolder and bindData on it.
		recyclerView.init(this);
		DividerListItemDecoration divider = new DividerListItemDecoration(
				this, 1, 1, R.color.colorLineGrey);
		recyclerView.addItemDecoration(divider);

	}

	@Override
	public void allDataFetchStart() {

	}

	/**
	 * Shows the empty-state view when the view reports that all data has been fetched.
	 */
	@Override
	public void allDataFetchDoneStart() {
		((TextView)findViewById(R.id.none_list_size_text)).setText("还没有人参加哦");
		findViewById(R.id.none_list_size).setVisibility(View.VISIBLE);
	}

	@Override
	public void allDataFetchDoneEnd() {

	}

	@Override
	public void fetchData(int start, int pageSize) {



		// The offset shift applies only when start > 0 and hasFirst is true, so the first page
		// always uses start as given. For example, with pageSize 10 and a pinned first row, start
		// 10 becomes 9. hasFirst is set during bindData, so the shift depends on row 0 being bound
		// before the next page is requested.
		ApiClientHelper.getApi(
				ApiSetting.stylerank(styleId, (start > 0 && hasFirst) ? start - 1 : start, pageSize, 2, 2),
				new TypeToken<ArrayList<TalentUser.Rank>>() {},
				new Response.Listener<ApiResult<ArrayList<TalentUser.Rank>>>() {
					@Override
					public void onResponse(ApiResult<ArrayList<TalentUser.Rank>> result) {
						if (!result.success) {
							// A failed result both reports the failure to the list and shows the
							// server message.
							recyclerView.dataFetchFail(result.getMsg());
							ToastUtil.displayLongToastMsg(TalentPopularListActivity.this, result.getMsg());
						} else {
							ArrayList<TalentUser.Rank> rankList = result.getResult();
							// The users come from getExtObj of the first Rank only, and any other
							// elements are ignored. A null or empty list is reported as an empty
							// page, which lets the view finish paging.
							if (rankList != null && rankList.size() > 0) {
								recyclerView.dataFetchDone(rankList.get(0).getExtObj());
							} else {
								recyclerView.dataFetchDone(new ArrayList<TalentUser>());
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a network error the user sees a toast and the list gets the same
						// message as a failure.
						ToastUtil.displayShortToastMsg(TalentPopularListActivity.this, "网络不给力");
						recyclerView.dataFetchFail("网络不给力");
					}
				},
				this);
	}

	@Override
	public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(this).inflate(R.layout.item_talent_popular_list, recyclerView, false);
		return new TalentPopularViewHolder(itemView);
	}

	@Override
	public void bindData(final BaseRvAdapter.SampleViewHolder baseHolder, final int position, Object item) {
		final TalentPopularViewHolder holder = (TalentPopularViewHolder)baseHolder;
		// Holders are recycled, so init clears the margin and hides all four buttons before this
		// row decides which ones to show.
		holder.init();

		final TalentUser user = (TalentUser)item;
		// Stored so that follow callbacks finishing later can check that the holder still shows
		// this user before they change its buttons.
		holder.boundUser = user;

		if (user.talentRank != null) {
			// Ranks 1 to 3 are a single character, so the span from 0 to 1 colors the whole
			// number. Higher ranks are plain text. With no talentRank the index text is not set
			// here.
			if (user.talentRank.getRank() <= 3) {
				SpannableStringBuilder ssb = new SpannableStringBuilder(String.valueOf(user.talentRank.getRank()));
				ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#E82F6F")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.indexView.setText(ssb);
			} else {
				holder.indexView.setText(String.valueOf(user.talentRank.getRank()));
			}
		}

		holder.headImgView.setIsShowVip(user.vSign);
		Glide.with(getApplicationContext())
				.load(user.getAvatarBySize120())
				.asBitmap()
				.placeholder(R.drawable.default_head_60x60)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.centerCrop()
				.animate(R.anim.fade_in_image)
				.into(holder.headImgView);
		holder.nicknameView.setText(user.nickname);
		if (user.talentRank != null) {
			holder.countView.setText(String.format("人气 %d", user.talentRank.getPopularity()));
		} else {
			holder.countView.setText("人气 0");
		}
		holder.titleView.setText(user.personintro);

		// Only the row at adapter position 0 with a non-empty first-user type gets special
		// treatment. It gets an 8dp bottom margin, and it sets hasFirst, which changes later page
		// offsets.
		if (position == 0 && user.talentRank != null && !StringUtil.isNullOrEmpty(user.talentRank.getFirstUserType())) {
			hasFirst = true;

			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.view.getLayoutParams();
			lp.setMargins(0, 0, 0, DisplayUtil.dip2px(getApplicationContext(), 8));
			holder.view.setLayoutParams(lp);

			// Type "1" shows only the share button and type "2" shows only the home button. Any
			// other value leaves every button hidden.
			if ("1".equals(user.talentRank.getFirstUserType())) {
				holder.shareBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareLayout.show(TalentPopularListActivity.this, new ShareLayout.ShareCallBack() {
							@Override
							public void share(int type) {
								ShareObj shareObj = new ShareObj();
								shareObj.setShareStyle(0);
								// Integer.parseInt throws NumberFormatException if user.id is not
								// a decimal integer.
								shareObj.setShareId(Integer.parseInt(user.id));
								shareObj.setShareTitle(user.nickname);
								shareObj.setShareDesc(user.personintro);
								SocialUtils.share(TalentPopularListActivity.this, type, shareObj);
							}
						});
					}
				});

				holder.shareBt.setVisibility(View.VISIBLE);
			} else if ("2".equals(user.talentRank.getFirstUserType())) {
				holder.homeBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog's OK callback is replaced on every click. It closes the
						// dialog and then opens this user's home page.
						dialog.show();
						dialog.setTitle("为TA打榜");
						dialog.setText("关注TA，为TA的作品点赞，即可增加人气");
						dialog.showText();
						dialog.setViewHolderOkCallBack(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.close();
								UserHomePageActivity.showUserHomePageActivity(TalentPopularListActivity.this, user.id);
							}
						});
					}
				});
				holder.homeBt.setVisibility(View.VISIBLE);
			}
		} else {
			// For the signed-in user's own row, only sharing is offered, never follow or unfollow.
			if (user.isSelfObj()) {
				holder.shareBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareLayout.show(TalentPopularListActivity.this, new ShareLayout.ShareCallBack() {
							@Override
							public void share(int type) {
								ShareObj shareObj = new ShareObj();
								shareObj.setShareStyle(0);
								shareObj.setShareId(Integer.parseInt(user.id));
								shareObj.setShareTitle(user.nickname);
								shareObj.setShareDesc(user.personintro);
								SocialUtils.share(TalentPopularListActivity.this, type, shareObj);
							}
						});
					}
				});
				holder.shareBt.setVisibility(View.VISIBLE);
			} else {
				holder.addBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ApiClientHelper.getApi(
								ApiSetting.followUser(user.id),
								new TypeToken<Integer>() {},
								new Response.Listener<ApiResult<Integer>>() {
									@Override
									public void onResponse(ApiResult<Integer> result) {
										if (!result.success) {
											ToastUtil.displayLongToastMsg(TalentPopularListActivity.this, result.getMsg());
										} else {
											// A successful follow sets relationship to 2 and swaps
											// add for delete, but only if the holder still shows
											// this user.
											user.relationship = 2;
											if (holder.boundUser == user) {
												holder.addBt.setVisibility(View.GONE);
												holder.delBt.setVisibility(View.VISIBLE);
											}
										}
									}
								},
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError volleyError) {
										ToastUtil.displayShortToastMsg(TalentPopularListActivity.this, "网络不给力");
									}
								},
								TalentPopularListActivity.this);
					}
				});
				holder.delBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ApiClientHelper.getApi(
								ApiSetting.unFollowUser(user.id),
								new TypeToken<Integer>() {},
								new Response.Listener<ApiResult<Integer>>() {
									@Override
									public void onResponse(ApiResult<Integer> result) {
										if (!result.success) {
											ToastUtil.displayLongToastMsg(TalentPopularListActivity.this, result.getMsg());
										} else {
											// A successful unfollow sets relationship to 4, and
											// the buttons are swapped back under the same holder
											// check.
											user.relationship = 4;
											if (holder.boundUser == user) {
												holder.addBt.setVisibility(View.VISIBLE);
												holder.delBt.setVisibility(View.GONE);
											}
										}
									}
								},
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError volleyError) {
										ToastUtil.displayShortToastMsg(TalentPopularListActivity.this, "网络不给力");
									}
								},
								TalentPopularListActivity.this);
					}
				});

				// The starting button comes from isFollowed: delete for followed users, add
				// otherwise.
				if (user.isFollowed()) {
					holder.delBt.setVisibility(View.VISIBLE);
				} else {
					holder.addBt.setVisibility(View.VISIBLE);
				}
			}
		}
	}


	/**
	 * Caches the row's views. Its constructor and init both hide all four buttons, so bindData
	 * shows only the ones it needs.
	 */
	class TalentPopularViewHolder extends BaseRvAdapter.SampleViewHolder {
		LinearLayout view;
		TextView indexView;
		CircleImageView headImgView;
		TextView nicknameView;
		TextView countView;
		TextView titleView;

		ImageView addBt;
		ImageView delBt;
		Button homeBt;
		Button shareBt;
		/**
		 * Reference compared with == in the follow and unfollow callbacks. It is replaced each
		 * time the holder is rebound.
		 */
		TalentUser boundUser;


		public TalentPopularViewHolder(View itemView) {
			super(itemView);

			view = (LinearLayout)getView(R.id.item_talent_popular_list);

			indexView = (TextView)getView(R.id.item_talent_popular_list_index);
			headImgView = (CircleImageView)getView(R.id.item_talent_popular_list_head);
			nicknameView = (TextView)getView(R.id.item_talent_popular_list_nickname);
			countView = (TextView)getView(R.id.item_talent_popular_list_count);
			titleView = (TextView)getView(R.id.item_talent_popular_list_title);

			addBt = (ImageView)getView(R.id.btn_talent_popular_add);
			addBt.setVisibility(View.GONE);

			delBt = (ImageView)getView(R.id.btn_talent_popular_del);
			delBt.setVisibility(View.GONE);

			homeBt = (Button)getView(R.id.btn_talent_popular_homebt);
			homeBt.setVisibility(View.GONE);

			shareBt = (Button)getView(R.id.btn_talent_popular_share);
			shareBt.setVisibility(View.GONE);
		}

		public void init() {
			// The cast requires this item's layout params to be RecyclerView.LayoutParams.
			// Resetting the margins to zero undoes the 8dp margin a recycled row 0 may carry.
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)view.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			view.setLayoutParams(layoutParams);

			addBt.setVisibility(View.GONE);
			delBt.setVisibility(View.GONE);
			homeBt.setVisibility(View.GONE);
			shareBt.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every request in this activity passes this activity as its last argument, the same
		// object given to dequeue here.
		ApiClientHelper.dequeue(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause. Both use the class's simple name, so start and end
		// refer to the same page.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}

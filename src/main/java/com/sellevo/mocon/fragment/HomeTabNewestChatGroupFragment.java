/*
 * Shows a one-column list of chat groups inside a PagingRecyclerView, where each group is carried
 * on a UserProfile. The inflated view is cached, so repeated onCreateView calls return the same
 * tree after detaching it from any old parent. The recycler's DataFetchStatusListener drives the
 * flow: fetchData calls getNewestChatGroup, whose Volley callback hands the list to dataFetchDone
 * or reports a failure, and bindData fills each row. Tapping a row asks the server for a chat room
 * and opens it through RongCloudManager, and tapping the avatar opens UserHomePageActivity. The
 * tab type only chooses the empty-list message; the request is the same for every tab.
 */
package com.sellevo.mocon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.model.ChatHistoryItem;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.view.ExtensionGridItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.ExStaggeredGridLayoutManager;
import com.sellevo.mocon.core.view.recyclerView.HFRecyclerViewAdapter;
import com.sellevo.mocon.core.view.recyclerView.HeaderSpanSizeLookup;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.HomeChatGroupItemHolder;
import com.sellevo.mocon.rongcloud.RongCloudManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 首页-猫聊群，最新，收藏
 */
public class HomeTabNewestChatGroupFragment extends BaseFragment implements PagingRecyclerView.OnPageRefreshListener {

	/** 集合所需*/
	public static final String TAB_TYPE = "tab_type";
	/**
	 * Compared against the TAB_TYPE argument in onCreateView to pick the empty-list text.
	 */
	public static final int STAR = 2;// 2 显示收藏
	public static final int FRESH_MAN = 3;// 3 显示萌新

	/** 控件*/
	private PagingRecyclerView mNewestRv;
	private HFRecyclerViewAdapter mNewestAdapter;

	/** 变量*/
	private View parentView;
	/**
	 * Overwritten from the arguments in onCreateView. No branch tests for 1, so 1 or any unknown
	 * value keeps no_list_common.
	 */
	private int tabType = 1;// 默认为1（最新），2（收藏），3（萌新）
	private int mEmptyTips = R.string.no_list_common;
	private ExtensionGridItemDecoration mDivider;
	/**
	 * fetchData ignores the index and size it receives, so every request asks for the same full
	 * list whatever this value is.
	 */
	private static final int INIT_PAGESIZE = 1000;// 初始pageSize

	// 尚未活跃
	private static final int NOT_ACTIVE = 0;
	// 全员活跃
	private static final int IS_ACTIVE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Building only when parentView is null means the recycler, its listener and the tab
		// settings are set up once and reused.
		if(parentView == null){
			parentView = inflater.inflate(R.layout.recycler_view_with_swiperefresh, container, false);

			mNewestRv = (PagingRecyclerView) parentView.findViewById(R.id.rv_content);
			mNewestRv.setPageSize(INIT_PAGESIZE);// 自定义pageSize，保证首页数据不分页

			// The arguments must hold TAB_TYPE as an Integer; a missing entry makes this unboxing
			// throw.
			tabType = (Integer) getArguments().get(TAB_TYPE);
			if(tabType == STAR){
				mEmptyTips = R.string.no_list_star;
			}else if(tabType == FRESH_MAN){
				mEmptyTips = R.string.no_list_chatgroup;
			}

			if (mNewestRv != null) {
				initHFRecyclerView();
				mNewestRv.setOnPageRefreshListener(this);
			}
		}

		// A cached view may still be attached to the container it was added to before, and a View
		// can have only one parent, so it is detached first.
		ViewGroup rootView = (ViewGroup)parentView.getParent();
		if (rootView != null){
			rootView.removeView(parentView);
		}
		return parentView;
	}

	private void initHFRecyclerView() {
		// With a span count of 1 the staggered grid lays rows out as a plain vertical list.
		final ExStaggeredGridLayoutManager mLayoutManager = new ExStaggeredGridLayoutManager(1, ExStaggeredGridLayoutManager.VERTICAL);
		mNewestRv.init(new PagingRecyclerView.DataFetchStatusListener(){

			@Override
			public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
				final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_chat_group_item, parent, false);
				ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
				// Forces every row to the width held in mScreenWidth, whatever the parent
				// measures.
				mLayoutParams.width = mScreenWidth;
				view.setLayoutParams(mLayoutParams);
				final HomeChatGroupItemHolder holder = new HomeChatGroupItemHolder(view);

				// 点击【猫聊】整块，进入猫聊群
				holder.mL_item_chat_group.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The position is read at click time rather than captured at creation,
						// because holders are reused for different items.
						int position = holder.getAdapterPosition();
						UserProfile profile = (UserProfile) mNewestRv.getDataAdapter().getItem(position);
						toNewChatHistoryActivity(profile);
					}
				});

				// 点击头像，跳转到个人主页
				holder.mIv_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int position = holder.getAdapterPosition();
						UserProfile profile = (UserProfile) mNewestRv.getDataAdapter().getItem(position);
						// The id is sent to UserHomePageActivity as its "userId" extra.
						showUserHomePageActivity(profile.id);
					}
				});

				return holder;
			}

			@Override
			public void bindData(BaseRvAdapter.SampleViewHolder holder, int position, Object itemObj) {
				final UserProfile userProfileItem = (UserProfile) itemObj;
				if ( holder != null &&  holder instanceof HomeChatGroupItemHolder)
				{
					final HomeChatGroupItemHolder viewHolder = (HomeChatGroupItemHolder) holder;
					// The avatar gets a blank placeholder and a fade-in, and Glide keeps it in its
					// disk cache.
					Glide.with(getContext().getApplicationContext())
							.load(userProfileItem.getAvatar())
							.placeholder(R.drawable.blank)
							.diskCacheStrategy(DiskCacheStrategy.ALL )
							.centerCrop()
							.animate(R.anim.fade_in_image)
							.into(viewHolder.mIv_avatar);

					if(userProfileItem != null){
						// 设置VIP
						if(viewHolder.mIv_nameLevelOccupationLayout != null)
						{
							// Only a vSign of 1 shows the VIP mark; every other value hides it.
							if(userProfileItem.vSign == 1)
							{
								viewHolder.mIv_nameLevelOccupationLayout.setShowVip(true);
							}else
							{
								viewHolder.mIv_nameLevelOccupationLayout.setShowVip(false);
							}

						}

						// 设置显示昵称等信息布局
						viewHolder.mIv_nameLevelOccupationLayout.setOccupation(userProfileItem.getOccupationList());
						viewHolder.mIv_nameLevelOccupationLayout.setName(StringUtil.getLimitLenthString(userProfileItem.getNickname())
								, R.color.colorBlack, 14);
						viewHolder.mIv_nameLevelOccupationLayout.setStarGrade(userProfileItem.userGrade.starValueGrade);

						// A null or empty school shows fixed fallback text instead.
						if (TextUtils.isEmpty(userProfileItem.school)) {
							viewHolder.mTv_chat_school_address.setText("猫太空");
						} else {
							viewHolder.mTv_chat_school_address.setText(userProfileItem.school);
						}

						// 个人介绍（签名）
						if (userProfileItem.personintro != null && !userProfileItem.personintro.equals("")) {
							viewHolder.mTv_person_intro.setText(userProfileItem.personintro);
						} else {
							viewHolder.mTv_person_intro.setText("这个家伙很懒，什么介绍都没留下~");
						}

						// 猫聊群（所有人数 、女生人数、对话内容记录（最新两条）icon是否亮）
						final UserProfile.ChatGroup chatGroup = userProfileItem.chatGroup;
						if (chatGroup != null) {
							viewHolder.mTv_all_count.setText(" " + chatGroup.allCount + "人 ");
							viewHolder.mTv_female_count.setText(" 女生" + chatGroup.femaleCount + "人 ");

							// icon是否亮
							if (chatGroup.activeStatus == NOT_ACTIVE) {
								viewHolder.mTv_chat_active.setVisibility(View.INVISIBLE);
							} else if (chatGroup.activeStatus == IS_ACTIVE) {
								viewHolder.mTv_chat_active.setVisibility(View.VISIBLE);
							} else {
								viewHolder.mTv_chat_active.setVisibility(View.INVISIBLE);
							}

							// 对话内容记录（最新两条）
							viewHolder.mTv_chat_nickname.setText("猫空星球:");
							viewHolder.mTv_chat_content.setText("快来本群聊天啊～");
							viewHolder.mTv_chat_nickname1.setText("猫空星球:");
							viewHolder.mTv_chat_content1.setText("快来本群聊天啊～");

							// The first message replaces its default even if its content is empty,
							// while the second replaces its default only when its content is
							// non-empty. For example, a list of one message leaves the second line
							// at its default text.
							ArrayList<ChatHistoryItem> list =  chatGroup.getNewestChatMessage();
							if(list != null && list.size() > 0) {
								//设置item的显示
								ChatHistoryItem chatHistoryItem = null;
								if(list.get(0) != null) {
									chatHistoryItem = list.get(0);
									viewHolder.mTv_chat_content.setText(chatHistoryItem.content);
									if(chatHistoryItem.user != null) {
										viewHolder.mTv_chat_nickname.setText(chatHistoryItem.user.name + ":");
									}
								}
								if(list.size() > 1) {
									chatHistoryItem = list.get(1);
									if(chatHistoryItem != null) {
										if(!TextUtils.isEmpty(chatHistoryItem.content)) {
											viewHolder.mTv_chat_content1.setText(chatHistoryItem.content);
										}

										if(chatHistoryItem.user != null){
											viewHolder.mTv_chat_nickname1.setText(chatHistoryItem.user.name + ":");
										}
									}
								}
							}else {
								// icon不亮
								viewHolder.mTv_chat_active.setVisibility(View.INVISIBLE);
							}
						}else {
							// icon不亮
							viewHolder.mTv_chat_active.setVisibility(View.INVISIBLE);
						}
					}
				}
			}

			@Override
			public void fetchData(int startPageIndex, int pageSize) {
				// The page arguments are unused; each fetch reloads the whole list.
				getNewestChatGroup();
			}

			@Override
			public void allDataFetchDoneStart() {
				// Shows the tab-specific empty message chosen in onCreateView.
				addEmptyView(mEmptyTips, mNewestRv, mDivider);
			}

			@Override
			public void allDataFetchDoneEnd() {
			}

			@Override
			public void allDataFetchStart() {
			}
		});
		// The adapter is also needed by HeaderSpanSizeLookup below.
		mNewestAdapter = mNewestRv.getDataAdapter();// 获取实例化的适配器，不要new出来当做参数
		// Passed to addEmptyView and removeEmptyView so they can handle the divider together with
		// the empty view.
		mDivider = new ExtensionGridItemDecoration(getActivity(), 1, false);
		mLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(mNewestAdapter, mLayoutManager.getSpanCount()));// 专门设置header跨列显示
		mNewestRv.setLayoutManager(mLayoutManager);
	}

	private void toNewChatHistoryActivity(final UserProfile profile) {
		//拉群，进入群聊
		String url = ApiSetting.createChatroom("1", profile.id);
		ApiClientHelper.getApi(url, new TypeToken<String>() {
		}, new Response.Listener<ApiResult<String>>() {
			@Override
			public void onResponse(ApiResult<String> result) {
				if(result.success && !StringUtil.isNullOrEmpty(result.getResult())) {
					RongCloudManager.getInstance().startRoomChat(getActivity(), result.getResult(), profile.getNickname());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		}, getContext());
	}

	public void showUserHomePageActivity(String id){
		Intent intent = new Intent(getActivity(), UserHomePageActivity.class);
		intent.putExtra("userId", id);
		getActivity().startActivity(intent);
	}

	private void getNewestChatGroup() {
		// Reached only through fetchData. It reports each outcome back to mNewestRv so the
		// recycler can finish its loading state.
		String url = ApiSetting.getNewestChatGroup();
		ApiClientHelper.getApi(url, new TypeToken<ArrayList<UserProfile>>() {
		}, new Response.Listener<ApiResult<ArrayList<UserProfile>>>() {
			@Override
			public void onResponse(ApiResult<ArrayList<UserProfile>> userProfileResult) {
				// A server-side failure passes the server's message to the recycler and leaves the
				// list unchanged.
				if (!userProfileResult.success) {
					mNewestRv.dataFetchFail(userProfileResult.getMsg());
					return;
				}

				ArrayList<UserProfile> list = userProfileResult.getResult();
				// A non-empty list removes the empty view before the rows are handed over. A null
				// or empty list passes null to dataFetchDone instead.
				if (list != null && list.size() > 0) {
					removeEmptyView(mNewestRv, mDivider);

					// Picks up the adapter if it was not yet available when initHFRecyclerView
					// ran.
					if (mNewestAdapter == null) mNewestAdapter = mNewestRv.getDataAdapter();
					mNewestRv.dataFetchDone(list);
				} else {
					mNewestRv.dataFetchDone(null);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// NetWork请求失败显示
				mNewestRv.dataFetchFail(getString(R.string.no_wan_line));
				// A network error shows the no_wan_line text as the failure and puts the empty
				// view back.
				addEmptyView(mEmptyTips, mNewestRv, mDivider);
			}
		}, this);
	}

	/** 友盟页面统计 start*/

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, using the same simple class name as the page key.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	/** 友盟页面统计 end*/

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Passes the same fragment object that getNewestChatGroup gives ApiClientHelper as its
		// last argument.
		ApiClientHelper.dequeue(this);
	}

	/**
	 * 刷新数据
	 */
	@Override
	public boolean getRefreshStatus() {
		// Each refresh logs an analytics event before returning false.
		MobclickAgent.onEvent(getActivity(), AnalysisConstant.EVENT_HOME_MAOCON_FRASH);	// 猫聊刷新
		return false;
	}

}

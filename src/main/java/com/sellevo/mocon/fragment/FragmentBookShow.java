/*
 * Shows one user's activity items in a paged list. The "position" argument picks the tab: position
 * 1 lists subscribed items, each with a toggle button, and any other value lists joined items.
 * PagingRecyclerView asks for pages through fetchData, which leads to getTopicShowList. For offset
 * 0 that method first shows a cached list, then requests the API. Every result passes through
 * initCaculatorData, which points mActivityData at the adapter's data so that bindData indexes the
 * same items. Network requests are tagged with the fragment and dequeued in onDestroy.
 */
package com.sellevo.mocon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.TopicShowDetailActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.DividerListItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.HFRecyclerViewAdapter;
import com.sellevo.mocon.core.view.recyclerView.LinearLayoutManagerWrapper;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.database.cache.model.Cache;
import com.sellevo.mocon.model.BookShowViewHolder;
import com.sellevo.mocon.model.HomeActivityItem;
import com.umeng.analytics.MobclickAgent;
import com.volokh.danylo.visibility_utils.calculator.DefaultSingleItemCalculatorCallback;
import com.volokh.danylo.visibility_utils.calculator.ListItemsVisibilityCalculator;
import com.volokh.danylo.visibility_utils.calculator.SingleListViewItemActiveCalculator;
import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;
import com.volokh.danylo.visibility_utils.scroll_utils.RecyclerViewItemPositionGetter;

import java.util.ArrayList;

public class FragmentBookShow extends BaseFragment {

	/**
	 * Replaced in initCaculatorData by the adapter's own data list, so bindData reads by position
	 * from the same list the adapter counts.
	 */
	private ArrayList<HomeActivityItem> mActivityData = new ArrayList<HomeActivityItem>();

	/**
	 * Created in initHFRecyclerView and also handed to RecyclerViewItemPositionGetter in
	 * onCreateView.
	 */
	private LinearLayoutManager mShowListRootLayout;

	/**
	 * Rebuilt over the adapter's data each time a page arrives.
	 */
	private ListItemsVisibilityCalculator mListItemVisibilityCalculator;
	private ItemsPositionGetter mItemsPositionGetter;

	/**
	 * Used both when initialising the paging list and in every request URL, so the list and the
	 * server agree on page length.
	 */
	private static final int PAGE_SIZE = 20;

	private DividerListItemDecoration mDivider;

	private HFRecyclerViewAdapter mTopicListAdapter;
	private PagingRecyclerView mTopicShowRv;
	private UserProfile selfProfile;
	private String userId;
	/**
	 * 1 selects the subscribed tab: the mysubscribed URL, a visible toggle button and the
	 * no_list_activity_2 empty text. Other values select the joined tab.
	 */
	private int mTablePos;
	private int mEmptyStringId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the system recreates the fragment, the fields are restored from these arguments
		// instead of from newInstance.
		Bundle args = getArguments();
		if (args != null) {
			userId = args.getString("userId");
			selfProfile = LoginManager.getUser();
			mTablePos = args.getInt("position");
			mEmptyStringId = mTablePos == 1 ? R.string.no_list_activity_2 : R.string.no_list_activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.recycler_view_with_swiperefresh, container, false);
		mTopicShowRv = (PagingRecyclerView) parentView.findViewById(R.id.rv_content);
		initHFRecyclerView();
		if (mTopicShowRv != null) {
			// Runs after initHFRecyclerView, so mShowListRootLayout already holds the layout
			// manager.
			mItemsPositionGetter = new RecyclerViewItemPositionGetter(mShowListRootLayout, mTopicShowRv);
		}
		return parentView;
	}

	public static FragmentBookShow newInstance(Context context, String userId, int position) {
		Bundle args = new Bundle();
		args.putString("userId", userId);
		args.putInt("position", position);
		FragmentBookShow fragment = (FragmentBookShow) Fragment.instantiate(context,
				FragmentBookShow.class.getName(), args);
		// The fields are set here and also stored in args; onCreate later reads the same values
		// back from args.
		fragment.userId = userId;
		fragment.selfProfile = LoginManager.getUser();
		fragment.mTablePos = position;
		if (fragment.mTablePos == 1) {
			fragment.mEmptyStringId = R.string.no_list_activity_2;
		} else {
			fragment.mEmptyStringId = R.string.no_list_activity;
		}
		return fragment;
	}

	/**
	 * 初始化数据
	 * 
	 * @param homeItemLists
	 */
	private void initCaculatorData(ArrayList<HomeActivityItem> homeItemLists) {
		// The page goes to the paging list first. mActivityData then takes the adapter's list
		// rather than homeItemLists, so bindData positions match what the adapter shows.
		mTopicShowRv.dataFetchDone(homeItemLists);
		if (mTopicListAdapter == null) {
			mTopicListAdapter = mTopicShowRv.getDataAdapter();
	    }
		mActivityData = (ArrayList<HomeActivityItem>) mTopicListAdapter.getData();
		mListItemVisibilityCalculator = new SingleListViewItemActiveCalculator(new DefaultSingleItemCalculatorCallback(),
				mTopicListAdapter.getData());
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same simple class name, so each visible span
		// is reported once.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	
	private void initHFRecyclerView() {
		mTopicShowRv.init(new PagingRecyclerView.SampleActionListener() {

			@Override
			public void fetchData(int offset, int size) {
				// Only the offset is forwarded; getTopicShowList always requests PAGE_SIZE items.
				getTopicShowList(offset, 1);
			}

			@Override
			public BookShowViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.book_show_list_item, parent, false);
				BookShowViewHolder holder = new BookShowViewHolder(view);
				return holder;
			}

			@Override
			public void bindData(BaseRvAdapter.SampleViewHolder viewHolder, final int position, Object dataObj) {
				if (viewHolder instanceof BookShowViewHolder) {
					BookShowViewHolder holder = (BookShowViewHolder) viewHolder;
					// The position must be within mActivityData, which initCaculatorData keeps
					// equal to the adapter's data.
					final HomeActivityItem mShowData = mActivityData.get(position);
					holder.clicknum.setText(mShowData.pv+"人次浏览");
					HBLog.e("dev", "获取的图片地址："+mShowData.coverImg);
					// The cover is loaded only when the URL is not null or empty.
					if (!StringUtil.isNullOrEmpty(mShowData.coverImg)) {
						Glide.with(getActivity().getApplicationContext()).load(mShowData.coverImg)
								.placeholder(R.drawable.avatar_default).diskCacheStrategy(DiskCacheStrategy.ALL)
								.centerCrop().animate(R.anim.fade_in_image).into(holder.imgHead);
					}
					holder.imgHead.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Any non-zero isExpired shows a toast. Zero opens the detail screen
							// with the id passed as a string.
							if (mShowData.isExpired != 0)
								ToastUtil.displayLongToastMsg(getContext(), "活动已下线");
							else
								TopicShowDetailActivity.showTopicShowDetailActivity(getActivity(), String.valueOf(mShowData.id));
						}
					});
					holder.topicname.setText(mShowData.title);
					// Only tab 1 shows the toggle. resetButton makes it visible and wires its
					// click; every other tab hides it with GONE.
					if (mTablePos == 1) {
						resetButton(mShowData,holder.txtcancel);
						String txt;
			            if (mShowData.subscribe){
			                txt = "取消";
			            } else {
			                txt = "收藏";
			            }
			            holder.txtcancel.setText(txt);
					}else{
						holder.txtcancel.setVisibility(View.GONE);
					}
				}
			}
		}, PAGE_SIZE);
		// Read after init, which is where the paging list sets up its adapter.
		mTopicListAdapter = mTopicShowRv.getDataAdapter();
		
		mShowListRootLayout = new LinearLayoutManagerWrapper(getActivity());

		mDivider = new DividerListItemDecoration(getActivity(), 1, 8);

		mTopicShowRv.setLayoutManager(mShowListRootLayout);
		mTopicShowRv.addItemDecoration(mDivider);
	}
	/**
	 * On click, the URL is chosen from the item's current subscribe flag. Only a successful result
	 * flips the flag and relabels the button. An error response changes nothing, so the label
	 * keeps matching the unchanged flag.
	 */
	public void  resetButton(final HomeActivityItem item,final TextView tv) {
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(new View.OnClickListener() {
 			@Override
			public void onClick(View v) {
  				String url = "";
	            if (item.subscribe)
	                url = ApiSetting.cancelSubscribe(item.id);
	            else
	                url = ApiSetting.subscribe(item.id);
	            ApiClientHelper.getApi(url, new TypeToken<String>() {
	            }, new Response.Listener<ApiResult<String>>() {
	                @Override
	                public void onResponse(ApiResult<String> result) {
	                    if (result.success){
	                        // The item is changed in place, so a later bindData on the same object
	                        // shows the new state and label.
	                        item.subscribe = !item.subscribe;
	                        String txt;
	                        if (item.subscribe){
	                            txt = "取消";
	                        } else {
	                            txt = "收藏";
	                        }
	                        tv.setText(txt);
	              		}
	                }
	            }, new Response.ErrorListener() {
	                @Override
	                public void onErrorResponse(VolleyError volleyError) {

	                }
	            }, "cancel");
			
			}
		});
	}

	/**
	 * 获取活动
	 * 
	 */
	private void getTopicShowList(final int offset, int datatype) {
		// On the first page, a cached list is shown while the network request below is still sent.
		// Tab 0 and all other tabs read different cache keys.
		if (offset == 0) {
			if (mTablePos == 0) {
				Cache.getTmpList("CACHE_USER_PAGE_TAG_SUBSCRIBED_JOIN", HomeActivityItem.class,
						new Cache.CacheCallback<ArrayList>() {
							@Override
							public void onCompleted(ArrayList cacheList) {
								// A null or empty cache is ignored and leaves the list and empty
								// view untouched.
								if (null != cacheList && cacheList.size() > 0) {
									removeEmptyView(mTopicShowRv, mDivider);
									initCaculatorData(cacheList);
								}
							}
						});
			} else {
				Cache.getTmpList("CACHE_USER_PAGE_TAG_SUBSCRIBED_CLLECT", HomeActivityItem.class,
						new Cache.CacheCallback<ArrayList>() {
							@Override
							public void onCompleted(ArrayList cacheList) {
								if (null != cacheList && cacheList.size() > 0) {
									removeEmptyView(mTopicShowRv, mDivider);
									initCaculatorData(cacheList);
								}
							}
						});
			}

		}
		// Joined items by default; tab 1 switches to subscribed items. Both URLs use the same
		// offset and PAGE_SIZE.
		String apiUrl = ApiSetting.myjoined(offset, PAGE_SIZE);
		if (mTablePos == 1)
			apiUrl = ApiSetting.mysubscribed(offset, PAGE_SIZE);
		ApiClientHelper.getApi(apiUrl, new TypeToken<ArrayList<HomeActivityItem>>() {
		}, new Response.Listener<ApiResult<ArrayList<HomeActivityItem>>>() {
			@Override
			public void onResponse(ApiResult<ArrayList<HomeActivityItem>> ActivityResult) {
				// A null result changes nothing on screen.
				if (null != ActivityResult) {
					HBLog.e("dev","我的结果我的收藏："+ActivityResult.getMsgJson()+"mTablePos===="+mTablePos);
					// On a server-side failure, the paging list gets the server message and the
					// generic empty text is shown.
					if (!ActivityResult.success) {
						mTopicShowRv.dataFetchFail(ActivityResult.getMsg());
						addEmptyView(R.string.no_list_common, mTopicShowRv, mDivider);
					} else {
						ArrayList<HomeActivityItem> homeActMsgs = ActivityResult.getResult();
						// A null list only adds the tab's empty view; dataFetchFail is not called.
						if (null == homeActMsgs) {
							addEmptyView(mEmptyStringId, mTopicShowRv, mDivider);
						} else if (homeActMsgs.size() == 0) {
							mTopicShowRv.dataFetchFail(ActivityResult.getMsg());
							initCaculatorData(homeActMsgs);
							addEmptyView(mEmptyStringId, mTopicShowRv, mDivider);
						} else {
							// Only the first page is cached, replacing the previous entry, so the
							// cache always holds page one for the next offset-0 load.
							if (offset == 0) {
								if (mTablePos == 0) {
									Cache.setTmp("CACHE_USER_PAGE_TAG_SUBSCRIBED_JOIN", homeActMsgs);
								} else {
									Cache.setTmp("CACHE_USER_PAGE_TAG_SUBSCRIBED_CLLECT", homeActMsgs);
								}
							}
							removeEmptyView(mTopicShowRv, mDivider);
							initCaculatorData(homeActMsgs);
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A network error shows the no-network message in the paging list and the generic
				// empty view.
				mTopicShowRv.dataFetchFail(getString(R.string.no_wan_line));
				addEmptyView(R.string.no_list_common, mTopicShowRv, mDivider);
			}
		}, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the requests tagged with this fragment in getTopicShowList.
		ApiClientHelper.dequeue(this);
	}

}

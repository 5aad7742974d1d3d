/*
 * Builds the add-friend screen: a paging list of recommended users under a header of ways to
 * invite or find people. PagingRecyclerView drives the list through this activity's listener
 * methods, asking fetchData for pages and then createItemViewHolder and bindData for each row,
 * where follow and unfollow requests swap the row's two buttons. The phone entry in the header
 * runs a two-step flow: getShareUrlForSMS fetches share text and a link into three fields and
 * opens the contact picker with request code 0, then onActivityResult reads the chosen contact's
 * number and opens an SMS draft built from those fields. Network requests are tagged with this
 * activity and dequeued in onDestroy.
 */
package com.sellevo.mocon.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.model.ShareResult;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.NameAndLevelLayout;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.RecommendedUser;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加好友
 */
public class AddNewFriendActivity extends BaseActivity implements PagingRecyclerView.DataFetchStatusListener {

    /**
     * Set in initView and used by every network callback to report page results, so those
     * callbacks rely on onCreate having already run.
     */
    private PagingRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_friend);
        setTitle("加好友");

        initView();


    }

    private void initView() {

        recyclerView = (PagingRecyclerView) findViewById(R.id.rv_content);

        // Registers this activity as the data source, after which the list calls fetchData and the
        // row callbacks below.
        recyclerView.init(this);

        // The invitation entries are added as the adapter's header view rather than as list items,
        // so they sit above the first recommended user.
        recyclerView.getDataAdapter().setHeaderView(new HeaderLayout(this));

    }


    /**
     * 短信的url
     */
    private String SMS_Share_url;
    /**
     * Title and description come from the same share response as SMS_Share_url and are only valid
     * after getShareUrlForSMS has succeeded.
     */
    private String title;
    private String description;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the contact picker started by getShareUrlForSMS; any other code is
        // ignored.
        switch (requestCode) {
            case 0:
                // A cancelled pick gives a result other than RESULT_OK, so no SMS is prepared.
                if (resultCode == RESULT_OK) {
                    Uri contractData = data.getData();
                    Cursor cursor = getContentResolver().query(contractData, null, null, null, null);
                    // The picked contact URI names a single contact, so only its first row is
                    // read.
                    cursor.moveToFirst();
                    String num = getContactPhone(cursor);
                    // If the contact has no phone number, num is empty and the smsto URI carries
                    // no recipient.
                    Uri uri = Uri.parse("smsto:" + num);
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // The SMS text falls back from description to title to empty; for example, an
                    // empty description and a title T give a body of T, then a line break, then
                    // the link, because SMS_Share_url was prefixed with \r\n when it was stored.
                    String shareTip = "";
                    if (!StringUtil.isNullOrEmpty(description)) {
                        shareTip = description;
                    } else if (!StringUtil.isNullOrEmpty(title)) {
                        shareTip = title;
                    }
                    sendIntent.putExtra("sms_body", shareTip + SMS_Share_url);
                    startActivity(sendIntent);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Returns a phone number for the contact at the cursor's current row, or an empty string when
     * HAS_PHONE_NUMBER is 0.
     */
    private String getContactPhone(Cursor cursor) {
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String result = "";
        if (phoneNum > 0) {
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);

            // Looks up the Phone data rows for that contact by putting the id straight into the
            // selection string.
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                    , null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId
                    , null, null);
            if (phone.moveToFirst()) {
                // Every row overwrites result, so when a contact has several numbers the last row
                // visited is the one returned, whatever its type.
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int type_index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phone.getInt(type_index);
                    String phoneNumber = phone.getString(index);
                    result = phoneNumber;
                    switch (phone_type) {
                        case 2:
                            result = phoneNumber;
                            break;
                        default:
                            break;
                    }
                }
                if (!phone.isClosed()) {
                    phone.close();
                }
            }
        }
        return result;
    }

    /**
     * Called by PagingRecyclerView for each page; start and pageSize go straight into the
     * recommendFriends URL along with the logged-in user's sex, so LoginManager.getUser() must be
     * non-null here.
     */
    @Override
    public void fetchData(int start, int pageSize) {

        ApiClientHelper.getApi(ApiSetting.recommendFriends(start, pageSize, LoginManager.getUser().sex), new TypeToken<ArrayList<RecommendedUser>>() {
        }, new Response.Listener<ApiResult<ArrayList<RecommendedUser>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<RecommendedUser>> result) {
                // A server-side failure is both reported to the list and shown as a toast with the
                // server's message.
                if (result.success == false) {
                    recyclerView.dataFetchFail(result.getMsg());
                    ToastUtil.displayLongToastMsg(AddNewFriendActivity.this, result.getMsg());
                } else {
                    // A null result fails the instanceof check and is passed on as null, for
                    // example on a success response that has no payload.
                    recyclerView.dataFetchDone(result.getResult() instanceof ArrayList ? result.getResult() : null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors use a fixed message because there is no server message to show.
                ToastUtil.displayShortToastMsg(AddNewFriendActivity.this, "网络不给力");
                recyclerView.dataFetchFail("网络不给力");
            }
        }, this);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        HBLog.e("我的Log", "createItemViewHolder");

        // Every row uses item_fans_list whatever the viewType; it is inflated against the list
        // without attaching, so the list's layout params apply.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_fans_list, recyclerView, false);
        return new FansViewHolder(itemView);

    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder _holder, int position, final Object item) {

        // The cast assumes the list holds only the RecommendedUser items delivered by fetchData.
        final RecommendedUser user = (RecommendedUser) item;

        // user and holder are final so that the listeners below, created again on every bind, act
        // on this binding's row and user.
        final FansViewHolder holder = (FansViewHolder) _holder;

        //到用户详情
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.showUserHomePageActivity(AddNewFriendActivity.this, user.userId);
            }
        });


        holder.headimgView.setIsShowVip(user.vSign);
        // Loads the 120-size avatar through the application context, so the load is not tied to
        // this activity, and caches it on disk.
        Glide.with(this.getApplicationContext())
                .load(UserProfile.getImageUrlBySize(user.avatar, 120))
                .asBitmap()
                .placeholder(R.drawable.default_head_60x60)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(holder.headimgView);
        // Shortens the nickname with getLimitLenthString and shows it at size 14 next to the
        // user's grade.
        holder.nameAndLevelLayout.setUserName(StringUtil.getLimitLenthString(user.nickname), 14, R.color.colorStaggerBottomBarbg);
        holder.nameAndLevelLayout.setUserLevel(user.grade);
        holder.fansCount.setText("动态：" + user.trendNum);
        holder.trendCount.setText("粉丝：" + user.fansNum);

        // Follow: on success the row shows btn_del2 in place of btn_add and the current user's
        // profile is refreshed; on failure the buttons stay as they were.
        holder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击关注

                ApiClientHelper.getApi(ApiSetting.followUser(user.userId), new TypeToken<Integer>() {
                }, new Response.Listener<ApiResult<Integer>>() {
                             @Override
                             public void onResponse(ApiResult<Integer> result) {
                                 if (result.success == false) {
                                     ToastUtil.displayShortToastMsg(AddNewFriendActivity.this, result.getMsg());
                                 } else {
                                     holder.btn_del2.setVisibility(View.VISIBLE);
                                     holder.btn_add.setVisibility(View.GONE);
                                     LoginManager.refreshUserProfile(AddNewFriendActivity.this);
                                 }
                             }
                         },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                ToastUtil.displayShortToastMsg(AddNewFriendActivity.this, "网络不给力");
                            }
                        }, AddNewFriendActivity.this);

            }
        });


        // Unfollow mirrors follow, bringing btn_add back on success.
        holder.btn_del2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //取消关注

                ApiClientHelper.getApi(ApiSetting.unFollowUser(user.userId), new TypeToken<Integer>() {
                }, new Response.Listener<ApiResult<Integer>>() {
                             @Override
                             public void onResponse(ApiResult<Integer> result) {
                                 if (result.success == false) {
                                     ToastUtil.displayShortToastMsg(AddNewFriendActivity.this, result.getMsg());
                                 } else {
                                     holder.btn_add.setVisibility(View.VISIBLE);
                                     holder.btn_del2.setVisibility(View.GONE);
                                     LoginManager.refreshUserProfile(AddNewFriendActivity.this);
                                 }

                             }
                         },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                ToastUtil.displayShortToastMsg(AddNewFriendActivity.this, "网络不给力");
                            }
                        }, AddNewFriendActivity.this);
            }
        });
        // Rows for anyone other than the current user start with btn_add shown and btn_del2
        // hidden; for the user's own id, visibility is left untouched.
        if (!UserProfile.isSelfById(user.userId)) {
            holder.btn_add.setVisibility(View.VISIBLE);
            holder.btn_del2.setVisibility(View.GONE);
        }
    }

    @Override
    public void allDataFetchDoneStart() {
        // Redraws every row and hides tv_older_user_title, which allDataFetchStart shows; the view
        // is looked up by id each time and may be absent, hence the null checks.
        recyclerView.getDataAdapter().notifyDataSetChanged();
        View v = findViewById(R.id.tv_older_user_title);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    @Override
    public void allDataFetchDoneEnd() {


    }

    @Override
    public void allDataFetchStart() {
        View v = findViewById(R.id.tv_older_user_title);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are both keyed by the simple class name, so onResume and onPause
        // report the same page.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Requests in this activity pass the activity as their last argument, and the same object
        // is handed to dequeue when it is destroyed.
        ApiClientHelper.dequeue(this);

    }

    /**
     * Builds the header list from two parallel arrays matched by index, the icon ids and the
     * add_friend_way strings, and each icon id also selects the entry's click action in
     * getListener.
     */
    class HeaderLayout extends LinearLayout {

        private String[] mAdd_Ways;
        /**
         * The order here must match R.array.add_friend_way, which needs at least five entries or
         * initView throws ArrayIndexOutOfBoundsException.
         */
        private int[] mAdd_Way_Icon_ResID = new int[]{
                R.drawable.ic_phone_logo,
                R.drawable.ic_weixin_logo,
                R.drawable.ic_weibo_logo,
                R.drawable.ic_qq_logo,
                R.drawable.ic_discover_location
        };
        private AddNewFriendActivity activity;

        public HeaderLayout(Context context) {
            super(context);

            // Because of this cast, the header can only be created with an AddNewFriendActivity
            // context.
            activity = (AddNewFriendActivity) context;
            inflate(context, R.layout.add_friend_header, this);


            mAdd_Ways = getResources().getStringArray(R.array.add_friend_way);

            initView();
        }


        private void initView() {
            LinearLayout listView = (LinearLayout) findViewById(R.id.lv_add_friend_way);
            for (int i = 0; i < mAdd_Way_Icon_ResID.length; i++) {
                int iconId = mAdd_Way_Icon_ResID[i];
                String name = mAdd_Ways[i];
                // Each entry is inflated without a parent and then appended to lv_add_friend_way
                // in array order.
                View view = getLayoutInflater().inflate(R.layout.add_friend_way_list_item, null);
                ImageView mIv_way_icon = (ImageView) view.findViewById(R.id.iv_way_icon);
                mIv_way_icon.setImageResource(iconId);
                TextView mTv_way_name = (TextView) view.findViewById(R.id.tv_way_name);
                mTv_way_name.setText(name);

                //Click listener
                view.setOnClickListener(getListener(mAdd_Way_Icon_ResID[i]));

                listView.addView(view);
            }
        }

        /**
         * Maps an icon id to its action; an id with no case gets a null listener and so has no
         * click action.
         */
        private View.OnClickListener getListener(int imageId) {
            View.OnClickListener listener;
            switch (imageId) {
                case R.drawable.ic_discover_location:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startTargetActivity(NearByActivity.class);
                        }
                    };
                    break;
                // The phone entry starts the SMS invitation flow with a share-link request before
                // any contact is picked.
                case R.drawable.ic_phone_logo:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getShareUrlForSMS();
                            MobclickAgent.onEvent(AddNewFriendActivity.this, AnalysisConstant.EVENT_FOCUS_ADD_RECOMMEND_CONTACT);
                        }
                    };
                    break;
                // The social entries pass share types 3, 0 and 1 to SocialUtils and log a matching
                // analytics event.
                case R.drawable.ic_qq_logo:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            share(3);
                            MobclickAgent.onEvent(AddNewFriendActivity.this, AnalysisConstant.EVENT_FOCUS_ADD_RECOMMEND_QQ);
                        }
                    };
                    break;
                case R.drawable.ic_weibo_logo:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            share(0);
                            MobclickAgent.onEvent(AddNewFriendActivity.this, AnalysisConstant.EVENT_FOCUS_ADD_RECOMMEND_SINA);
                        }
                    };
                    break;
                case R.drawable.ic_weixin_logo:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            share(1);
                            MobclickAgent.onEvent(AddNewFriendActivity.this, AnalysisConstant.EVENT_FOCUS_ADD_RECOMMEND_WECHAT);
                        }
                    };
                    break;
                default:
                    listener = null;
                    break;
            }
            return listener;
        }


        /**
         * Every social share uses share style 3, the same as the SMS link request, with an
         * otherwise empty ShareObj.
         */
        private void share(int shareType) {
            ShareObj shareObj = new ShareObj();
            shareObj.setShareStyle(3);
            SocialUtils.share(activity, shareType, shareObj);
        }


    }

    /**
     * The view fields are looked up through getView as field initializers, which Java runs after
     * the super constructor, so itemView is already set; nameAndLevelLayout is assigned in the
     * constructor body instead.
     */
    class FansViewHolder extends BaseRvAdapter.SampleViewHolder {
        View view = getView(R.id.item_fans);

        CircleImageView headimgView = (CircleImageView) getView(R.id.fans_headimg);

        TextView contentView = (TextView) getView(R.id.fans_content);
        ImageView btn_add = (ImageView) getView(R.id.fans_btn_add);
        ImageView btn_del1 = (ImageView) getView(R.id.fans_btn_del1);
        ImageView btn_del2 = (ImageView) getView(R.id.fans_btn_del2);
        TextView trendCount = (TextView) getView(R.id.trend_count);
        TextView fansCount = (TextView) getView(R.id.fans_count);
        public NameAndLevelLayout nameAndLevelLayout;

        public FansViewHolder(View itemView) {
            super(itemView);
            nameAndLevelLayout = (NameAndLevelLayout) getView(R.id.name_and_level_root);
        }
    }


    /**
     * Asks the server for share text and a link; on success it stores them in the fields that
     * onActivityResult reads and opens the contact picker.
     */
    private void getShareUrlForSMS() {
        ShareObj shareObj = new ShareObj();
        shareObj.setShareStyle(3);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("contentType", shareObj.getShareStyle());
        params.put("eventId", shareObj.getShareId());
        params.put("targetType", 5);
        // The loading overlay shown here is dismissed in both the response and the error callback.
        ActivityLoading.showLoading(this, R.layout.activity_loading_simple);
        ApiClientHelper.postApi(ApiSetting.share(), new TypeToken<ShareResult>() {
        }, new JSONObject(params), new Response.Listener<ApiResult<ShareResult>>() {

            @Override
            public void onResponse(ApiResult<ShareResult> result) {
                // All UI work is skipped once the activity is finishing, so the overlay and the
                // picker are not touched then.
                if (AddNewFriendActivity.this != null && !AddNewFriendActivity.this.isFinishing()) {
                    ActivityLoading.dismiss(AddNewFriendActivity.this);
                    if (!result.success) {
                        ToastUtil.displayLongToastMsg(AddNewFriendActivity.this, "获取分享链接失败" + result.getMsg());
                    } else {
                        ShareResult shareResult = result.getResult();
                        SMS_Share_url = shareResult.getShareUrl();
                        title = shareResult.getTitle();
                        description = shareResult.getContent();
                        // An empty link counts as failure, so the picker, and with it
                        // onActivityResult, only runs once a non-empty link is stored.
                        if (!StringUtil.isNullOrEmpty(SMS_Share_url)) {
                            // The \r\n puts the link on its own line after the description or
                            // title in the SMS body.
                            SMS_Share_url = "\r\n" + SMS_Share_url;
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(intent, 0);
                        } else {
                            ToastUtil.displayLongToastMsg(AddNewFriendActivity.this, "获取分享链接失败" + result.getMsg());
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ActivityLoading.dismiss(AddNewFriendActivity.this);
                ToastUtil.displayLongToastMsg(AddNewFriendActivity.this, "获取分享链接失败");
            }
        }, this);
    }
}

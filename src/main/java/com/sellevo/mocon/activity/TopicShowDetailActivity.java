/*
 * Shows the detail screen of one topic-show event. The event id comes from the launching Intent;
 * getData passes it to getDetail, which fetches the item through ApiClientHelper. On success the
 * item is stored in detailItem and setData fills the header, the favorite button and a tabbed
 * pager. The favorite toggle, share action, join button and AppBarLayout scroll callback all read
 * the shared detailItem, favoriteSubscribed and percent fields, so they only act once the detail
 * response has arrived. The join button sends the user to a media picker or publish screen chosen
 * by the item's trendsTypeLimit, after putting the event's tags in a temporary cache.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.shows.ShowsHomeActivity;
import com.sellevo.mocon.activity.shows.ShowsJoinActivity;
import com.sellevo.mocon.activity.shows.ShowsStyleActivity;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.model.ShareObj;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.CustomAlertDialog;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.database.cache.model.Cache;
import com.sellevo.mocon.fragment.FlowerTopicShowHotFragment;
import com.sellevo.mocon.fragment.FlowerTopicShowNewFragment;
import com.sellevo.mocon.model.HomeActivityItem;
import com.sellevo.mocon.model.SearchTag;
import com.sellevo.mocon.model.TopicShowDetailItem;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.sellevo.mocon.view.gallery.MediaPickerActivity;

import java.util.ArrayList;

/**
 * 主题秀的详情页面
 */
public class TopicShowDetailActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener
{

    /**
     * Intent extra key for the event id that getData reads; both launchers put it as a String.
     */
    public static final String KEY_ACTIVITY_ID = "activityId";

    /**
     * 是否被收藏的标记
     */
    boolean favoriteSubscribed = false;

    private ViewPager mViewPager;

    /**
     * Tab titles loaded from the flower_tag string array; their length is the pager's page count
     * and each entry is the label of the tab at that index.
     */
    private String[] mTitles;

    private TabLayout mTagLayout;

    private AppBarLayout mAppBarLayout;

    private ImageView mBgImg;

    private TextView mTalentTitle, mParticipantCount, mTopic_title, mTopicDescription,mToolBarTitle,mTv_header_title;

    private TextView mTv_deadline;

    private View DividerLine;

    private ImageView mFbtn;

    /**
     * Event data from the last successful detail response; it stays null until then, which is why
     * the click and share handlers check it first.
     */
    TopicShowDetailItem detailItem;

    private AppGlobalSetting sp;

    /**
     * How far the app bar is collapsed, from 0 when fully expanded to 1 when fully collapsed;
     * written only in onOffsetChanged and also read by refreshFavoriteState.
     */
    private float percent;

    ViewGroup mTitleBarBg, mActivityInfoRoot;

    TextView btncollect;

    /**
     * Reused buffer of tags handed to the publish flow through Cache; it is cleared before each
     * rebuild so tags never pile up across repeated joins.
     */
    private ArrayList<SearchTag.Item> tagList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_show_detail);
        transparentBg();
        sp = new AppGlobalSetting(this);

        mBgImg = (ImageView) findViewById(R.id.iv_header_bg);
        // Views are looked up before the request starts because setData writes into them when the
        // response comes back.
        initView();
        getData(getIntent());

        // Starts as not favorited with the white outline icon; setData later replaces this with
        // the server's subscribe flag.
        favoriteSubscribed = false;
        //默认显示空心按钮
        titlebar.setColBtn(R.drawable.icon_collect_white,favoriteClickListener);
    }

    /**
     * Toggles the favorite on the server. It calls cancelSubscribe when the event is currently
     * favorited and subscribe otherwise, and flips the local flag only after a successful result,
     * so a failed request leaves the icon unchanged. Taps before detailItem has loaded do nothing.
     */
    private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (detailItem != null) {
                String url;
                if (favoriteSubscribed) {
                    url = ApiSetting.cancelSubscribe(detailItem.id);
                } else {
                    url = ApiSetting.subscribe(detailItem.id);
                }
                ApiClientHelper.getApi(url, new TypeToken<String>() {
                }, new Response.Listener<ApiResult<String>>() {
                    @Override
                    public void onResponse(ApiResult<String> result) {
                        if (result.success) {
                            favoriteSubscribed = !favoriteSubscribed;
                            refreshFavoriteState();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }, "cancel");
            }
        }
    };

    /**
     * Picks the favorite icon. It uses the filled icon when favorited. Otherwise it uses the dark
     * outline once the app bar is at least 66% collapsed and the white outline below that, so
     * percent 0.5 gives icon_collect_white. This keeps the choice the same as the one
     * onOffsetChanged makes while scrolling.
     */
    private void refreshFavoriteState() {
        int resId;
        if (true == favoriteSubscribed) {
            resId = R.drawable.icon_collected;
        } else {
            if (percent >= 0.66){
                resId = R.drawable.icon_collect;
            }else{
                resId = R.drawable.icon_collect_white;
            }
        }
        titlebar.setColBtn(resId,favoriteClickListener);
    }

    private void initView() {
        titlebar.setActionBtn(R.drawable.titlebar_sharebtn, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ShareLayout.show(TopicShowDetailActivity.this, new ShareLayout.ShareCallBack() {
                    @Override
                    public void share(int type) {
                        ShareObj shareObj = new ShareObj();
                        shareObj.setShareStyle(2);

                        // Sharing before the detail loads does nothing, because the id, title and
                        // description all come from detailItem.
                        if (detailItem != null) {
                            shareObj.setShareId(detailItem.id);
                            shareObj.setShareTitle(detailItem.title);
                            shareObj.setShareDesc(detailItem.description);

                            SocialUtils.share(TopicShowDetailActivity.this, type, shareObj);
                        }
                    }
                });
            }
        });
        // The divider stays hidden while the header is expanded; onOffsetChanged shows it only
        // when the bar is fully collapsed.
        DividerLine = titlebar.getBottomLine();
        DividerLine.setVisibility(View.GONE);
        mTopic_title = (TextView) findViewById(R.id.tv_topic_title);
        mParticipantCount = (TextView) findViewById(R.id.tv_topic_count);
        mTopicDescription = (TextView) findViewById(R.id.tv_topic_desc);
        mTitleBarBg = (ViewGroup) findViewById(R.id.title_bar_bg_layout);
        mToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTagLayout = (TabLayout) findViewById(R.id.tb_topic_sort);
        mTitles = getResources().getStringArray(R.array.flower_tag);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        mFbtn = (ImageView) findViewById(R.id.fb_join_activity);
        mTv_deadline = (TextView) findViewById(R.id.tv_dead_line);
        mActivityInfoRoot = (ViewGroup) findViewById(R.id.ll_info_root);
        mTalentTitle = (TextView) findViewById(R.id.tv_talent_title);

        // The join button sends its clicks to this activity's onClick, under the fb_join_activity
        // case.
        if(mFbtn!=null)
            mFbtn.setOnClickListener(this);
    }
    /**
     * The activityId extra wins; the sid extra is used only when activityId is null or empty. If
     * neither is present, no request is made and the screen stays empty.
     */
    private void getData(Intent intent)
    {
        if (intent != null) {
            String activityId = intent.getStringExtra(KEY_ACTIVITY_ID);
            String sid = intent.getStringExtra("sid");
            if (!StringUtil.isNullOrEmpty(activityId)) {
                getDetail(activityId);
            } else if (!TextUtils.isEmpty(sid)) {
                getDetail(sid);
            }

        }
    }
    /**
     * Called from the detail response only when detailItem is non-null. It syncs the favorite
     * state and fills the header, then builds the pager and starts listening to app bar scrolling.
     */
    private void setData(){
        HBLog.e("yxq","获取到当前是否收藏："+detailItem.subscribe);
        if(detailItem.subscribe){
            //已收藏
            favoriteSubscribed = true;
        }else{
            //未收藏
            favoriteSubscribed = false;
        }
        refreshFavoriteState();

        titlebar.setClickBackListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        Glide.with(this)
                .load(detailItem.coverImg)
                .placeholder(R.drawable.blank)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .animate(R.anim.fade_in_image)
                .into(mBgImg);
        String mActivityDes = detailItem.description;
        if (!StringUtil.isNullOrEmpty(mActivityDes)) {
            mTopicDescription.setText(mActivityDes);
        }
        // The participant number is shown followed by a localized suffix string.
        mParticipantCount.setText(String.valueOf(detailItem.participantCount) + getResources().getString(R.string.paticipater_count));
        mTopic_title.setText(detailItem.title);
        if(mToolBarTitle!=null){
            mToolBarTitle.setText(detailItem.title);
        }
        if(mTv_deadline!=null){
            String time = detailItem.endTime;
            // endTime is parsed with Long.valueOf before formatting, so it must hold a numeric
            // string for the deadline to be shown.
            if(!StringUtil.isNullOrEmpty(time)&&sdf!=null){
                mTv_deadline.setText(sdf.format(Long.valueOf(time)));
            }
        }
        String mTalentDes = detailItem.talentStatusText;
        if (mTalentTitle != null && !StringUtil.isNullOrEmpty(mTalentDes))
        {
            mTalentTitle.setVisibility(View.VISIBLE);
            mTalentTitle.setText(mTalentDes);
            // Tapping the talent text is handled in onClick, which opens the style or home page of
            // that talent.
            mTalentTitle.setOnClickListener(this);
        } else
        {
            mTalentTitle.setVisibility(View.GONE);
        }
        // Page 0 is the hot list and page 1 is the new list, both built for detailItem.id.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                return position == 0 ? FlowerTopicShowHotFragment.newInstance(detailItem.id) :
                        ((position == 1) ? FlowerTopicShowNewFragment.newInstance(detailItem.id) : null);
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                return mTitles[position];
            }

            @Override
            public int getCount()
            {
                return mTitles.length;
            }
        });
        // The tab labels come from getPageTitle, so they follow the order of mTitles.
        mTagLayout.setupWithViewPager(mViewPager);
        if (mAppBarLayout != null)
        {
            // The scroll listener is added only after data is set, so percent stays 0 until the
            // user first scrolls.
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
    }
    /**
     * Puts the whole item under topic_show_bundle_key and its id as a String under
     * KEY_ACTIVITY_ID; getData here reads only the id.
     */
    public static void showTopicShowDetailActivity(Activity activity, HomeActivityItem item)
    {
        Intent mIntent = new Intent(activity, TopicShowDetailActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("topic_show_bundle_key", item);
        mBundle.putString(KEY_ACTIVITY_ID, String.valueOf(item.id));
        mIntent.putExtras(mBundle);
        activity.startActivity(mIntent);
    }

    public static void showTopicShowDetailActivity(Activity activity, String activityId)
    {
        Intent intent = new Intent(activity, TopicShowDetailActivity.class);
        intent.putExtra(TopicShowDetailActivity.KEY_ACTIVITY_ID, activityId);
        activity.startActivity(intent);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * A tap on the talent title opens the style page when styleId is set, and the talent home
     * otherwise. A tap on the join button only acts for events with isExpired == 0. If the event
     * belongs to a talent the user has not joined, a dialog asks first and its positive button
     * opens the join screen. Otherwise the button is hidden and publishing starts.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_talent_title:
                if (!StringUtil.isNullOrEmpty(detailItem.styleId))
                {
                    ShowsStyleActivity.launch(TopicShowDetailActivity.this, detailItem.talentId, detailItem.styleId);
                } else
                {
                    ShowsHomeActivity.launch(TopicShowDetailActivity.this, detailItem.talentId);
                }
                break;
            case R.id.fb_join_activity:
                if (detailItem != null && detailItem.isExpired == 0)
                {
                    if(!TextUtils.isEmpty(detailItem.talentId)&&!detailItem.isJoinTalent){
                        new CustomAlertDialog(this, getString(R.string.topic_show_dialog_join,detailItem.talentName), R.string.topic_show_btn_join, new CustomAlertDialog.PositiveClickListener()
                        {
                            @Override
                            public void onPositiveClick()
                            {
                                if (!StringUtil.isNullOrEmpty(detailItem.styleId))
                                {
                                    ShowsJoinActivity.launch(TopicShowDetailActivity.this, detailItem.talentId, detailItem.styleId, "");
                                } else
                                {
                                    ShowsJoinActivity.launch(TopicShowDetailActivity.this, detailItem.talentId, "");
                                }
                            }
                        });
                    } else
                    {
                        // Hidden while the publish screen is opened; onResume shows it again for
                        // events that are not expired.
                        if (mFbtn != null && mFbtn.getVisibility() == View.VISIBLE)
                        {
                            //主题秀隐藏浮动按钮
                            mFbtn.setVisibility(View.INVISIBLE);
                        }
                        //跳转发布页面，并携带相关数据
                        startPublishActivity();
                    }
                }
                break;
        }
    }

    /**
     * Copies the event's tags into SearchTag items for the publish flow. The cache entry is set to
     * null first, so an event with no tags leaves no tags behind from an earlier run. Tags are
     * marked not deletable with delEnable "0" only when the event has no talent id.
     * trendsTypeLimit then picks the target: 1 is the single-image picker, 2 is the video picker
     * with mediaType 1, 3 is text publishing, and any other value is the full publish page.
     */
    private void startPublishActivity() {
        ArrayList<TopicShowDetailItem.ActivityTag> mtagList=detailItem.tagList;

        Cache.setTmp("activity_tags",null);
        if(tagList.size()>0) tagList.clear();
        for (TopicShowDetailItem.ActivityTag tag:mtagList) {
            SearchTag.Item tagItem=new SearchTag.Item();
            tagItem.setType(tag.type);
            tagItem.setId(tag.id);
            tagItem.setTitle(tag.title);
            if (StringUtil.isNullOrEmpty(detailItem.talentId)) {
                tagItem.setDelEnable("0");
            }
            tagList.add(tagItem);
        }
        if (tagList.size()>0) {
            Cache.setTmp("activity_tags",tagList);
        }

        //启动发布页面
        if (detailItem.trendsTypeLimit == 1)
        {
            //启动相册
            MediaPickerActivity.pickSingleImage(TopicShowDetailActivity.this);
        } else if (detailItem.trendsTypeLimit == 2)
        {
            // 直接启动视频选择模块
            Intent intent = new Intent(this, MediaPickerActivity.class);
            intent.putExtra("mediaType", 1);
            intent.putExtra("action", "com.sellevo.mocon.activity.PublishVideoActivity");
            startActivity(intent);
        } else if (detailItem.trendsTypeLimit == 3)
        {
            //启动文字发布
            Intent mIntent = new Intent(TopicShowDetailActivity.this, PublishPageActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("topic_show_activity_tag", detailItem);
            mIntent.putExtras(mBundle);
            // Same as the default branch, except that the disableLive extra turns off the live
            // option.
            mIntent.putExtra("disableLive",true);
            startActivity(mIntent);
        } else
        {
            //全部型
            Intent mIntent = new Intent(TopicShowDetailActivity.this, PublishPageActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("topic_show_activity_tag", detailItem);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // For request code 6667 with RESULT_OK, the mediaUrl extra opens the photo publish screen;
        // an empty path is ignored.
        if (requestCode == 6667 && resultCode == RESULT_OK)
        {
            String path = data.getStringExtra("mediaUrl");
            if (!TextUtils.isEmpty(path))
            {
                PublishPhotoActivity.showPublishPhotoActivity(this, path);
            }
        }
    }

    /**
     * Shows the floating button again after onClick hid it, for events that are not expired. It
     * also clears the two activity tag keys from the settings store each time the screen resumes,
     * and onDestroy does the same.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        //唤起浮动按钮在resume生命周期的时候
        if (detailItem != null && detailItem.isExpired == 0)
        {
            if (mFbtn != null)
            {
                mFbtn.setVisibility(View.VISIBLE);
            }
        }
        sp.removeKey("activity_tag_name");
        sp.removeKey("activity_tag_id");
    }

    /**
     * verticalOffset runs from 0 when expanded to minus the total scroll range when collapsed, so
     * percent runs from 0 to 1. For example, an offset of -300 with a range of 600 gives 0.5: the
     * info block is half transparent, the bar is transparent and the icons and title are white.
     * The solid white bar and the divider appear only at exactly 1.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {
        int maxScroll = appBarLayout.getTotalScrollRange();
        percent = (float) Math.abs(verticalOffset) / (float) maxScroll;
        mActivityInfoRoot.setAlpha(1 - percent);
        if (percent == 1){
            titlebar.setBackgroundResource(R.color.colorWhite);
            mTitleBarBg.setBackgroundResource(R.color.colorWhite);
            DividerLine.setVisibility(View.VISIBLE);
        }else{
            mTitleBarBg.setBackgroundResource(R.color.colorTransparent);
            titlebar.setBackgroundResource(R.color.colorTransparent);
            DividerLine.setVisibility(View.GONE);
        }
        if(percent>=0.66){
            //代表当前可以显示标题栏上显示
            titlebar.setLeftImage(R.drawable.ic_back_normal);
            titlebar.setRightImage(R.drawable.titlebar_sharebtn);
            mToolBarTitle.setTextColor(getResources().getColor(R.color.colorStaggerBottomBarbg));
            // Only the unfilled favorite icon follows the scroll; a favorited icon stays filled at
            // any offset.
            if(!favoriteSubscribed){
                titlebar.setCollectImage(R.drawable.icon_collect);
            }
        }else{
            titlebar.setLeftImage(R.drawable.ic_back_white);
            titlebar.setRightImage(R.drawable.titlebar_sharebtn_white);
            mToolBarTitle.setTextColor(Color.WHITE);
            if(!favoriteSubscribed){
                titlebar.setCollectImage(R.drawable.icon_collect_white);
            }
        }
    }

    /**
     * Fetches the event detail and handles three outcomes. A successful result with a non-null
     * item runs setData and shows the floating button if the event is not expired. A result with
     * success false shows the server message and closes the screen. A network error shows a
     * no-connection toast but leaves the screen open. The activity is passed as the request tag,
     * and the same object is later given to ApiClientHelper.dequeue in onDestroy.
     */
    private void getDetail(String activityId)
    {
        Log.e("TAG",ApiSetting.getActivityDetail(activityId)+"~~~");
        ApiClientHelper.getApi(ApiSetting.getActivityDetail(activityId), new TypeToken<TopicShowDetailItem>()
                {
                }, new Response.Listener<ApiResult<TopicShowDetailItem>>()
                {
                    @Override
                    public void onResponse(ApiResult<TopicShowDetailItem> result)
                    {
                        if (result.getSuccess())
                        {
                            detailItem = result.getResult();
                            if (detailItem != null)
                            {
                                setData();
                                if (mFbtn != null)
                                {
                                    if (detailItem.isExpired == 0)
                                    {
                                        //显示浮动按钮
                                        mFbtn.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else
                        {
                            ToastUtil.displayShortToastMsg(TopicShowDetailActivity.this, result.getMsg());
                            finish();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        ToastUtil.displayShortToastMsg(TopicShowDetailActivity.this, R.string.no_wan_line);
                    }
                }, this
        );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Uses the same tag that getDetail gave its request.
        ApiClientHelper.dequeue(this);
        sp.removeKey("activity_tag_name");
        sp.removeKey("activity_tag_id");
    }
}

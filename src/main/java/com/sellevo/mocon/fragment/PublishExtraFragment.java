/*
 * Holds the extra options of a publish screen: up to three tags, an address toggle, a paid price,
 * a location line and a set of share channels, which the hosting screen reads through public
 * fields and getPrice. onCreateView wires the tag, price, address and share views, restores tags
 * left in the temporary cache under "activity_tags", and starts a one-shot location lookup;
 * onViewCreated then binds the location text. Tags can come from the tag picker result, from
 * setTagView or from the joined-talent-tag request. Each of these paths appends to tagList and
 * calls initTags, which redraws the three fixed tag slots from that list.
 */
package com.sellevo.mocon.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.ChoosePoiActivity;
import com.sellevo.mocon.activity.PublishResBaseActivity;
import com.sellevo.mocon.activity.PublishTagSelectActivity;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.DialogLayout;
import com.sellevo.mocon.core.utils.SocialUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.database.cache.model.Cache;
import com.sellevo.mocon.location.LocationListener;
import com.sellevo.mocon.location.LocationService;
import com.sellevo.mocon.model.LocationInfo;
import com.sellevo.mocon.model.SearchTag;
import com.sellevo.mocon.model.TalentShowAboutTag;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PublishExtraFragment extends BaseFragment {

    /**
     * 标签
     */
    public ArrayList<SearchTag.Item> tagList = new ArrayList<>();
    /**
     * 标签视图集合
     */
    public LinkedHashMap<LinearLayout, TextView> tagMap = new LinkedHashMap<>();
    /***
     * 分享数据集合
     */
    public Map<Integer, ImageView> shareMap = new HashMap<>();
    /**
     * 标签与UI映射
     */
    public Map<LinearLayout, SearchTag.Item> tagIndexMap = new HashMap<>();

    /**
     * Opens the tag picker; initTags shows it only while tagList holds fewer than three tags.
     */
    View tagBtnView;

    /**
     * Icon for isAddress; each click swaps between the address_ok and address_no drawables.
     */
    ImageView addressBtn;

    /**
     * Shows the confirmed price followed by the 星币 unit, or is blank when no price is set.
     */
    TextView priceView;

    /**
     * Checking it opens the price dialog; unchecking clears both priceView and price.
     */
    private CheckBox payCB;

    /**
     * Created on the first check of payCB and reused afterwards; its OK and cancel callbacks are
     * installed again on each show.
     */
    DialogLayout dialog;

    /**
     * Set to true in onCreateView and flipped on each click of addressBtn; public so the hosting
     * screen can read it.
     */
    public boolean isAddress;

    /**
     * 位置
     */
    TextView mTvPoi;
    /**
     * Set only from the place picker's result, so it stays null until the user picks a place.
     */
    PoiInfo mPoiInfo;

    /**
     * Obtained in initShare and used there only to test whether QQ and WeChat are installed.
     */
    private UMShareAPI umShareAPI;

    /**
     * Both flags are taken once in initShare, and every later share-icon click reads them instead
     * of checking again.
     */
    private boolean isQQ = false;
    private boolean isWX = false;

    /**
     * Empty string means no price. It is set only when the dialog's OK is pressed with non-empty
     * input, and cleared when payCB is unchecked.
     */
    private String price = "";

    private AppGlobalSetting ags;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching to container; the fragment framework adds it.
        View parentView = inflater.inflate(R.layout.fragment_publish_extra, container, false);
        //添加标签
        tagBtnView = parentView.findViewById(R.id.tagBtn);
        tagBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of three matches the three tag slots in tagMap; at three or more, a
                // toast is shown instead of opening the picker.
                if (tagList.size() < 3) {
                    PublishTagSelectActivity.showPublishTagSelectActivity(getActivity());
                } else {
                    ToastUtil.displayShortToastMsg(getActivity(), "标签限制在3个以内");
                }
            }
        });
        addressBtn = (ImageView) parentView.findViewById(R.id.address_btn);

        priceView = (TextView) parentView.findViewById(R.id.publish_price_tv);
        payCB = (CheckBox) parentView.findViewById(R.id.publish_pay_cb);
        payCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showPay4TrendDialog();
                } else {
                    priceView.setText("");
                    price = "";
                }
            }
        });
        // Address inclusion starts switched on each time the view is created.
        isAddress = true;
        addressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAddress) {
                    addressBtn.setImageResource(R.drawable.address_no);
                    isAddress = false;
                } else {
                    addressBtn.setImageResource(R.drawable.address_ok);
                    isAddress = true;
                }
            }
        });
        //标签
        tagMap.put((LinearLayout) parentView.findViewById(R.id.tag1), (TextView) parentView.findViewById(R.id.tag1_text));
        // tagMap is a LinkedHashMap, so initTags fills slots tag1, tag2 and tag3 in insertion
        // order with tagList entries 0, 1 and 2.
        tagMap.put((LinearLayout) parentView.findViewById(R.id.tag2), (TextView) parentView.findViewById(R.id.tag2_text));
        tagMap.put((LinearLayout) parentView.findViewById(R.id.tag3), (TextView) parentView.findViewById(R.id.tag3_text));
        // Tags cached under "activity_tags" are restored into tagList and drawn. The key is then
        // cleared in the callback so they are read only once; onDestroy clears it as well.
        Cache.getTmpList("activity_tags", SearchTag.Item.class, new Cache.CacheCallback<ArrayList>() {
            @Override
            public void onCompleted(ArrayList obj) {
                // The cast relies on getTmpList having been given SearchTag.Item.class as the
                // element type.
                ArrayList<SearchTag.Item> tags = (ArrayList<SearchTag.Item>) obj;
                if (tags != null && tags.size() > 0) {
                    tagList.addAll(tags);
                    initTags();
                }
                Cache.setTmp("activity_tags", null);
            }
        });


        //分享
        shareMap.put(4, (ImageView) parentView.findViewById(R.id.qqzone));
        // Keys 0 to 4 are the numbers that initShare compares against each icon's parsed view tag
        // and the key it looks up for the default channel from SocialUtils.
        shareMap.put(1, (ImageView) parentView.findViewById(R.id.wechat));
        shareMap.put(2, (ImageView) parentView.findViewById(R.id.friend));
        shareMap.put(3, (ImageView) parentView.findViewById(R.id.qq));
        shareMap.put(0, (ImageView) parentView.findViewById(R.id.weibo));


        // initShare must run after shareMap is filled, because it attaches listeners by iterating
        // the map.
        initShare();
        locate();
        return parentView;
    }

    /**
     * OK with non-empty input stores it in price and priceView and closes; with empty input the
     * dialog stays open and a toast is shown. Cancel unchecks payCB unless both the typed input
     * and a previously confirmed price are non-empty, and that uncheck clears price through the
     * checkbox listener.
     */
    private void showPay4TrendDialog() {
        if (dialog == null) dialog = new DialogLayout(getActivity());
        dialog.show();
        if (!TextUtils.isEmpty(price)) {
            dialog.showInput1(price);
        }
        dialog.setTitle("提示");
        dialog.showInput1("请输入星币价格");
        dialog.setInput1AmountType();
        dialog.setViewHolderOkCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(dialog.getInput1Text())) {
                    ToastUtil.displayLongToastMsg(v.getContext(), "价格不能为空");
                } else {
                    price = dialog.getInput1Text();
                    // For an input of 50 the label reads 50星币.
                    priceView.setText(String.format("%s星币", price));
                    dialog.close();
                }
            }
        });

        dialog.setViewHolderCancelCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempPrice = dialog.getInput1Text();
                if (TextUtils.isEmpty(tempPrice) || TextUtils.isEmpty(price)) {
                    payCB.setChecked(false);
                }

                dialog.close();
            }
        });

    }

    /**
     * 根据标签ID和名称添加标签
     *
     * @param tagId
     * @param tagName
     */
    public void setTagView(int tagId, String tagName) {
        // Rejects a blank name or an id of zero or below; otherwise it appends a new item and
        // redraws. No duplicate or three-tag check is made here, so tagList can grow past three,
        // and initTags then draws only the first three.
        String tagIdStr = String.valueOf(tagId);
        if (StringUtil.isNullOrEmpty(tagName) || tagId <= 0 || StringUtil.isNullOrEmpty(tagIdStr)) {
            return;
        }
        SearchTag.Item item = new SearchTag.Item();
        item.setId(tagIdStr);
        item.setTitle(tagName);
        tagList.add(item);
        initTags();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10002 carries the picked place as a PoiInfo parcelable keyed by the class's
        // simple name; its name replaces the location text.
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            mPoiInfo = data.getParcelableExtra(PoiInfo.class.getSimpleName());
            mTvPoi.setText(mPoiInfo.name);
        }
        // Request code 0 carries a picked tag as tagId, title and type extras. A type of 6 or
        // above is refused while tagList already holds such a tag; for example, adding type 7 next
        // to a type-6 tag shows tag_conflict and returns without adding.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data.getIntExtra("type", 0) >= 6 && tagList.size() > 0) {
                for (SearchTag.Item item : tagList) {
                    if (item.getType() >= 6) {
                        ToastUtil.displayShortToastMsg(getActivity(), R.string.tag_conflict);
                        return;
                    }
                }
            }
            boolean isExist = false;
            SearchTag.Item tag = SearchTag.getItemInstance();
            tag.setId(data.getStringExtra("tagId"));
            tag.setTitle(data.getStringExtra("title"));
            tag.setType(data.getIntExtra("type", 0));
            // "0" is non-empty, so initTags shows the close icon and makes picked tags removable.
            tag.setDelEnable("0");
            // Duplicates are matched by title only: a tag whose title already exists is dropped
            // even if its id differs, and a blank title is dropped too.
            for (SearchTag.Item item : tagList) {
                if (item.getTitle().equals(tag.getTitle())) {
                    isExist = true;
                }
            }
            if (!isExist && !StringUtil.isNullOrEmpty(tag.getTitle())) {
                tagList.add(tag);
                initTags();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast throws if the fragment is hosted by any other activity; when the host's isShare
        // flag is set on resume, the host's next share step is started.
        PublishResBaseActivity publishResBaseActivity = (PublishResBaseActivity) getActivity();
        if (publishResBaseActivity.isShare) {
            publishResBaseActivity.shareNext();
        }
    }

    /**
     * 初始化分享数据
     */
    public void initShare() {
        // Each share icon gets a click handler that toggles its selected state. The handler parses
        // the icon's view tag as an integer: 3 and 4 need QQ installed, 1 and 2 need WeChat, and 0
        // has no install check.
        umShareAPI = UMShareAPI.get(getContext());
        isQQ = umShareAPI.isInstall(getActivity(), SHARE_MEDIA.QQ);
        isWX = umShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
        final Context context = getContext();
        for (Map.Entry<Integer, ImageView> entry : shareMap.entrySet()) {
            entry.getValue().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each icon must carry a numeric view tag, since the parsed number decides
                    // which app is required.
                    Integer tag = new Integer(v.getTag().toString());
                    if (tag == 4 && !isQQ) {
                        ToastUtil.displayShortToastMsg(context, "未安装QQ");
                        return;
                    }
                    if (tag == 3 && !isQQ) {
                        ToastUtil.displayShortToastMsg(context, "未安装QQ");
                        return;
                    }
                    if ((tag == 2 || tag == 1) && !isWX) {
                        ToastUtil.displayShortToastMsg(context, "未安装微信");
                        return;
                    }
                    if (((ImageView) v).isSelected()) {
                        ((ImageView) v).setSelected(false);
                    } else {
                        ((ImageView) v).setSelected(true);
                    }
                }
            });
        }
        // A result of -1 means no default; any other value is used directly as a shareMap key to
        // preselect that icon.
        int shareType = SocialUtils.getDefaultSharingChannel(getActivity());
        if (shareType != -1) {
            shareMap.get(shareType).setSelected(true);
        }
    }

    /**
     * 绑定标签
     */
    private void initTags() {
        //先全部设置为隐藏的
        for (final Map.Entry<LinearLayout, TextView> entry : tagMap.entrySet()) {
            // Every slot is hidden first and tagIndexMap is rebuilt, then slot i shows tagList
            // entry i while i is below the list size. For example, two tags make tag1 and tag2
            // visible, leave tag3 hidden and keep the add button visible.
            entry.getKey().setVisibility(View.GONE);
        }
        int size = tagList.size();
        // Clearing drops mappings for slots that are no longer filled, so a removal click cannot
        // find a stale item.
        if (tagIndexMap.size() > 0) {
            tagIndexMap.clear();
        }
        int index = 0;//逐个赋值
        for (final Map.Entry<LinearLayout, TextView> entry : tagMap.entrySet()) {
            if (index < size) {
                LinearLayout tagParent = null;
                ImageView iv_close = null;

                final SearchTag.Item item = tagList.get(index);
                tagIndexMap.put(entry.getKey(), item);

                tagParent = entry.getKey();
                if (tagParent != null) {
                    tagParent.setVisibility(View.VISIBLE);
                    // Child 1 of each slot layout is taken as its close icon.
                    iv_close = (ImageView) tagParent.getChildAt(1);
                }

                // Null or empty delEnable marks a fixed tag: its close icon is hidden and no
                // removal listener is set here.
                if (StringUtil.isNullOrEmpty(item.getDelEnable())) {//隐藏关闭按钮
                    if (iv_close != null) {
                        iv_close.setVisibility(View.GONE);
                    }
                } else { //添加点击事件
                    if (iv_close != null) {
                        iv_close.setVisibility(View.VISIBLE);
                    }

                    // Clicking a removable slot removes its mapped item from tagList, hides only
                    // that slot and shows the add button, without redrawing the other slots.
                    entry.getKey().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tagList.remove(tagIndexMap.get(entry.getKey()));
                            entry.getKey().setVisibility(View.GONE);
                            tagBtnView.setVisibility(View.VISIBLE);
                        }
                    });
                }
                entry.getValue().setText(item.getTitle());
                index++;
            }
        }
        // Matches the limit in the tag button's click handler.
        if (tagList.size() < 3) {
            tagBtnView.setVisibility(View.VISIBLE);
        } else {
            tagBtnView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests queued under this fragment, such as the joined-talent-tag
        // request, and clears the cached tags.
        ApiClientHelper.dequeue(this);
        Cache.setTmp("activity_tags", null);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(View view) {
        // poi
        mTvPoi = (TextView) view.findViewById(R.id.tv_poi);
        // Shows the last known province and city separated by a space, skipping a blank part; a
        // blank city leaves the province followed by a trailing space.
        mTvPoi.setOnClickListener(mOnClickListener);
        LocationInfo loc = LocationService.getInstance().getLocationResult();
        if (loc != null) {
            StringBuilder sb = new StringBuilder();
            if (!StringUtil.isNullOrEmpty(loc.getProvince())) {
                sb.append(loc.getProvince());
            }
            sb.append(" ");
            if (!StringUtil.isNullOrEmpty(loc.getCity())) {
                sb.append(loc.getCity());
            }
            mTvPoi.setText(sb.toString());
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The place picker is started with this fragment as the result target.
            if (v == mTvPoi) {
                ChoosePoiActivity.showChoosePoiActivity(PublishExtraFragment.this);
            }
        }
    };

    private void locate() {
        // Stops the service after the first success or failure, so this call updates the text at
        // most once, in the same province-space-city form as initUI.
        LocationService.getInstance().start(new LocationListener() {

            @Override
            public void onSuccess(LocationInfo info) {
                StringBuilder sb = new StringBuilder();
                if (!StringUtil.isNullOrEmpty(info.getProvince())) {
                    sb.append(info.getProvince());
                }
                sb.append(" ");
                if (!StringUtil.isNullOrEmpty(info.getCity())) {
                    sb.append(info.getCity());
                }
                mTvPoi.setText(sb.toString());
                LocationService.getInstance().stop();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LocationService.getInstance().stop();
            }
        });
    }


    private void getJoinedTalentTag() {
        // Appends each joined talent tag with its own delEnable, then redraws. A failed result
        // shows its message, a network error shows a toast, and an empty list changes nothing. The
        // request is queued under this fragment so that onDestroy can cancel it.
        ApiClientHelper.getApi(ApiSetting.getMyJoinedTalentTag(), new TypeToken<ArrayList<TalentShowAboutTag>>() {
        }, new Response.Listener<ApiResult<ArrayList<TalentShowAboutTag>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<TalentShowAboutTag>> result) {
                if (!result.success) {
                    ToastUtil.displayLongToastMsg(getActivity(), result.getMsg());
                } else if (result.getResult() != null && result.getResult().size() > 0) {
                    ArrayList<TalentShowAboutTag> mTagList = result.getResult();
                    for (TalentShowAboutTag tag : mTagList) {
                        SearchTag.Item tagItem = new SearchTag.Item();
                        tagItem.setTitle(tag.title);
                        tagItem.setType(tag.type);
                        tagItem.setId(tag.id);
                        tagItem.setDelEnable(tag.delEnable);
                        tagList.add(tagItem);
                    }
                    initTags();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.displayShortToastMsg(getActivity(), "网络不给力");
            }
        }, this);
    }


    /**
     * Returns an empty string when no price has been confirmed.
     */
    public String getPrice(){
        return price;
    }
}

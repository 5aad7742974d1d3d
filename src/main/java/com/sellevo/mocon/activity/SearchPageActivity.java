/*
 * A search screen that swaps one results area between three states as the search box changes: an
 * idle state (stored history plus a two-column grid of hot tags), a suggestion list while the user
 * types, and a result state with matching users and tags. Every state change first calls
 * ViewHolder.init to empty all panels, then issues requests through ApiClientHelper tagged with
 * this activity. The shared isEditSearch flag tells the text watcher whether a text change means
 * typing (suggestions) or a picked term (full search). Up to three recent terms are kept as a JSON
 * list in AppGlobalSetting.
 */
package com.sellevo.mocon.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.application.HuabanApplication;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.OperateTag;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.NameAndLevelLayout;
import com.sellevo.mocon.model.SearchPerson;
import com.sellevo.mocon.model.SearchTag;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;

public class SearchPageActivity extends BaseActivity {

    /**
     * Key under which the search history JSON is stored in AppGlobalSetting; it is the class's
     * simple name, so renaming the class starts a fresh, empty history.
     */
    private static String SEARCH_HISTORY_KEY = SearchPageActivity.class.getSimpleName();

    private InputMethodManager imm;
    /**
     * True means the next text change came from typing and should fetch suggestions. Click
     * handlers set it to false just before calling setText, so afterTextChanged runs a full search
     * instead and then sets it back to true.
     */
    private boolean isEditSearch = true;
    private LocalBroadcastManager lbm;
    private BroadcastReceiver broadcastReceiver;
    private ViewHolder viewHolder;
    private AppGlobalSetting ags;

    /**
     * One span object reused by getTipText for every highlighted match.
     */
    private ForegroundColorSpan fcs;
    /**
     * Keyword passed in the launching intent under "keyword"; it becomes the search box hint and
     * is cleared to "" once the box is emptied, so later hot-tag responses stop resetting the
     * hint.
     */
    String searchKeyword;
    /**
     * Counts empty replies across the two result requests (users and tags). Whichever request has
     * items sets it to 0; an empty reply shows the empty layout only if the count is already 1 or
     * more, and otherwise raises it.
     */
    private int noResultTag=0;//代用是否搜索到结果

    /**
     * Builds the screen in a fixed order: the layout must be set before ViewHolder is created
     * because its constructor looks up views, and the receiver and other fields must exist before
     * intNoWordView fires its first request.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // Must stay after setContentView, since the ViewHolder constructor resolves every view
        // with findViewById.
        viewHolder = new ViewHolder();

        searchKeyword=getIntent().getStringExtra("keyword");
        HBLog.e("yxq","获取道的关键词："+searchKeyword);

        fcs = new ForegroundColorSpan(Color.parseColor("#e72668"));

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        ags = new AppGlobalSetting(HuabanApplication.getInstance().getApplicationContext());

        lbm = LocalBroadcastManager.getInstance(this);
        // Re-runs the full search for the current box text when the profile-change broadcast
        // arrives, so follow state and counts are refreshed; an empty box is ignored.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String words = viewHolder.searchText.getText().toString();
                if(!StringUtil.isNullOrEmpty(words)) {
                    initResultView(words);
                }
            }
        };
        lbm.registerReceiver(broadcastReceiver, new IntentFilter("com.sellevo.mocon.core.model.userProfile.broadcast.change"));

        // Starts in the idle state: history plus hot tags.
        intNoWordView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate; dequeue drops pending requests tagged
        // with this activity so their callbacks do not touch a destroyed screen.
        lbm.unregisterReceiver(broadcastReceiver);
        ApiClientHelper.dequeue(this);
    }

    /**
     * Shows the idle state. History rows are built at once from local storage; the hot-tag grid is
     * built later in the network callback.
     */
    private void intNoWordView(){
        viewHolder.init();

        // Null when nothing has been stored or after the history was cleared; in that case neither
        // history rows nor the clear button are shown.
        ArrayList<String> history = getHistory();
        if(history != null){
            for(final String str : history){
                View v = getLayoutInflater().inflate(R.layout.item_search_tag, null);

                TextView tv = (TextView) v.findViewById(R.id.item_search_tag_text);
                tv.setText(str);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the coming setText as a chosen term so the text watcher runs a
                        // full search rather than suggestions.
                        isEditSearch = false;

                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        viewHolder.searchText.setText(str);
                    }
                });

                viewHolder.historyLayout.addView(v);
                viewHolder.historyLayout.setVisibility(View.VISIBLE);
            }
            viewHolder.clearHistoryView.setVisibility(View.VISIBLE);
        }

        // Asks for hot tags with arguments 0 and 8; the reply fills the two-column grid below.
        ApiClientHelper.getApi(ApiSetting.getHotTags(0, 8),new TypeToken<ArrayList<OperateTag>>(){}, new Response.Listener<ApiResult<ArrayList<OperateTag>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<OperateTag>> response) {
                if(!response.success){
                    ToastUtil.displayLongToastMsg(SearchPageActivity.this,response.getMsg());
                }else {

                    // The reply may come after the user has started typing; the grid is built only
                    // if the box is still empty, so it never overlays suggestions or results.
                    String words = viewHolder.searchText.getText().toString();
                    if(StringUtil.isNullOrEmpty(words)) {

                        ArrayList<OperateTag> tagList = response.getResult();
                        if (tagList != null && tagList.size() > 0) {

                            // When the intent keyword contains '#', the default-word string and
                            // every '#' are stripped before it is used as the hint; without '#' it
                            // is shown as given.
                            if(!StringUtil.isNullOrEmpty(searchKeyword)){
                                if(searchKeyword.contains("#")){
                                    searchKeyword=searchKeyword.replace(getResources().getString(R.string.search_default_word),"").replace("#","");
                                }
                                HBLog.e("yxq","keyword===="+searchKeyword);
                                viewHolder.searchText.setHint(searchKeyword);
                            }

                            // Lays tags out two per row with 1-pixel dividers. Example with 5
                            // tags: i=0 starts row A, i=1 adds a vertical divider and a cell and
                            // closes row A with a line, i=2 and i=3 do the same for row B, i=4
                            // starts row C, which the odd-count check adds after the loop.
                            int s = tagList.size();
                            LinearLayout l = null;

                            //网格顶部的横线
                            View line_top = new View(SearchPageActivity.this);
                            LinearLayout.LayoutParams topLinePm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            line_top.setLayoutParams(topLinePm);
                            line_top.setBackgroundResource(R.color.background_material_light);
                            viewHolder.tagListGridLayout.addView(line_top);

                            for(int i = 0; i < s; ++ i){
                                final OperateTag tag = tagList.get(i);

                                // Even index opens a new row; odd index puts a vertical divider
                                // before the second cell. The row variable l carries the open row
                                // from the even step into the odd step.
                                if(i % 2 == 0){
                                    l = new LinearLayout(SearchPageActivity.this);
                                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    l.setLayoutParams(p);
                                    l.setOrientation(LinearLayout.HORIZONTAL);
                                }else {
                                    View line_v = new View(SearchPageActivity.this);
                                    LinearLayout.LayoutParams linePm = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                                    line_v.setLayoutParams(linePm);
                                    line_v.setBackgroundResource(R.color.background_material_light);
                                    l.addView(line_v);
                                }

                                // Each cell is given weight 1 and width 0, so two cells split the
                                // row evenly and a lone cell in the last row takes the full width.
                                LinearLayout l0 = new LinearLayout(SearchPageActivity.this);
                                LinearLayout.LayoutParams p0 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                                p0.weight = 1;
                                l0.setLayoutParams(p0);

                                TextView t = new TextView(SearchPageActivity.this);
                                LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(SearchPageActivity.this, 44));
                                t.setLayoutParams(tp);
                                t.setSingleLine(true);
                                t.setGravity(Gravity.CENTER);
                                t.setTextSize(14);
                                t.setBackgroundResource(R.color.white);

                                t.setText(tag.getName());

                                t.setTextColor(Color.parseColor("#413b4b"));
                                l0.addView(t);

                                l0.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the tag page with mode 2 for a hot tag; the tag
                                        // result list uses mode 1 for the same activity.
                                        TagResultActivity.showTagResultActivity(SearchPageActivity.this, 2, tag.getId(), tag.getName());
                                    }
                                });

                                l.addView(l0);

                                // An odd index completes the row, so the row and the line beneath
                                // it are added here.
                                if (i % 2 == 1){
                                    viewHolder.tagListGridLayout.addView(l);
                                    //每行下方的横线
                                    View line_y = new View(SearchPageActivity.this);
                                    LinearLayout.LayoutParams ylinePm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                    line_y.setLayoutParams(ylinePm);
                                    line_y.setBackgroundResource(R.color.background_material_light);
                                    viewHolder.tagListGridLayout.addView(line_y);

                                }
                            }
                            // With an odd tag count the last row has one cell and was never added
                            // inside the loop; it gets no bottom line.
                            if (s % 2 == 1) {
                                viewHolder.tagListGridLayout.addView(l);
                            }

                            viewHolder.tagTitleView.setText("搜索昵称,猫空ID,标签");
                            viewHolder.tagTitleView.setVisibility(View.VISIBLE);
                            viewHolder.tagListGridLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.displayShortToastMsg(SearchPageActivity.this,"网络不给力");
            }
        },this);
    }

    /**
     * Suggestion state: clears all panels and asks for up to 5 suggestions for the trimmed text.
     */
    private void initEditWordView(final String word){

        viewHolder.init();

        ApiClientHelper.getApi(ApiSetting.searchSuggest(word.trim(), 5),new TypeToken<ArrayList<String>>(){}, new Response.Listener<ApiResult<ArrayList<String>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<String>> response) {
                if(!response.success){
                    ToastUtil.displayLongToastMsg(SearchPageActivity.this,response.getMsg());
                }else {

                    ArrayList<String> arr = response.getResult();
                    if(arr != null && arr.size() > 0){
                        for(final String words : response.getResult()){
                            View v = getLayoutInflater().inflate(R.layout.item_search_tip, null);
                            TextView tipTextView = (TextView) v.findViewById(R.id.item_search_tip_text);
                            // Highlighting uses the untrimmed word the user typed, while the
                            // request used the trimmed form.
                            tipTextView.setText(getTipText(words, word));

                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same hand-off as for history rows: the setText below
                                    // triggers a full search, and the cursor is hidden until the
                                    // box is tapped again.
                                    isEditSearch = false;

                                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    viewHolder.searchText.setText(words);
                                    viewHolder.searchText.setCursorVisible(false);
                                }
                            });

                            // Inserting each row at index 0 lists the suggestions in reverse of
                            // the order the server returned.
                            viewHolder.tipListLayout.addView(v, 0);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.displayShortToastMsg(SearchPageActivity.this,"网络不给力");
            }
        },this);
    }

    /**
     * Builds the suggestion label, walking text for non-overlapping occurrences of keywords and
     * setting the shared fcs span at each one. keywords must be non-empty: with length 0, indexOf
     * would return the same index forever and the loop would never end.
     */
    private SpannableStringBuilder getTipText(String text, String keywords){
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        int index = 0;
        int len = keywords.length();
        // Example: text "catcat", keywords "cat": index 0 sets a span at 0–3 and moves to 3, index
        // 3 sets a span at 3–6 and moves to 6, then indexOf returns -1 and the loop stops.
        while (true){
            index = text.indexOf(keywords, index);
            if(index < 0){
                break;
            }

            ssb.setSpan(fcs, index, index + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index += len;
        }
        return ssb;
    }

    /**
     * Result state: clears panels, saves the term to history, then sends two independent requests,
     * for users and for tags. They may return in either order and share noResultTag to decide when
     * to show the empty layout.
     */
    private void initResultView(String keyword){
        viewHolder.init();

        // The term is saved before any request runs, so a search is recorded even if both requests
        // fail.
        setHistory(keyword);

        final String word = keyword;

        // Asks for users with arguments 0 and 5; at most four are shown, as the slot count below
        // limits it.
        ApiClientHelper.getApi(ApiSetting.searchPerson(word.trim(), 0, 5),new TypeToken<SearchPerson>(){}, new Response.Listener<ApiResult<SearchPerson>>() {
            @Override
            public void onResponse(ApiResult<SearchPerson> response) {
                if(!response.success){
                    ToastUtil.displayLongToastMsg(SearchPageActivity.this,response.getMsg());
                }else {
                    SearchPerson sp = response.getResult();
                    if(sp != null && sp.getItems() != null && sp.getItems().size() >  0){
                        noResultTag=0;
                        viewHolder.emptyLayout.setVisibility(View.GONE);

                        int size = sp.getItems().size();

                        // An exact, case-sensitive match between the untrimmed search word and the
                        // first user's nickname makes that user a detailed card instead of a small
                        // slot.
                        boolean match = word.equals(sp.getItems().get(0).getNickname());

                        // Caps the loop at the four preset slots. With a match, slot indexes shift
                        // down by one, so only three small slots can be filled.
                        int len = Math.min(viewHolder.userList.size(), sp.getItems().size());
                        for(int i = 0 ; i < len; ++ i){
                            final UserProfile user = sp.getItems().get(i);

                            // The detailed card is inflated from the fans-list row layout; its
                            // description is hidden and the post and fan counts are shown instead.
                            if(i == 0 && match){
                                View v = getLayoutInflater().inflate(R.layout.item_fans_list, null);
                                CircleImageView imageview= (CircleImageView) v.findViewById(R.id.fans_headimg);
                                imageview.setIsShowVip(user.vSign);
                                Glide.with(getApplicationContext())
                                        .load(user.getAvatarBySize120())
                                        .asBitmap()
                                        .placeholder(R.drawable.default_head_60x60)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .animate(R.anim.fade_in_image)
                                        .into(imageview);

                                NameAndLevelLayout nameAndLevelLayout = (NameAndLevelLayout) v.findViewById(R.id.name_and_level_root);
                                nameAndLevelLayout.setUserName(StringUtil.getLimitLenthString(user.getNickname()),14,R.color.colorStaggerBottomBarbg);
                                nameAndLevelLayout.setUserLevel(user.grade);

                                v.findViewById(R.id.fans_content).setVisibility(View.GONE);
                                v.findViewById(R.id.count_layout).setVisibility(View.VISIBLE);

                                ((TextView) v.findViewById(R.id.trend_count)).setText("动态:" + user.trendNum);
                                ((TextView) v.findViewById(R.id.fans_count)).setText("粉丝:" + user.fansNum);

                                final ImageView addbt = (ImageView) v.findViewById(R.id.fans_btn_add);
                                final ImageView delbt = (ImageView) v.findViewById(R.id.fans_btn_del2);

                                // Both follow buttons start hidden; the check near the end of this
                                // branch shows one of them unless the user is the viewer.
                                addbt.setVisibility(View.GONE);
                                delbt.setVisibility(View.GONE);


                                v.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UserHomePageActivity.showUserHomePageActivity(SearchPageActivity.this, user.id);
                                    }
                                });

                                addbt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v){

                                        // Following swaps the buttons only on success and then
                                        // asks LoginManager to refresh the viewer's profile; a
                                        // failed reply leaves the buttons unchanged and shows the
                                        // server message.
                                        ApiClientHelper.getApi(ApiSetting.followUser(user.id),new TypeToken<Integer>(){}, new Response.Listener<ApiResult<Integer>>() {
                                            @Override
                                            public void onResponse(ApiResult<Integer> response) {
                                                if(!response.success){
                                                    ToastUtil.displayLongToastMsg(SearchPageActivity.this,response.getMsg());
                                                }else {
                                                    addbt.setVisibility(View.GONE);
                                                    delbt.setVisibility(View.VISIBLE);

                                                    LoginManager.refreshUserProfile(SearchPageActivity.this);
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                ToastUtil.displayShortToastMsg(SearchPageActivity.this,"网络不给力");
                                            }
                                        },SearchPageActivity.this);

                                    }
                                });

                                delbt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v){

                                        // Mirror of the follow action: on success the unfollow
                                        // button gives way to the follow button again.
                                        ApiClientHelper.getApi(ApiSetting.unFollowUser(user.id),new TypeToken<Integer>(){}, new Response.Listener<ApiResult<Integer>>() {
                                            @Override
                                            public void onResponse(ApiResult<Integer> response) {
                                                if(!response.success){
                                                    ToastUtil.displayLongToastMsg(SearchPageActivity.this,response.getMsg());
                                                }else {

                                                    delbt.setVisibility(View.GONE);
                                                    addbt.setVisibility(View.VISIBLE);

                                                    LoginManager.refreshUserProfile(SearchPageActivity.this);
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                ToastUtil.displayShortToastMsg(SearchPageActivity.this, "网络不给力");
                                            }
                                        }, SearchPageActivity.this);

                                    }
                                });

                                // Neither button is shown for the viewer's own profile; otherwise
                                // the one that matches the current follow state is shown.
                                if (!user.isSelfObj()){
                                    if (user.isFollowed()){
                                        delbt.setVisibility(View.VISIBLE);
                                    }else {
                                        addbt.setVisibility(View.VISIBLE);
                                    }
                                }

                                viewHolder.userTagLayout.addView(v);
                            }else {

                                // With a match, item i goes to slot i-1, because item 0 became the
                                // detailed card. Example: 5 items with a match fill slots 0–2 from
                                // items 1–3, and slot 3 stays invisible.
                                ViewHolder.UserViewHolder userViewHolder = viewHolder.userList.get(match ? i - 1 : i);

                                userViewHolder.headimgView.setIsShowVip(user.vSign);
                                Glide.with(getApplicationContext())
                                        .load(user.getAvatarBySize120())
                                        .asBitmap()
                                        .placeholder(R.drawable.default_head_60x60)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .animate(R.anim.fade_in_image)
                                        .into(userViewHolder.headimgView);
                                userViewHolder.nameView.setText(user.getNickname());

                                userViewHolder.view.setVisibility(View.VISIBLE);
                            }
                        }

                        viewHolder.userTagLayout.setVisibility(View.VISIBLE);

                        // The "more users" entry appears when there is anything beyond a lone
                        // matched card: two or more users, or one user who was not an exact match.
                        if(size > 1 || (!match && size == 1)){
                            viewHolder.userListLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the full user list in mode 3 with the untrimmed word.
                                    FansListActivity.showFansListActivity(SearchPageActivity.this, 3, word);
                                }
                            });

                            viewHolder.userListLayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // First empty reply only raises the counter. A second empty reply in a row
                        // shows the empty layout and resets the counter to 0.
                        if(noResultTag>=1){
                            noResultTag=0;
                            viewHolder.emptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            noResultTag++;
                        }

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.displayShortToastMsg(SearchPageActivity.this,"网络不给力");
            }
        },this);

        // Asks for up to 10 tags matching the trimmed word.
        ApiClientHelper.getApi(ApiSetting.searchTag(word.trim(), 10),new TypeToken<SearchTag>(){}, new Response.Listener<ApiResult<SearchTag>>() {
            @Override
            public void onResponse(ApiResult<SearchTag> response) {
                if(!response.success){
                    ToastUtil.displayLongToastMsg(SearchPageActivity.this,response.getMsg());
                }else {
                    SearchTag st = response.getResult();

                    // Any tag result clears the counter and hides the empty layout, even if the
                    // user request already showed it.
                    if(st != null && st.getItems() != null && st.getItems().size() > 0) {
                        noResultTag=0;
                        viewHolder.emptyLayout.setVisibility(View.GONE);

                        for(final SearchTag.Item item : st.getItems()){
                            View v = getLayoutInflater().inflate(R.layout.item_search_tag, null);
                            TextView tv = (TextView) v.findViewById(R.id.item_search_tag_text);
                            tv.setText(item.getTitle());

                            tv = (TextView) v.findViewById(R.id.item_search_tag_count);
                            // Fills the count placeholder with the tag's trendNum, e.g. 12 gives
                            // "12 条内容".
                            tv.setText("{count} 条内容".replace("{count}", Integer.toString(item.getTrendNum())));

                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the tag page with mode 1, unlike the hot-tag grid's
                                    // mode 2.
                                    TagResultActivity.showTagResultActivity(SearchPageActivity.this, 1, item.getId(), item.getTitle());
                                }
                            });

                            viewHolder.tagListLayout.addView(v);
                        }

                        viewHolder.tagListLayout.setVisibility(View.VISIBLE);
                    }else{
                        // Same two-step empty rule as in the user reply; with noResultTag shared,
                        // the layout appears on whichever empty reply arrives second.
                        if(noResultTag>=1){
                            noResultTag=0;
                            viewHolder.emptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            noResultTag++;
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.displayShortToastMsg(SearchPageActivity.this,"网络不给力");
            }
        },this);

    }

    /**
     * Puts keyword at the front of the stored list and keeps at most three entries. Example:
     * ["a","b","c"] with "d" drops "c" and gives ["d","a","b"]; with "b" it drops "c", removes "b"
     * and gives ["b","a"].
     */
    private void setHistory(String keyword){
        String jsonStr = ags.getStringGlobalItem(SEARCH_HISTORY_KEY, null);
        ArrayList<String> list = new ArrayList<String>();

        Gson gson = new Gson();

        // Nothing stored yet (or cleared), so the list starts with just this term.
        if(StringUtil.isNullOrEmpty(jsonStr)){
            list.add(keyword);
        }else {
            // Gson parses a JSON array of strings into String elements, so contains and remove
            // below compare by string value.
            list = gson.fromJson(jsonStr, ArrayList.class);

            // The size limit is enforced before the duplicate check, so the last entry is dropped
            // whenever the list already holds three.
            if(list.size() >= 3){
                list.remove(list.size() - 1);
            }
            if(list.contains(keyword)){
                list.remove(keyword);
            }
            list.add(0, keyword);
        }

        ags.setStringGlobalItem(SEARCH_HISTORY_KEY, gson.toJson(list));
    }

    /**
     * Returns the stored terms newest first, or null when the key is absent or empty.
     */
    private ArrayList<String> getHistory(){
        String jsonStr = ags.getStringGlobalItem(SEARCH_HISTORY_KEY, null);
        if(!StringUtil.isNullOrEmpty(jsonStr)){
            Gson gson = new Gson();
            return gson.fromJson(jsonStr, ArrayList.class);
        }else {
            return null;
        }
    }

    /**
     * Removes the key, so getHistory returns null and setHistory starts a new list.
     */
    private void clearHistory(){
        ags.removeKey(SEARCH_HISTORY_KEY);
    }


    /**
     * Closes the screen with a fade instead of the default transition; the close button routes
     * here too.
     */
    @Override
    public void onBackPressed(){
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Holds every view of the search layout and the listeners that drive the state changes. As an
     * inner class it calls the activity's findViewById, so it must be built after setContentView.
     */
    class ViewHolder{
        LinearLayout view;

        EditText searchText;
        ImageView clearView;
        TextView closeView;

        LinearLayout tagListLayout;
        LinearLayout tagListGridLayout;
        TextView tagTitleView;

        LinearLayout tipListLayout;

        LinearLayout userTagLayout;
        LinearLayout userListLayout;
        private ArrayList<UserViewHolder> userList;

        private LinearLayout historyLayout;
        private TextView clearHistoryView;
        TextView tvEmpty;//列表空数据提示View
        LinearLayout emptyLayout;//列表空数据布局

        @SuppressLint("ClickableViewAccessibility")
        public ViewHolder(){

            view = (LinearLayout) findViewById(R.id.activity_search);

            searchText = (EditText) findViewById(R.id.search_text);
            searchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchText.setCursorVisible(true);
                }
            });
            // The keyboard's search action runs a full search on the box text, or on the hint when
            // the box is empty; for a null hint, getHint().toString() would throw.
            searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String words = viewHolder.searchText.getText().toString();
                        if(!StringUtil.isNullOrEmpty(words)) {
                            initResultView(words);
                        }else {
                            initResultView(viewHolder.searchText.getHint().toString());
                        }
                    }

                    // Returning false leaves the action to the default handling as well.
                    return false;
                }
            });
            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    HBLog.e("addTextChangedListener","beforeTextChanged");
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    HBLog.e("addTextChangedListener","onTextChanged");
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Chooses the next state: an empty box returns to idle, and otherwise
                    // isEditSearch picks suggestions or a full search. It runs on every change, so
                    // each keystroke starts a new suggestion request.
                    String words = viewHolder.searchText.getText().toString();
                    if(StringUtil.isNullOrEmpty(words)) {
                        viewHolder.clearView.setVisibility(View.GONE);

                        searchKeyword="";

                        intNoWordView();
                    }else {
                        viewHolder.clearView.setVisibility(View.VISIBLE);

                        if(isEditSearch){
                            initEditWordView(words);
                        }else {
                            initResultView(words);
                            // Re-armed here so the next typed character goes back to suggestions.
                            isEditSearch = true;
                        }
                    }
                }
            });

            clearView = (ImageView) findViewById(R.id.search_clear_bt);
            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting isEditSearch to true before clearing the text means the empty-text
                    // branch runs, and typing afterwards shows suggestions again.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    isEditSearch = true;

                    searchText.setText("");
                }
            });

            closeView = (TextView) findViewById(R.id.search_close_bt);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            tagTitleView = (TextView) findViewById(R.id.search_tag_title);
            tagListLayout = (LinearLayout) findViewById(R.id.search_tag_list);
            tagListGridLayout = (LinearLayout) findViewById(R.id.search_tag_list_grid);
            tipListLayout = (LinearLayout) findViewById(R.id.search_tip_list);
            userTagLayout = (LinearLayout) findViewById(R.id.search_user_tag);
            userListLayout = (LinearLayout) findViewById(R.id.search_user_list_bt);

            userList = new ArrayList<>();
            userList.add(new UserViewHolder(R.id.search_user1, R.id.search_user_headimg1, R.id.search_user_name1));
            userList.add(new UserViewHolder(R.id.search_user2, R.id.search_user_headimg2, R.id.search_user_name2));
            userList.add(new UserViewHolder(R.id.search_user3, R.id.search_user_headimg3, R.id.search_user_name3));
            userList.add(new UserViewHolder(R.id.search_user4, R.id.search_user_headimg4, R.id.search_user_name4));
            historyLayout = (LinearLayout) findViewById(R.id.search_history_list);
            clearHistoryView = (TextView) findViewById(R.id.search_tag_clear_history_bt);
            // Clears stored history and the rows on screen; the clear button itself stays visible
            // until the next init.
            clearHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearHistory();
                    viewHolder.historyLayout.removeAllViews();
                }
            });

            emptyLayout= (LinearLayout) findViewById(R.id.ll_empty);
            tvEmpty= (TextView) findViewById(R.id.tv_empty_list);
        }

        /**
         * Resets every panel to hidden or empty. Each state method calls this first, so panels
         * from the previous state never mix with the new one.
         */
        public void init(){

            emptyLayout.setVisibility(View.GONE);

            tagTitleView.setText("");
            tagTitleView.setVisibility(View.GONE);
            tagListLayout.removeAllViews();
            tagListGridLayout.removeAllViews();
            tipListLayout.removeAllViews();
            userTagLayout.removeAllViews();
            userListLayout.setVisibility(View.GONE);
            tvEmpty.setText(R.string.no_list_search);
            // User slots are made invisible, not gone, so they keep their layout space.
            for(UserViewHolder userViewHolder : userList){
                userViewHolder.init();
            }
            historyLayout.removeAllViews();
            clearHistoryView.setVisibility(View.GONE);
        }

        /**
         * Binds one of the four preset user slots in the layout, looked up by the three resource
         * ids passed in.
         */
        class UserViewHolder{
            LinearLayout view;
            CircleImageView headimgView;
            TextView nameView;

            public UserViewHolder(int user, int headimg, int name){
                view = (LinearLayout) findViewById(user);
                headimgView = (CircleImageView) findViewById(headimg);
                nameView = (TextView) findViewById(name);
            }

            public void init(){
                // INVISIBLE keeps the slot's space, so filled slots stay in fixed positions.
                view.setVisibility(View.INVISIBLE);
                nameView.setText("");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //友盟页面统计
        MobclickAgent.onPageStart(getClass().getSimpleName());

    }

    @Override
    protected void onPause() {
        super.onPause();

        //友盟页面统计
        MobclickAgent.onPageEnd(getClass().getSimpleName());

    }
}

/*
 * Shows a design-draft page: a collapsing app bar with a slideshow, a share action and a back
 * button, and a paged list below it whose header holds an attendee count, an enroll button and a
 * row of schedule steps. The activity hands itself to the list as its SampleActionListener, so the
 * list calls back into fetchData, createItemViewHolder and bindData. onOffsetChanged ties the app
 * bar's collapse to the toolbar title's opacity and to the title bar and status bar backgrounds.
 * Each list row holds its own horizontal list backed by a DraftShowAdapter.
 */
package com.sellevo.mocon.activity.draft;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.ui.ShareLayout;
import com.sellevo.mocon.view.SlideShowView;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.umeng.analytics.MobclickAgent;

/**
 * Draft
 * 设计稿
 */

public class DraftActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, PagingRecyclerView.SampleActionListener {

    SlideShowView slideshowView;
    PagingRecyclerView contentRv;
    private ViewGroup mTitleBarBg;
    private TextView mToolBarTitle;
    private AppBarLayout mAppBarLayout;

    /**
     * Starts the page with a plain intent and no extras, so the activity needs no input to open.
     */
    public static void launch(final Context context) {
        Intent i = new Intent(context, DraftActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        transparentBg();
        // On Lollipop and later the tint starts as 0, the same value onOffsetChanged restores
        // whenever the bar is not fully collapsed. Older versions keep a fixed status bar
        // drawable, which onOffsetChanged never changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarTintResource(0);
// 透明状态栏
        } else {
            setStatusBarTintResource(R.drawable.statusbar_bg);
        }

        slideshowView = (SlideShowView) findViewById(R.id.slideshowView);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        // Registering here makes every app bar scroll step run onOffsetChanged, which fades the
        // title and swaps backgrounds.
        mAppBarLayout.addOnOffsetChangedListener(this);
        mToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitleBarBg = (ViewGroup) findViewById(R.id.title_bar_bg_layout);

        titlebar.setActionBtn(R.drawable.titlebar_sharebtn, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareLayout.show(DraftActivity.this, new ShareLayout.ShareCallBack() {
                    @Override
                    public void share(int action) {

                    }
                });
            }
        });
        titlebar.setClickBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAfterTransition exists only from Lollipop, so older devices fall back to a
                // plain finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        });
        contentRv = (PagingRecyclerView) findViewById(R.id.contentRv);
        // The list must be set up before bindHeaderView, because the header is attached through
        // contentRv's data adapter.
        contentRv.init(this);

        bindHeaderView();

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Opacity follows how far the bar has collapsed. With a scroll range of 300 and an offset
        // of -150 the title is at alpha 0.5 and the bar stays transparent. At -300 the ratio is
        // exactly 1, so the opaque tab background and the status bar drawable are applied.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
        mToolBarTitle.setAlpha(percentage);
        // Only a full collapse counts; any partial offset, even 0.99, takes the transparent
        // branch.
        if (percentage == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.setStatusBarTintResource(R.drawable.statusbar_bg);
            }
            mTitleBarBg.setBackgroundResource(R.drawable.ic_home_tab_bg);
        } else {
            mTitleBarBg.setBackgroundResource(R.color.colorTransparent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.setStatusBarTintResource(0);
            }
        }
    }

    /**
     * 绑定顶部布局
     */
    private void bindHeaderView() {
        // The header is inflated with contentRv as its parent but not attached, so it gets layout
        // params without being added twice. The adapter then shows it through setHeaderView.
        View headerView = LayoutInflater.from(this).inflate(R.layout
                .activity_draft_header, contentRv, false);
        contentRv.getDataAdapter().setHeaderView(headerView);

        // 参与人
        TextView attendTv = (TextView) headerView.findViewById(R.id.attendTv);
        int sum = 0;
        attendTv.setText(String.format("%d 人参与", sum));

        // 立即报名
        headerView.findViewById(R.id.enrollBtn).setOnClickListener(new
                                                                           View.OnClickListener() {
                                                                               @Override
                                                                               public void
                                                                               onClick(View v) {
                                                                                   // 立即报名
                                                                               }
                                                                           });

        // 天团日程
        LinearLayout scheduleLayout = (LinearLayout) headerView.findViewById(R
                .id.scheduleLayout);
        // Builds four schedule items with an arrow after each of the first three, so
        // scheduleLayout ends with seven children alternating item, arrow.
        for (int i = 0; i < 4; i++) {
            // Inflating with scheduleLayout as parent yields LinearLayout.LayoutParams, which the
            // weight cast below depends on. Weight 1 splits the leftover width equally among the
            // four items, while the arrows keep their natural size.
            View sitemView = LayoutInflater.from(this).inflate(R.layout
                    .activity_draft_header_schedule_item, scheduleLayout, false);
// 占满父布局
            ((LinearLayout.LayoutParams) sitemView.getLayoutParams()).
                    weight = 1;
            scheduleLayout.addView(sitemView);
            // The check on i < 3 keeps an arrow from following the last item.
            if (i < 3) {
// 日程项之间的箭头
                ImageView arrowIv = new ImageView(this);
                // Arrows are built in code with wrap-content params, so they take no weight and
                // only the items stretch.
                arrowIv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                        .WRAP_CONTENT));
                arrowIv.setImageResource(R.drawable.icon_tiantuan_arrow);
                scheduleLayout.addView(arrowIv);
            }
        }
    }

    @Override
    public void fetchData(int page, int pageSize) {
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated against contentRv and wrapped in a DraftStyleViewHolder, which sets
        // up the row's inner horizontal list once per holder.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_draft_style,
                contentRv, false);

        return new DraftStyleViewHolder(itemView);
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder holder, int position, Object item) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands this activity to ApiClientHelper.dequeue once the activity is being destroyed.
        ApiClientHelper.dequeue(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are both keyed on the simple class name, so each resume and its
        // following pause report the same page.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * The field initializers call getView, and Java runs them only after super(itemView) returns,
     * so the item view is already in place when they look up child views.
     */
    class DraftStyleViewHolder extends BaseRvAdapter.SampleViewHolder {
        TextView styleTv = (TextView) getView(R.id.styleTv);
        TextView moreTv = (TextView) getView(R.id.moreIv);
        RecyclerView styleTop10Rv = (RecyclerView) getView(R.id.styleTop10Rv);
        DraftShowAdapter draftShowAdapter;

        public DraftStyleViewHolder(View itemView) {
            super(itemView);
            // The inner list scrolls sideways. Its adapter receives the inner RecyclerView so it
            // can use it as the layout parent for its own items.
            styleTop10Rv.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            draftShowAdapter = new DraftShowAdapter(itemView.getContext(), styleTop10Rv);
            styleTop10Rv.setAdapter(draftShowAdapter);
        }

        public void bindData() {
            moreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TOP10更多

                }
            });
        }
    }


}

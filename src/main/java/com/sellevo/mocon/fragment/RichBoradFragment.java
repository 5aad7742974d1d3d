/*
 * Shows a paged reward leaderboard. The PagingRecyclerView calls fetchData with a start value and
 * a page size, getRewardBoardList requests that page of RewardBoardUser entries, and the result
 * goes back to the list through dataFetchDone. The list then uses createItemViewHolder and
 * bindData to draw each row. The first three positions get a highlighted header layout with a hat,
 * a rank badge and a coloured income, and later positions show a plainer row with the rank number.
 * Tapping an avatar opens that user's home page, and requests tied to the fragment are dequeued in
 * onDestroy.
 */
package com.sellevo.mocon.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.core.model.RewardBoardUser;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.view.NameAndLevelLayout;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;

public class RichBoradFragment extends BaseFragment implements PagingRecyclerView.DataFetchStatusListener {
    /**
     * Set once in onCreateView; the network callbacks deliver pages and empty-view changes through
     * it.
     */
    private PagingRecyclerView mlistUserView;
    /**
     * The inflated root is kept across view recreations, so the list and the pages it has already
     * loaded are reused instead of rebuilt.
     */
    private View parentView;
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is inflated and wired only on the first call; later calls return the same view
        // tree.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.recycler_view_with_swiperefresh, container, false);
            mlistUserView = (PagingRecyclerView) parentView.findViewById(R.id.rv_content);
            // Registers this fragment as the listener that receives data requests and supplies
            // view holders and row binding.
            mlistUserView.init(this);
        }
        // A reused view may still be attached to the container from an earlier creation, and
        // Android refuses to add a view that already has a parent, so the view is detached first.
        ViewGroup rootView = (ViewGroup) parentView.getParent();
        if (rootView != null) {
            rootView.removeView(parentView);
        }
        return parentView;
    }

    @Override
    public void fetchData(int start, int pageSize) {
        getRewardBoardList(start, pageSize);
    }

    @Override
    public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dsb_item_layout, null);
        ViewHolder mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder holder, int position, Object item) {
        final RewardBoardUser users = (RewardBoardUser) item;
        ViewHolder holder1 = (ViewHolder) holder;
        // Positions 0 to 2 are the top three and use the header layout; every later position uses
        // the plain layout, so position 3 shows as rank 4.
        if (position > 2) {
            holder1.headLayout.setVisibility(View.GONE);
            holder1.lastLayout.setVisibility(View.VISIBLE);
        } else {
            holder1.headLayout.setVisibility(View.VISIBLE);
            holder1.lastLayout.setVisibility(View.GONE);
            // The header-specific views are looked up inside headLayout on each bind instead of
            // being cached in the holder.
            CircleImageView headImage = (CircleImageView) holder1.headLayout.findViewById(R.id.face_image);
            headImage.setIsShowVip(users.getvSign());
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserHomePageActivity.showUserHomePageActivity(getActivity(), users.getRewarderId());
                }
            });
            NameAndLevelLayout nameAndLevelLayout = (NameAndLevelLayout) holder1.headLayout.findViewById(R.id.name_with_level);
            TextView money = (TextView) holder1.headLayout.findViewById(R.id.money_text);
            ImageView hatImage = (ImageView) holder1.headLayout.findViewById(R.id.head_hat);
            ImageView pmImage = (ImageView) holder1.headLayout.findViewById(R.id.pm_nums);
            // A null or empty avatar becomes an empty string before loading, and the default head
            // image is set as the placeholder.
            String url;
            if (!StringUtil.isNullOrEmpty(users.getAvatar())) {
                url = users.getAvatar();
            } else {
                url = "";
            }
            Glide.with(getActivity()).load(url).asBitmap().
                    placeholder(R.drawable.default_head_60x60).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    centerCrop().
                    animate(R.anim.fade_in_image).
                    into(headImage);

            nameAndLevelLayout.setUserName(StringUtil.getLimitLenthString(users.getNickname()), 14, R.color.colorStaggerBottomBarbg);
            nameAndLevelLayout.setUserLevel(users.getGrade());
            money.setText(String.format(getString(R.string.gx_money), users.getIncome()));
            // Each of first, second and third place gets its own hat, badge and income colour.
            if (position == 0) {
                hatImage.setImageResource(R.drawable.first_hat);
                pmImage.setImageResource(R.drawable.phb_first);
                money.setTextColor(getResources().getColor(R.color.phb_first_color));
            } else if (position == 1) {
                hatImage.setImageResource(R.drawable.sec_hat);
                pmImage.setImageResource(R.drawable.phb_sec);
                money.setTextColor(getResources().getColor(R.color.phb_sec_color));
            } else if (position == 2) {
                hatImage.setImageResource(R.drawable.third_hat);
                pmImage.setImageResource(R.drawable.phb_thrid);
                money.setTextColor(getResources().getColor(R.color.phb_third_color));
            }
        }

        // From here the code runs for every position, header or plain, and fills the views cached
        // in the holder.
        String url;
        if (!StringUtil.isNullOrEmpty(users.getAvatar())) {
            url = users.getAvatar();
        } else {
            url = "";
        }
        Glide.with(getActivity()).load(url).asBitmap().
                placeholder(R.drawable.default_head_60x60).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                centerCrop().
                animate(R.anim.fade_in_image).
                into(holder1.headImage);
        holder1.headImage.setIsShowVip(users.getvSign());
        holder1.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the rewarder id from the original item rather than from the cast users
                // variable; both refer to the same object.
                UserHomePageActivity.showUserHomePageActivity(getActivity(), ((RewardBoardUser) item).getRewarderId());
            }
        });
        // The rank label is 1-based, so position 0 shows "1".
        holder1.nums.setText(position + 1 + "");
        holder1.money.setText(String.format(getString(R.string.gx_money), users.getIncome()));
        // The income is recoloured from index 2 for the length of the income string, so a
        // 3-character income colours indices 2 to 4. This relies on the formatted text placing the
        // income right after two leading characters.
        SpannableStringBuilder style = new SpannableStringBuilder(holder1.money.getText().toString());
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.phb_monet_color)), 2, users.getIncome().length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder1.nameAndLevelLayout.setUserName(StringUtil.getLimitLenthString(users.getNickname()), 14, R.color.colorStaggerBottomBarbg);
        holder1.nameAndLevelLayout.setUserLevel(users.getGrade());
        // Replaces the plain text set above with the styled copy.
        holder1.money.setText(style);
    }

    /**
     * Caches the row's views once per inflated item, so binding does not repeat these lookups.
     */
    class ViewHolder extends BaseRvAdapter.SampleViewHolder {
        public CircleImageView headImage;
        public TextView nums;
        public TextView money;
        public RelativeLayout lastLayout;
        public RelativeLayout headLayout;
        public NameAndLevelLayout nameAndLevelLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            headImage = (CircleImageView) itemView.findViewById(R.id.face_image);
            nums = (TextView) itemView.findViewById(R.id.nums_text);
            money = (TextView) itemView.findViewById(R.id.money_text);
            lastLayout = (RelativeLayout) itemView.findViewById(R.id.last_layout);
            headLayout = (RelativeLayout) itemView.findViewById(R.id.head_layout);
            nameAndLevelLayout = (NameAndLevelLayout) itemView.findViewById(R.id.name_and_level_root);
        }
    }

    /**
     * Requests one page. A non-empty list clears the empty view and goes to the list, an empty or
     * missing result reports null to the list, and a network error only shows the generic empty
     * message.
     */
    private void getRewardBoardList(int statr, int pageSize) {
        ApiClientHelper.getApi(ApiSetting.getRewardBoard(statr, pageSize), new TypeToken<ArrayList<RewardBoardUser>>() {
        }, new Response.Listener<ApiResult<ArrayList<RewardBoardUser>>>() {
            @Override
            public void onResponse(ApiResult<ArrayList<RewardBoardUser>> arrayListApiResult) {
                if (arrayListApiResult != null && arrayListApiResult.getResult() != null && arrayListApiResult.getResult().size() != 0) {
                    removeEmptyView(mlistUserView, null);
                    mlistUserView.dataFetchDone(arrayListApiResult.getResult());
                } else {
                    mlistUserView.dataFetchDone(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                addEmptyView(R.string.no_list_common, mlistUserView, null);
            }
        }, this);
    }


    @Override
    public void allDataFetchDoneStart() {
        // Shows the reward-specific empty message when the list reports this stage; the other two
        // stages need no action here.
        addEmptyView(R.string.no_list_reward, mlistUserView, null);
    }

    @Override
    public void allDataFetchStart() {
    }

    @Override
    public void allDataFetchDoneEnd() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the fragment passed as the last argument to getApi, so requests still pending
        // for this fragment are removed from the queue.
        ApiClientHelper.dequeue(this);
    }
}

/*
 * Shows a paged ranking list of users in a PagingRecyclerView, with this fragment acting as the
 * list's callback source. When the list asks for a page through fetchData, getdisDs builds a URL
 * from the page index, page size and tag, then hands the parsed RankBoard<UserProfile> list back
 * through dataFetchDone. Each row is inflated by createItemViewHolder and filled by bindData. The
 * first three positions get a highlighted header block with a rank-specific hat, badge and amount
 * color, and later rows get a plain block. The tag field and the recyclerView are shared between
 * setup, fetching and binding.
 */
package com.sellevo.mocon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.DividerListItemDecoration;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.RankBoard;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;

public class PHBFragment extends  BaseFragment  implements PagingRecyclerView.ViewHoderStatusListener{
  /**
   * Query value sent with every page request; set by the one-argument constructor or read back
   * from the arguments.
   */
  private   String tag;
  private 	 View view;
  public   PHBFragment(){}
  private PagingRecyclerView recyclerView;

  @Nullable
  @Override
 	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
   view=LayoutInflater.from(getActivity()).inflate(R.layout.phb_fragment_layout,null);
   // A fragment rebuilt through the no-argument constructor starts with a null tag, so it is taken
   // from the arguments bundle here.
   if(tag==null&&getArguments()!=null)
    tag=getArguments().getString("tag");
   recyclerView=(PagingRecyclerView) view.findViewById(R.id.rv_content);
   // Registers this fragment as the listener the list calls for fetchData, createItemViewHolder,
   // bindData and getDataItemType.
   recyclerView.init(this);
   DividerListItemDecoration mListDivider = new DividerListItemDecoration(getActivity(), 1, 1);
   recyclerView.addItemDecoration(mListDivider);

 		return view;
 	}
  /**
   * The tag is also put into the arguments so it survives recreation, where only the empty
   * constructor runs.
   */
  public PHBFragment(String tag){
   this.tag=tag;
   Bundle args=new Bundle();
   args.putString("tag",tag);
   setArguments(args);
  }


 	@Override
 	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
 		super.onViewCreated(view, savedInstanceState);

 	}

  private void getdisDs(int index, int pageSize){

   // Each page request carries the page index and size the list passed to fetchData, plus the tag.
   String url=ApiSetting.getdsPai(index,pageSize,tag);
   ApiClientHelper.getApi(url, new TypeToken<ArrayList<RankBoard<UserProfile>>>() {
   }, new Response.Listener<ApiResult<ArrayList<RankBoard<UserProfile>>>>() {
    @Override
    public void onResponse(ApiResult<ArrayList<RankBoard<UserProfile>>> result) {

     // Only a successful result is handed to the list. Otherwise the server's message is shown as
     // a toast and the list gets no data for this page.
     if (result.success) {
     recyclerView.dataFetchDone(result.getResult());
     }else
     {	  ToastUtil.showMessage(getActivity(),result.getMsg());}
     if (result.getResult() == null) {
     }
    }

   }, new Response.ErrorListener() {
    @Override
    public void onErrorResponse(VolleyError volleyError) {
     // A transport failure only shows a long toast; the list is not told about it.
     ToastUtil.displayLongToastMsg(getActivity(),"网络不给力");
    }
   }, this);
  }

  @Override
  public void viewRecycled(BaseRvAdapter.SampleViewHolder sampleViewHolder) {

  }

  @Override
  public int getDataItemType(int position) {
    // Every row uses one view type, so createItemViewHolder ignores viewType.
    return 0;
  }

  @Override
  public void fetchData(int startPageIndex, int pageSize) {
getdisDs(startPageIndex,pageSize);
  }

  @Override
  public BaseRvAdapter.SampleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
   View view= LayoutInflater.from(getActivity()).inflate(R.layout.dsb_item_layout,null);
   ViewHolder mViewHolder=new ViewHolder(view);

   return mViewHolder;
  }

  @Override
  public void bindData(BaseRvAdapter.SampleViewHolder holder, int position, Object data) {
   final RankBoard<UserProfile> user=(RankBoard<UserProfile> )data;
   final UserProfile userProfile=user.getExtObj();
   final ViewHolder holder1=(ViewHolder)holder;
// Positions 0 to 2 show headLayout and hide lastLayout; position 3 and later do the reverse. Both
// branches must set both visibilities because recycled holders keep the last state.
if(position>2)
 {
   holder1.headLayout.setVisibility(View.GONE);
   holder1.lastLayout.setVisibility(View.VISIBLE);
 }else
{
  holder1.headLayout.setVisibility(View.VISIBLE);
  holder1.lastLayout.setVisibility(View.GONE);
  // These views are looked up inside headLayout on every bind instead of being cached in the
  // holder.
  CircleImageView headImage=(CircleImageView)holder1.headLayout.findViewById(R.id.face_image);
  headImage.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    UserHomePageActivity.showUserHomePageActivity(getActivity(), userProfile.id);
   }
  });
  TextView name=(TextView)holder1.headLayout.findViewById(R.id.name);
  TextView money=(TextView)holder1.headLayout.findViewById(R.id.money_text);
  ImageView hatImage=(ImageView)holder1.headLayout.findViewById(R.id.head_hat);
  ImageView pmImage=(ImageView)holder1.headLayout.findViewById(R.id.pm_nums);
  String url;
  // A null or empty avatar is replaced with an empty string before it is passed to Glide.
  if (!StringUtil.isNullOrEmpty(userProfile.avatar)) {
   url = userProfile.avatar;
  } else {
   url = "";
  }
  Glide.with(getActivity().getApplicationContext()).load(url)
    .asBitmap()
    .placeholder(R.drawable.default_head_60x60)
    .diskCacheStrategy(DiskCacheStrategy.ALL)
    .centerCrop()
    .animate(R.anim.fade_in_image)
    .into(headImage);
  headImage.setIsShowVip(userProfile.vSign);

  name.setText((userProfile.getNickname()));
  money.setText(String.format(getActivity().getString(R.string.get_money),user.rankValue+""));
  // Position 0, 1 and 2 each pick their own hat, badge image and amount color; no other position
  // reaches this chain.
  if(position==0)
  {
   hatImage.setImageResource(R.drawable.first_hat);
   pmImage.setImageResource(R.drawable.phb_first);
   money.setTextColor(getResources().getColor(R.color.phb_first_color));

  }else
  if(position==1)
  {
   hatImage.setImageResource(R.drawable.sec_hat);
   pmImage.setImageResource(R.drawable.phb_sec);
   money.setTextColor(getResources().getColor(R.color.phb_sec_color));
  }else
   if(position==2)
   {
    hatImage.setImageResource(R.drawable.third_hat);
    pmImage.setImageResource(R.drawable.phb_thrid);
    money.setTextColor(getResources().getColor(R.color.phb_third_color));

   }
 }
  // This part runs for every position and loads the same avatar into the holder's headImage,
  // whatever branch ran above.
  String url1;
  if (!StringUtil.isNullOrEmpty(userProfile.avatar)) {
   url1 = userProfile.avatar;
  } else {
   url1 = "";
  }
  Glide.with(getActivity().getApplicationContext()).load(url1)
    .asBitmap()
    .placeholder(R.drawable.default_head_60x60)
    .diskCacheStrategy(DiskCacheStrategy.ALL)
    .centerCrop()
    .animate(R.anim.fade_in_image)
    .into(holder1.headImage);
  holder1.headImage.setIsShowVip(userProfile.vSign);

  // Rank shown is one-based, so position 0 displays "1".
  holder1.nums.setText((position+1)+"");
  holder1.money.setText(String.format(getActivity().getString(R.string.get_money),user.rankValue+""));
  holder1.name.setText((userProfile.getNickname()));
  // The span starts at character 2, so the formatted get_money text must put the value right after
  // its first two characters. For example, rankValue 150 gives text length 3, so the span covers
  // offsets 2 to 5.
  SpannableStringBuilder style = new SpannableStringBuilder(holder1.money.getText().toString());

  //  设置变色
  style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.phb_monet_color)),
    2, (user.rankValue+"").length()+2,
//    第一个是开始的position，第二个是结束的position  包含头 不包含尾
    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

  holder1.money.setText(style);
  // The click opens the user's home page with the id of the profile bound to this row.
  holder1.headImage.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    UserHomePageActivity.showUserHomePageActivity(getActivity(), userProfile.id);
   }
  });
  }

  /**
   * Caches the row's views once per holder so bindData does not search the tree for them on every
   * bind.
   */
  class ViewHolder extends BaseRvAdapter.SampleViewHolder {
   public CircleImageView headImage;
   public TextView nums;
   public TextView name, money;
   public RelativeLayout headLayout, lastLayout;

   public ViewHolder(View itemView) {
    super(itemView);
    headImage = (CircleImageView) itemView.findViewById(R.id.face_image);
    name = (TextView) itemView.findViewById(R.id.name);
    nums =  (TextView) itemView.findViewById(R.id.nums_text);
    money = (TextView) itemView.findViewById(R.id.money_text);
    lastLayout= (RelativeLayout)itemView.findViewById(R.id.last_layout);
    headLayout= (RelativeLayout)itemView.findViewById(R.id.head_layout);
   }
  }
}

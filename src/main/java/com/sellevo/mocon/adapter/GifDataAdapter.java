/*
 * Shows GIF thumbnails in a grid as square cells whose side is a third of the screen width, less a
 * 12 px margin budget. Each cell loads its GIF with Glide at that size. Clicking a cell opens the
 * trend detail screen for the item's objectId. Cells are reused through a holder kept in the
 * view's tag.
 */
package com.sellevo.mocon.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.TrendInfoActivity;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.model.GifItem;

import java.util.ArrayList;
import java.util.List;

public class GifDataAdapter extends BaseAdapter{
    
    //上下文对象
    private Context mContext;
    
    //数据源
    private List<GifItem> mDatas = new ArrayList<GifItem>();
    
    public LayoutInflater mLayoutInflater;
    
    /**
     * The side length of each square cell in pixels. For example, a 1080 px screen gives (1080 -
     * 12) / 3 = 356.
     */
    private int mItemWidth;

    public GifDataAdapter(Context context,List<GifItem> itemList){
        
        mContext = context;
        mLayoutInflater  = LayoutInflater.from(mContext);
        mDatas = itemList;
        mItemWidth = (DisplayUtil.getScreenWidth(mContext)-12)/3;
    }
    
    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's objectId as the stable row id.
        return mDatas.get(position).objectId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        
        View view ;
        // Only a newly inflated cell gets its size set. The size is applied only if the item at
        // that moment has a URL, and a recycled cell keeps whatever size it was given then.
        if(convertView == null){
            view  = mLayoutInflater.inflate(R.layout.layout_gifitem, null);
            vh = new ViewHolder();
            vh.mIvGif = (ImageView)view.findViewById(R.id.iv_gif);
            view .setTag(vh);
            
            if(mDatas.get(position)!=null&&!TextUtils.isEmpty(mDatas.get(position).getImageUrl())){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.mIvGif.getLayoutParams();
                lp.width = mItemWidth;
                lp.height = mItemWidth;
                vh.mIvGif.setLayoutParams(lp);
            }
            
        }else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }

        // Loads and wires a click only for items that are non-null and have a URL. override makes
        // Glide decode the GIF at the cell size instead of full resolution.
        if(mDatas.get(position)!=null&&!TextUtils.isEmpty(mDatas.get(position).getImageUrl())){
            Glide.with(mContext.getApplicationContext())
            .load(mDatas.get(position).getImageUrl())
            .asGif()
            .override(mItemWidth, mItemWidth)
            .placeholder(R.drawable.blank)
            .crossFade()
            .into(vh.mIvGif);
            
            vh.mIvGif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an Activity for the cast to succeed. The objectId is
                    // passed as a string.
                    TrendInfoActivity.showTrendInfoActivity((Activity) mContext, String.valueOf(mDatas.get(position).objectId));
                }
            });
        }
        
        return view ;
    }

    
     private class ViewHolder{
         
         private ImageView mIvGif;
     }
}

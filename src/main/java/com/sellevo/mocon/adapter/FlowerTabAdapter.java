/*
 * Supplies the pages of a tabbed pager inside a host fragment. The page count equals the number of
 * titles. Positions 0, 1 and 2 are fixed fragments. Every later position gets a generic fragment
 * built around one trend tag, taken from the tag list at index position - 3.
 */
package com.sellevo.mocon.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellevo.mocon.core.model.OperateTag;
import com.sellevo.mocon.fragment.AnnouncementFragment;
import com.sellevo.mocon.fragment.BaseFragment;
import com.sellevo.mocon.fragment.FlowerOtherBaseFragment;
import com.sellevo.mocon.fragment.FlowerRecommendFragment;
import com.sellevo.mocon.fragment.HomeTabNewestChatGroupFragment;

import java.util.ArrayList;
import java.util.List;

public class FlowerTabAdapter extends FragmentPagerAdapter {

    List<BaseFragment> mListFragment = new ArrayList<BaseFragment>();

    String[] titleArray = null;
    ArrayList<OperateTag> mTrendTagList = new ArrayList<OperateTag>();
    FragmentManager mFm = null;
    Fragment mFragment = null;

    public FlowerTabAdapter(Fragment fragment, String[] mTitleArray, ArrayList<OperateTag> tagList) {
        // Uses the host fragment's child fragment manager, so the pages are nested inside that
        // fragment and follow its lifecycle.
        super(fragment.getChildFragmentManager());
        mFm = fragment.getChildFragmentManager();
        this.titleArray = mTitleArray;
        this.mTrendTagList = tagList;
        this.mFragment = fragment;
    }

    @Override
    public BaseFragment getItem(int position) {
        BaseFragment fg;
        if (position == 0) {
            fg = AnnouncementFragment.newInstance();
        } else if (position == 1) {
            fg = new FlowerRecommendFragment();
        } else if (position == 2) {
            fg = new HomeTabNewestChatGroupFragment();
            Bundle bundle = new Bundle();
            // Tells the shared chat-group fragment which tab variant it is showing.
            bundle.putInt("tab_type", 3);
            fg.setArguments(bundle);
        } else {
            fg = new FlowerOtherBaseFragment();
            Bundle bundle = new Bundle();
            // Position 3 maps to tag 0, position 4 to tag 1, and so on. The title array therefore
            // must not be longer than 3 + the tag list size. For example, 5 titles need at least 2
            // tags, or get throws IndexOutOfBoundsException.
            bundle.putSerializable("tag_content", mTrendTagList.get(position - 3));
            fg.setArguments(bundle);
        }
        return fg;
    }

    @Override
    public int getCount() {
        // A null title array yields zero pages.
        return titleArray != null ? titleArray.length : 0;
    }

}

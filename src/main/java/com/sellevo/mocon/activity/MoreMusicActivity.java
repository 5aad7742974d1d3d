/*
 * Lists the device audio files from MediaUtils in a RecyclerView. Tapping one adds it through
 * QupaiVideoUtils, confirms with a toast and closes the screen. Umeng page tracking starts in
 * onResume and ends in onPause.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.sellevo.mocon.R;
import com.sellevo.mocon.adapter.MoreSongAdapter;
import com.sellevo.mocon.result.SongResult;
import com.sellevo.mocon.utils.MediaUtils;
import com.sellevo.mocon.utils.QupaiVideoUtils;
import com.sellevo.mocon.core.view.recyclerView.LinearLayoutManagerWrapper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MoreMusicActivity extends Activity implements MoreSongAdapter.OnRecyclerViewListener {
    RecyclerView mRecyclerView;
    MoreSongAdapter mAdapter;
    List<SongResult> mList = new ArrayList<>();
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_music);
        // setData runs before initView, so the adapter is still null at this point and the loaded
        // list reaches the adapter through its constructor.
        setData();
        initView();
    }
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.song_list);
        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
            LinearLayoutManagerWrapper manager = new LinearLayoutManagerWrapper(this);
            mRecyclerView.setLayoutManager(manager);
            if (mAdapter == null) {
                mAdapter = new MoreSongAdapter(this, mList);
                mAdapter.setOnRecyclerViewListener(this);
            }
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }
    private void setData() {
            // Replaces the list field instead of filling the initial empty list.
            mList = MediaUtils.getAudioList(this);
        if (mAdapter != null) {
            mAdapter.updateAdapterData(mList);
        }
    }
    @Override
    public void onItemClick(final int position) {

                    // The position indexes mList directly. If adding fails, the screen stays open
                    // and shows no message.
                    if (QupaiVideoUtils.AddMusic(this,mList.get(position))) {
                        Toast.makeText(this, "Add music success "+mList.get(position).getPath(), Toast.LENGTH_LONG).show();
                        finish();
                    }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Matches the onPageEnd call in onPause, which uses the same simple class name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}

package com.sellevo.mocon.core.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.UserHomePageActivity;
import com.sellevo.mocon.core.admin.AdminManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 直播间管理员列表，主播可移除管理员
 * extra：roomId 直播间 id
 */
public class LiveRoomAdministratorsActivity extends BaseActivity {

    private final ArrayList<UserProfile> mAdmins = new ArrayList<>();
    private String mRoomId;
    private TextView mTvEmpty;
    private AdminAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room_administrators);
        setTitle(getString(R.string.admin_list_title));
        mRoomId = getIntent().getStringExtra("roomId");
        mTvEmpty = (TextView) findViewById(R.id.admin_list_empty);
        RecyclerView list = (RecyclerView) findViewById(R.id.admin_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AdminAdapter();
        list.setAdapter(mAdapter);
        loadAdmins();
    }

    private void loadAdmins() {
        AdminManager.getInstance().getAdminList(new AdminManager.AdminListCallback() {
            @Override
            public void onSuccess(ArrayList<UserProfile> adminList) {
                mAdmins.clear();
                if (adminList != null) {
                    mAdmins.addAll(adminList);
                }
                refresh();
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.displayShortToastMsg(LiveRoomAdministratorsActivity.this, msg == null ? "网络不给力" : msg);
                refresh();
            }
        });
    }

    private void refresh() {
        mAdapter.notifyDataSetChanged();
        mTvEmpty.setVisibility(mAdmins.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void removeAdmin(final UserProfile admin) {
        AdminManager.getInstance().deleteAdmin(admin.id, mRoomId, new AdminManager.AdminOperationCallback() {
            @Override
            public void onSuccess() {
                mAdmins.remove(admin);
                refresh();
                ToastUtil.displayShortToastMsg(LiveRoomAdministratorsActivity.this, "已取消管理员");
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.displayShortToastMsg(LiveRoomAdministratorsActivity.this, msg == null ? "操作失败" : msg);
            }
        });
    }

    class AdminAdapter extends RecyclerView.Adapter<AdminHolder> {
        @Override
        public AdminHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AdminHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_live_room_administrator, parent, false));
        }

        @Override
        public void onBindViewHolder(AdminHolder holder, int position) {
            final UserProfile admin = mAdmins.get(position);
            holder.name.setText(admin.getNickname());
            Glide.with(getApplicationContext()).load(admin.getAvatar()).centerCrop()
                    .placeholder(R.drawable.default_head_60x60).into(holder.avatar);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserHomePageActivity.showUserHomePageActivity(v.getContext(), admin.id);
                }
            });
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeAdmin(admin);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mAdmins.size();
        }
    }

    static class AdminHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView remove;

        AdminHolder(View v) {
            super(v);
            avatar = (ImageView) v.findViewById(R.id.admin_avatar);
            name = (TextView) v.findViewById(R.id.admin_name);
            remove = (TextView) v.findViewById(R.id.admin_remove);
        }
    }
}

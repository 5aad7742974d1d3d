/*
 * Shows a user's profile card in a bottom sheet over the chat, with follow, private-chat,
 * reward-income, admin and report actions. show inflates the card, stores its views in static
 * fields, picks which admin or report button to expose from AdminManager's view of the current
 * room, then fetches the user's detail; the card is inserted into the already visible sheet only
 * when that response succeeds. Because the view references, the confirmation DialogLayout and the
 * broadcast manager are static, each show replaces the previous card's state. close and destory
 * clear that state and dequeue the "detail" and "follow" requests.
 */
package com.sellevo.mocon.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.DSBActivity;
import com.sellevo.mocon.core.activity.LiveRoomAdministratorsActivity;
import com.sellevo.mocon.core.admin.AdminManager;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.OccupationItem;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.OccupationAndNameLayout;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatUserLayout {
    /**
     * The card inflated by the latest show call; close looks its text views up again from it to
     * blank them.
     */
    public static View view;
    static TextView fansnum;
    static TextView folownum;
    static TextView desc;
    static TextView gender;
    static OccupationAndNameLayout occupationLayout;
    static CircleImageView userHead;
    static TextView money;
    static TextView btnFlow;
    static TextView btnChat;
    private static boolean isSearch = true;
    /**
     * Assigned in show and used by the follow callback to send the local follow broadcast.
     */
    private static LocalBroadcastManager lbm;
    /**
     * Created anew in each show and shared by the ban and report confirmations; destory dismisses
     * and clears it.
     */
    private static DialogLayout dialog; //禁言/举报确认对话框
    /**
     * Implicit intent action used to open the user's home page when the avatar is tapped.
     */
    private static final String USER_HOME_ACTION="com.sellevo.mocon.activity.UserHomePageActivity";
    static View llId;
    static TextView moconId;

    /**
     * 显示非房间主播的管理员操作菜单
     *
     * @param ctx
     * @param user
     * @param roomId
     */
    private static void showAdminMenu(final Context ctx,
                                      final UserProfile user,
                                      final String roomId) {
        // Admins get only the ban entry, with the same confirmation flow as the anchor menu.
        ArrayList<ListSelectAlertLayout.Item> items = new
                ArrayList<ListSelectAlertLayout.Item>();

        //禁言
        items.add(new ListSelectAlertLayout.Item(ctx.getResources().getString(R.string.admin_banned_to_post), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared confirmation dialog is shown first and then filled with the ban title
                // and text before its OK action is set.
                dialog.show();
                dialog.setTitle(R.string.admin_dialog_banned_title);
                dialog.setText(R.string.admin_dialog_banned_content);
                dialog.showText();
                dialog.setViewHolderOkCallBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ban request is sent and both the dialog and the list are closed at
                        // once without waiting; the success toast or the server's error message
                        // arrives later.
                        AdminManager.getInstance().bannedToPost(user.id, roomId, new AdminManager.BannedToPostCallback() {
                            @Override
                            public void onSuccess() {
                                ToastUtil.displayLongToastMsg(ctx, "禁言成功");
                            }

                            @Override
                            public void onFailure(int result, String errorMessage) {
                                ToastUtil.displayLongToastMsg(ctx, "禁言失败：" + errorMessage);
                            }
                        });
                        dialog.close();
                        ListSelectAlertLayout.close();
                    }
                });
            }
        }));

        ListSelectAlertLayout.show(ctx, items);
    }

    /**
     * 显示房间主播的管理员操作菜单
     *
     * @param ctx
     * @param user
     * @param roomId
     */
    private static void showAnchorMenu(final Context ctx,
                                       final UserProfile user,
                                       final String roomId) {
        // Anchors get three entries: ban, the administrators list, and an entry that grants or
        // removes the admin role.
        ArrayList<ListSelectAlertLayout.Item> items = new
                ArrayList<ListSelectAlertLayout.Item>();

        //禁言
        items.add(new ListSelectAlertLayout.Item(ctx.getResources().getString(R.string.admin_banned_to_post), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                dialog.setTitle(R.string.admin_dialog_banned_title);
                dialog.setText(R.string.admin_dialog_banned_content);
                dialog.showText();
                dialog.setViewHolderOkCallBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdminManager.getInstance().bannedToPost(user.id, roomId, new AdminManager.BannedToPostCallback() {
                            @Override
                            public void onSuccess() {
                                ToastUtil.displayLongToastMsg(ctx, "禁言成功");
                            }

                            @Override
                            public void onFailure(int result, String errorMessage) {
                                ToastUtil.displayLongToastMsg(ctx, "禁言失败：" + errorMessage);
                            }
                        });
                        dialog.close();
                        ListSelectAlertLayout.close();
                    }
                });
            }
        }));

        //管理员列表
        items.add(new ListSelectAlertLayout.Item(ctx.getResources().getString(R.string.admin_list_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before leaving for the administrators screen, which receives
                // the room id as the roomId extra.
                ListSelectAlertLayout.close();

                //打开管理员列表
                Intent intent = new Intent(ctx, LiveRoomAdministratorsActivity.class);
                intent.putExtra("roomId", roomId);
                ctx.startActivity(intent);
            }
        }));

        //拉入/取消管理员
        if (AdminManager.getInstance().isMyRoomAdmin(user.id)) {
            final String str = ctx.getResources().getString(R.string.admin_del);

            items.add(new ListSelectAlertLayout.Item(str,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListSelectAlertLayout.close();

                            AdminManager.getInstance().deleteAdmin(user.id,
                                    roomId,
                                    new AdminManager.AdminOperationCallback() {
                                        @Override
                                        public void onSuccess() {
                                            ToastUtil.displayLongToastMsg
                                                    (ctx,
                                                            str +
                                                                    ": " +
                                                                    user.getNickname());
                                        }

                                        @Override
                                        public void onFailure(int result,
                                                              String errorMessage) {
                                            ToastUtil.displayLongToastMsg
                                                    (ctx,
                                                            "取消失败：" +
                                                                    errorMessage);
                                        }
                                    });
                        }
                    }));
        } else {
            final String str = ctx.getResources().getString(R.string.admin_add);

            items.add(new ListSelectAlertLayout.Item(str, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListSelectAlertLayout.close();

                    // A failed grant toasts the server message alone, while a failed removal
                    // prefixes it with a fixed failure text.
                    AdminManager.getInstance().addAdmin(user.id, roomId, new AdminManager.AdminOperationCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.displayLongToastMsg(ctx, str + ": " + user.getNickname());
                        }

                        @Override
                        public void onFailure(int result, String errorMessage) {
                            ToastUtil.displayLongToastMsg(ctx, errorMessage);
                        }
                    });
                }
            }));
        }

        ListSelectAlertLayout.show(ctx, items);
    }

    /**
     * Defaults isHost to true, so the card shows the star grade rather than the user level.
     */
    public static void show(Context context, UserProfile item) {
        show(context, item, true);
    }

    /**
     * @param context
     * @param item
     * @param isHost 是否是主播弹出
     */
    public static void show(final Context context, final UserProfile item, final boolean isHost) {
        // A fresh sheet per call; it shows only its own layout until the detail request succeeds
        // and the card is inserted.
        final AlertLayout alertLayout = new AlertLayout(context);
        lbm = LocalBroadcastManager.getInstance(context);
        // Inflated without attaching, because the card is added to the sheet only when the detail
        // response arrives.
        view = LayoutInflater.from(context).inflate(R.layout.chat_user_layout, alertLayout, false);
        btnFlow = (TextView) view.findViewById(R.id.btn_flow);
        occupationLayout = (OccupationAndNameLayout) view.findViewById(R.id.view_name_and_occupation);
        ((TextView) occupationLayout.findViewById(R.id.tv_name)).setTextColor(context.getResources().getColor(R.color.text_dark));
        fansnum = (TextView) view.findViewById(R.id.txt_chat_user_layout_fansnum);
        folownum = (TextView) view.findViewById(R.id.txt_chat_user_layout_folownum);
        llId = view.findViewById(R.id.ll_chat_user_layout_info);
        gender=(TextView) view.findViewById(R.id.txt_chat_user_layout_gender);
        moconId=(TextView) view.findViewById(R.id.txt_chat_user_layout_id);
        desc = (TextView) view.findViewById(R.id.txt_chat_user_layout_desc);
        userHead = (CircleImageView) view.findViewById(R.id.chat_user_layout_userFace);
        // The VIP badge comes from the profile passed in, before any detail is fetched.
        userHead.setIsShowVip(item.vSign);

        money = (TextView) view.findViewById(R.id.money_text);
        // Initial income from the passed profile, written with no space after the currency sign; a
        // successful detail response rewrites it with a space.
        money.setText(context.getResources().getText(R.string.currency) + item.rewardIncome);
        money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DSBActivity.class);
                intent.putExtra("id", item.id);
                context.startActivity(intent);
            }
        });

        btnChat = (TextView) view.findViewById(R.id.btn_chat);
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card is closed before the private chat sheet opens.
                close();
                PrivateChatLayout.show(context, item);
            }
        });

        // Recreated on every show; the menu and report callbacks read this static field when
        // clicked, so they use the dialog created by the latest show.
        dialog = new DialogLayout(context);

        // Viewing yourself hides follow and chat, and no admin or report button is set up.
        if (AdminManager.getInstance().isSelf(item.id)) { //自己
            btnFlow.setVisibility(View.GONE);
            btnChat.setVisibility(View.GONE);
        } else {
            // An empty roomId means no room; only the report branch below requires it to be
            // non-empty.
            final String roomId = AdminManager.getInstance().getRoomId();
            LinearLayout btnAdmin = (LinearLayout) view.findViewById(R.id.btn_admin);
            // The branches are tried in order: the room's anchor gets the anchor menu for anyone,
            // an admin gets the ban-only menu for non-anchors, and otherwise the anchor can be
            // reported. For example, an admin opening the anchor's card fails the second test and
            // reaches the report branch if a room id is set.
            if (AdminManager.getInstance().imAnchor()) { //主播
                //管理员操作菜单
                btnAdmin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatUserLayout.showAnchorMenu(context, item, roomId);
                    }
                });
                btnAdmin.setVisibility(View.VISIBLE);
            } else if (AdminManager.getInstance().imAdmin() && !AdminManager.getInstance().isAnchor(item.id)) { //管理员
                //管理员操作菜单
                btnAdmin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatUserLayout.showAdminMenu(context, item, roomId);
                    }
                });
                btnAdmin.setVisibility(View.VISIBLE);
            } else if (!StringUtil.isNullOrEmpty(roomId) && AdminManager.getInstance().isAnchor(item.id)) { //举报主播
                LinearLayout btnReport = (LinearLayout) view
                        .findViewById(R.id.btn_report);
                btnReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report confirmation reuses the shared dialog with fixed text; no
                        // title is set here.
                        dialog.show();
                        dialog.setText("⚠ 确定举报");
                        dialog.showText();
                        dialog.setViewHolderOkCallBack(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.close();
                                // The report body carries the room id as objectId, a fixed reason
                                // and tipoffType 1; the request tag is this OK-click listener
                                // instance.
                                Map<String, Object> map = new HashMap<>();
                                map.put("objectId", roomId);
                                map.put("reson", "内容不适，我要举报");
                                map.put("tipoffType", 1);
                                ApiClientHelper.postApi(ApiSetting.tipOffAdd(), new TypeToken<Object>() {
                                        }, new JSONObject(map),
                                        new Response.Listener<ApiResult<Object>>() {
                                            @Override
                                            public void onResponse(ApiResult<Object> objectApiResult) {
                                                ApiResult<Object> result = objectApiResult;
                                                // A server-side failure toasts the server's message;
                                                // only transport errors show the network toast.
                                                if (!result.success) {
                                                    ToastUtil.displayLongToastMsg
                                                            (context, result.getMsg());
                                                } else {
                                                    ToastUtil.displayLongToastMsg
                                                            (context,
                                                                    "举报成功");
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                ToastUtil.displayLongToastMsg
                                                        (context, "网络不给力");
                                            }
                                        }, this);
                            }
                        });
                    }
                });
                btnReport.setVisibility(View.VISIBLE);
            }
        }
        String url = ApiSetting.userDetail(item.id);
        // Requests already queued under the "detail" tag are dequeued before this one is queued
        // with the same tag.
        ApiClientHelper.dequeue("detail");
        ApiClientHelper.getApi(url, new TypeToken<UserProfile>() {
                }, new Response.Listener<ApiResult<UserProfile>>() {
                    @Override
                    public void onResponse(ApiResult<UserProfile>
                                                   userProfileApiResult) {
                        ApiResult<UserProfile> result = userProfileApiResult;
                        // On a failed result the sheet is closed and the server message toasted,
                        // so the card is never inserted.
                        if (!result.success) {
                            HBLog.e("yxq", "服务端错误信息" + result.getMsg());
                            ChatUserLayout.close();
                            ToastUtil.displayLongToastMsg(context, result.getMsg());
                        }
                        else {// 数据返回

                            UserProfile
                                    useritem = result.getResult();
                            // A success with a null result leaves the sheet empty and, through the
                            // else branch below, gives the follow button the followed look.
                            if (useritem != null){
                                ArrayList<OccupationItem> list = useritem.getOccupationList();
                                occupationLayout.setOccupation(list);
                                // The nickname is passed through StringUtil's length limit before
                                // display.
                                occupationLayout.setName(StringUtil.getLimitLenthString(useritem.getNickname()));
                                fansnum.setText("粉丝 "+useritem.fansNum);
                                folownum.setText("关注 "+useritem.followNum);
                                money.setText(context.getResources().getText(R.string.currency) + " " + useritem.rewardIncome);
                                // Host cards show the star grade from userGrade; other cards show
                                // the user level.
                                if (isHost){
                                    occupationLayout.setStarGrade(useritem.userGrade.starValueGrade);
                                }else{
                                    occupationLayout.setUserLevel(useritem.grade);
                                }
                                llId.setVisibility(View.VISIBLE);
                                // sex 1 shows the male icon and 2 the female icon; any other
                                // value, such as 0, clears the left drawable.
                                if (useritem.sex==1){
                                    gender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male,0,0,0);
                                }else if (useritem.sex==2){
                                    gender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female,0,0,0);
                                }else{
                                    gender.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                                }
                                moconId.setText("ID: "+useritem.moconId);
                                // The avatar opens the user home page through the implicit action,
                                // passing the fetched user's id as userId.
                                userHead.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent=new Intent();
                                        intent.setAction(USER_HOME_ACTION);
                                        intent.putExtra("userId",useritem.id);
                                        context.startActivity(intent);
                                    }
                                });
                                // The introduction comes from the profile passed to show, not from
                                // the fetched one; null or empty text uses a fixed placeholder
                                // sentence.
                                if(!StringUtil.isNullOrEmpty(item.personintro)){
                                    desc.setText(item.personintro);
                                }else{
                                    desc.setText("这个人很懒，什么都没有留下");
                                }

                                String url2 = "";
                                if (!StringUtil.isNullOrEmpty(useritem.avatar)){
                                    url2 = useritem.avatar;
                                }
                                // Glide is given the application context, so the load follows the
                                // application's lifecycle rather than the activity's.
                                Glide.with(userHead.getContext().getApplicationContext())
                                        .load(url2)
                                        .asBitmap()
                                        .placeholder(R.drawable.default_head_60x60)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .animate(R.anim.fade_in_image)
                                        .into(userHead);

                                // The card joins the sheet only here, at index 0 above the sheet's
                                // own content.
                                alertLayout.addViewInsertFirst(view);
                                isSearch = !isSearch ? true : false;
                            }
                            // Only a user not yet followed gets a follow handler; a followed user
                            // gets the followed look straight away.
                            if (useritem != null && !useritem.isFollowed()) {//未关注
                                btnFlow.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Tagged "follow" so destory can dequeue it.
                                        ApiClientHelper.getApi(ApiSetting.followUser(item.id), new TypeToken<Integer>(){}, new Response.Listener<ApiResult<Integer>>() {
                                            @Override
                                            public void onResponse(ApiResult<Integer> result) {
                                                // On success the follow is broadcast locally as
                                                // USEFOLLOW with the user's id, the button takes the
                                                // followed look, its listener is removed so another
                                                // tap sends nothing, and the logged-in profile is
                                                // refreshed; an unsuccessful result changes nothing
                                                // visible.
                                                if (result.success){
                                                    Intent intent =  new Intent("USEFOLLOW");
                                                    intent.putExtra("UserFollowId", useritem.id);
                                                    lbm.sendBroadcast(intent);
                                                    setFlowBtn(true);
                                                    btnFlow.setOnClickListener(null);
                                                    LoginManager.refreshUserProfile(context);
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {
                                                ToastUtil.displayShortToastMsg(context, "网络不给力");
                                            }
                                        }, "follow");
                                    }
                                });
                            } else {
                                setFlowBtn(true);
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // 请求失败时关闭弹层并提示
                        ChatUserLayout.close();
                        ToastUtil.displayLongToastMsg(context, "网络不给力");
                    }
                }, "detail");
        // The sheet gets a transparent background and is shown with its cancel button hidden
        // before the detail response arrives.
        alertLayout.setBackgroundColor(context.getResources().getColor(R.color
                        .colorTransparent));
        alertLayout.showNoCancel();
    }

    /**
     * Blanks the counts and description on the last card, then closes whatever ActionSheetAlert
     * has open; the static view references stay until destory.
     */
    public static void close() {
        if (view != null) {
            CircleImageView userHead = (CircleImageView) view.findViewById(R.id.chat_user_layout_userFace);
            TextView fansnum = (TextView) view.findViewById(R.id.txt_chat_user_layout_fansnum);
            fansnum.setText("");
            TextView folownum = (TextView) view.findViewById(R.id.txt_chat_user_layout_folownum);
            folownum.setText("");
            TextView desc = (TextView) view.findViewById(R.id.txt_chat_user_layout_desc);
            desc.setText("");
        }
        AlertLayout.close();
    }

    /**
     * Drops the static view references and the dialog, then dequeues both request tags used by
     * this class.
     */
    public static void destory() {
        view = null;
        fansnum = null;
        folownum = null;
        desc = null;
        money = null;
        occupationLayout = null;
        userHead = null;
        btnFlow = null;
        llId=null;
        gender=null;
        moconId=null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        ApiClientHelper.dequeue("detail");
        ApiClientHelper.dequeue("follow");
    }

    /**
     * Fetches the profile first, then show fetches the detail again under the same tag; errors and
     * unsuccessful results are ignored, so nothing appears.
     */
    public static void showOnlineUserInfo(final Context context, final String userId) {
        ApiClientHelper.getApi(ApiSetting.userDetail(userId), new TypeToken<UserProfile>() {
                },
                new Response.Listener<ApiResult<UserProfile>>() {
                    @Override
                    public void onResponse(ApiResult<UserProfile> result) {
                        if (result.success) {
                            UserProfile userProfile = result.getResult();
                            ChatUserLayout.show(context, userProfile);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }, "detail");


    }

    /**
     * Works like showOnlineUserInfo but passes isHost false, so the card shows the user level
     * instead of the star grade.
     */
    public static void showViewerInfo(final Activity context, final String userId) {
        ApiClientHelper.getApi(ApiSetting.userDetail(userId), new TypeToken<UserProfile>() {
                },
                new Response.Listener<ApiResult<UserProfile>>() {
                    @Override
                    public void onResponse(ApiResult<UserProfile> result) {
                        if (result.success) {
                            UserProfile userProfile = result.getResult();
                            ChatUserLayout.show(context, userProfile, false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }, "detail");
    }

    /**
     * true gives the followed look: the btn_fans_pink background, the followed label and red text;
     * false gives the solid pink follow button with white text.
     */
    private static void setFlowBtn(boolean isFollow) {
        if (isFollow) {
            btnFlow.setBackgroundResource(R.drawable
                    .btn_fans_pink);
            btnFlow.setText("已关注");
            btnFlow.setTextColor(btnFlow
                    .getResources()
                    .getColor(R
                            .color
                            .colorTextRed));
        } else {
            btnFlow.setBackgroundResource(R.drawable
                    .btn_fans_pink_solid);
            btnFlow.setText("关注");
            btnFlow.setTextColor(btnFlow
                    .getResources()
                    .getColor(R
                            .color
                            .white));
        }
    }

    /**
     * Callback for a chat tap, receiving the tapped view and the profile shown.
     */
    public interface onPrivateChatClickListener {

        void onChatClick(View v, UserProfile userProfile);

    }
}

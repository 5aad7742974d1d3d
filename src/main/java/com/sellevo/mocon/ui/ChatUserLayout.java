/*
 * Shows a user profile popup inside an AlertLayout. show() inflates chat_user_layout and stores
 * its widgets in static fields shared with close(), destory() and the network callbacks. It wires
 * the reward amount to open DSBActivity. For other users in a room it also wires a report button,
 * which confirms through DialogLayout and then posts a tip-off. The profile is then requested
 * again by id, and the content view is inserted into the sheet only when that response arrives.
 * Follow taps send a request, broadcast USEFOLLOW locally and switch the button to its followed
 * style. close() blanks the texts and closes the sheet, and destory() drops the static references.
 */
package com.sellevo.mocon.ui;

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
import com.sellevo.mocon.login.LoginManager;
import com.sellevo.mocon.core.model.OccupationItem;
import com.sellevo.mocon.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.view.OccupationAndNameLayout;
import com.will.network.images.round.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 显示用户信息的弹框
 */
public class ChatUserLayout {

    /**
     * Static widget references are reassigned on every show(), so callbacks from an earlier call
     * write into the most recently inflated popup.
     */
    static CircleImageView userHead;
    static TextView fansnum;
    static TextView folownum;
    static TextView desc;
    static TextView money;
    static OccupationAndNameLayout occupationLayout;
    static TextView btnFlow;
    /**
     * The inflated content view, read by close() to clear its texts; it is null after destory().
     */
    public static View view;

    /**
     * The report confirmation dialog, recreated on every show() call and dismissed by destory().
     */
    private static DialogLayout dialog;

    /**
     * 每次成功加载用户信息后取反
     * */
    private static boolean isSearch = true;
    //call broadcast
    private static LocalBroadcastManager lbm;


    /**
     * @param context 上下文
     * @param item    传入的用户资料。
     * @param isSelf  是否是自己本身
     * @param isShow  未使用
     * @param roomId  房间id，非空时显示举报按钮
     */
    public static void show(final Context context, final UserProfile item, final boolean isSelf, boolean isShow, final String roomId) {
        // A fresh AlertLayout per call. The view below uses it only for layout params
        // (attachToRoot false) and is added later through addViewInsertFirst.
        final AlertLayout alertLayout = new AlertLayout(context);
        lbm = LocalBroadcastManager.getInstance(context);
        view = LayoutInflater.from(context).inflate(R.layout.chat_user_layout, alertLayout, false);
        btnFlow = (TextView) view.findViewById(R.id.btn_flow);

        //名字-职业layout
        occupationLayout = (OccupationAndNameLayout) view.findViewById(R.id.view_name_and_occupation);
        //设置颜色为黑色 - 因为相对于背景底为白色
        TextView nickname = (TextView) occupationLayout.findViewById(R.id.tv_name);
        nickname.setTextColor(context.getResources().getColor(R.color.text_dark));


        //粉丝数。
        fansnum = (TextView) view.findViewById(R.id.txt_chat_user_layout_fansnum);
        //关注数。
        folownum = (TextView) view.findViewById(R.id.txt_chat_user_layout_folownum);
        desc = (TextView) view.findViewById(R.id.txt_chat_user_layout_desc);
        userHead = (CircleImageView) view.findViewById(R.id.chat_user_layout_userFace);
        //v字标志
        userHead.setIsShowVip(item.vSign);

        money = (TextView) view.findViewById(R.id.money_text);

        // Shows the currency text followed directly by the passed profile's income, with no space,
        // until the fetched profile overwrites it with a space between them.
        money.setText(context.getResources().getText(R.string.currency)+item.rewardIncome);
        money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens DSBActivity with the passed profile's id under the extra "id".
                Intent intent = new Intent(context, DSBActivity.class);
                intent.putExtra("id",item.id);
                context.startActivity(intent);
            }
        } );

        //举报 - 举报按钮，默认隐藏
        LinearLayout btnReport = (LinearLayout) view.findViewById(R.id.btn_report);
        dialog = new DialogLayout(context);
        // For the current user the follow button is hidden and the report wiring below is skipped
        // entirely.
        if (isSelf) {
            // 不需要显示关注
            btnFlow.setVisibility(View.GONE);
        } else {
            // The report action needs a non-empty room id; without one, the button keeps whatever
            // visibility the layout gives it.
            if (!StringUtil.isNullOrEmpty(roomId)) {
                btnReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.show();
                        dialog.setText("⚠ 确定举报");
                        dialog.showText();
                        //渲入举报信息
                        dialog.setViewHolderOkCallBack(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {//用户点击确定
                                // The confirmation closes before the request is sent, so the
                                // result is reported only through toasts.
                                dialog.close();
                                //发送举报请求
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("objectId",roomId);
                                params.put("reson","内容不适，我要举报");
                                params.put("tipoffType",1);
                                ApiClientHelper.postApi(ApiSetting.tipOffAdd(), new TypeToken<Object>() {
                                }, new JSONObject(params), new Response.Listener<ApiResult<Object>>() {
                                    @Override
                                    public void onResponse(ApiResult<Object> result) {
                                        // A false success shows the server's message; a Volley
                                        // error shows a generic network toast instead.
                                        if(!result.success){
                                            ToastUtil.displayLongToastMsg(context,result.getMsg());
                                        }else{
                                            ToastUtil.displayLongToastMsg(context, "举报成功" );
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        ToastUtil.displayLongToastMsg(context, "网络不给力" );
                                    }
                                },this);
                            }
                        });
                    }
                });
                btnReport.setVisibility(View.VISIBLE);
            }

        }
        //直接使用传入的用户资料显示（当前不走此分支）
        if (false) {
            ArrayList<OccupationItem> list = item.getOccupationList();
            occupationLayout.setOccupation(list);
            occupationLayout.setName(item.nickname);

            fansnum.setText("粉丝 " + item.fansNum);
            folownum.setText("关注 " + item.followNum);
            if (!StringUtil.isNullOrEmpty(item.personintro)) {
                desc.setText(item.personintro);
            } else {
                desc.setText("这个人很懒，什么都没有留下");
            }
            //当前用户是否V标签
            HBLog.e("chatuser", "当前用户是否SIGN:" + item.vSign);
            String imgUrl = "";
            if (!StringUtil.isNullOrEmpty(item.avatar)) {
                imgUrl = item.avatar;
            }
             Glide.with(userHead.getContext().getApplicationContext())
                    .load(imgUrl)
                    .asBitmap()
                    .placeholder(R.drawable.default_head_60x60)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .animate(R.anim.fade_in_image)
                    .into(userHead);
            if(item!=null&&!item.isFollowed()){
                setFlowBtn(false);
                btnFlow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApiClientHelper.getApi(ApiSetting.followUser(item.id), new TypeToken<Integer>() {
                        }, new Response.Listener<ApiResult<Integer>>() {
                            @Override
                            public void onResponse(ApiResult<Integer> result) {
                                if (result.success) {
                                    //发送关注别人的广播
                                    Intent intent = new Intent("USEFOLLOW");
                                    intent.putExtra("UserFollowId",item.id);
                                    lbm.sendBroadcast(intent);
                                    setFlowBtn(true);
                                    //设置不可接受修改
                                    btnFlow.setOnClickListener(null);
                                    LoginManager.refreshUserProfile(context);
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ToastUtil.displayShortToastMsg(context, "网络不给力");
                            }
                        },"follow");
                    }
                });
            }else{
                setFlowBtn(true);
            }
            alertLayout.addViewInsertFirst(view);
        } else {
            //通过id请求服务器获取用户资料后再显示
            String url = ApiSetting.userDetail(item.id);
            // Called with the same "detail" string this request passes as its last argument,
            // before the new request is queued.
            ApiClientHelper.dequeue("detail");
            ApiClientHelper.getApi(url, new TypeToken<UserProfile>() {
            }, new Response.Listener<ApiResult<UserProfile>>() {
                @Override
                public void onResponse(ApiResult<UserProfile> userProfileApiResult) {
                    // On a server-side failure the message is logged and toasted, then the already
                    // shown popup is closed.
                    if (!userProfileApiResult.success) {
                        HBLog.e("chatuser", "服务端错误信息" + userProfileApiResult.getMsg());
                        ToastUtil.displayShortToastMsg(context, userProfileApiResult.getMsg());
                        ChatUserLayout.close();
                    } else {
                        // When the result is null, nothing is inserted and the follow check below
                        // falls to the else branch, marking the button as followed.
                        final UserProfile useritem = userProfileApiResult.getResult();
                        if (useritem != null) {
                            ArrayList<OccupationItem> list = useritem.getOccupationList();
                            occupationLayout.setOccupation(list);
                            occupationLayout.setName(useritem.nickname);

                            fansnum.setText("粉丝 " + useritem.fansNum);
                            folownum.setText("关注 " + useritem.followNum);
                            // Overwrites the provisional amount, for example income 12 becomes the
                            // currency text, a space, then 12.
                            money.setText(context.getResources().getText(R.string.currency) + " " + useritem.rewardIncome);
                            if (!StringUtil.isNullOrEmpty(useritem.personintro)) {
                                desc.setText(useritem.personintro);
                            } else {
                                desc.setText("这个人很懒，什么都没有留下");
                            }
                            String imgUrl = "";
                            if (!StringUtil.isNullOrEmpty(useritem.avatar)) {
                                imgUrl = useritem.avatar;
                            }
                            Glide.with(userHead.getContext().getApplicationContext())
                                    .load(imgUrl)
                                    .asBitmap()
                                    .placeholder(R.drawable.default_head_60x60)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .animate(R.anim.fade_in_image)
                                    .into(userHead);
                            // Volley delivers this response after showNoCancel() below has already
                            // shown the sheet, so the content view appears only now.
                            alertLayout.addViewInsertFirst(view);
                            isSearch = !isSearch;
                        }
                        // A not-yet-followed user keeps the button's layout appearance and gets a
                        // click handler; a followed user, or a null result, gets the followed
                        // style with no handler.
                        if (useritem != null && !useritem.isFollowed()) {
                            btnFlow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The request uses the passed profile's id, while the
                                    // broadcast below carries the fetched profile's id.
                                    ApiClientHelper.getApi(ApiSetting.followUser(item.id), new TypeToken<Integer>() {
                                    }, new Response.Listener<ApiResult<Integer>>() {
                                        @Override
                                        public void onResponse(ApiResult<Integer> result) {
                                            if (result.success) {
                                                //发送关注别人的广播
                                                Intent intent = new Intent("USEFOLLOW");
                                                intent.putExtra("UserFollowId", useritem.id);
                                                lbm.sendBroadcast(intent);
                                                setFlowBtn(true);
                                                //设置不可接受修改
                                                btnFlow.setOnClickListener(null);
                                                LoginManager.refreshUserProfile(context);
                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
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
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the popup closes after the toast, leaving no empty sheet
                    // behind.
                    ToastUtil.displayShortToastMsg(context, "网络不给力");
                    ChatUserLayout.close();
                }
            }, "detail");
        }
        // Goes through the overridden setBackgroundColor, so it tints the inner container
        // transparent.
        alertLayout.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
        // Runs synchronously, so the sheet is visible before the profile request returns.
        alertLayout.showNoCancel();
    }


    /**
     * Clears the fan, follow and description texts by looking them up from the stored view, then
     * closes the static sheet. When view is null it only closes the sheet.
     */
    public static void close() {
        if(view!=null){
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

    //释放引用，方便GC回收
    public static void destory() {
        // Nulls every static view reference and dismisses the report dialog; lbm and isSearch are
        // left unchanged.
        view = null;
        fansnum = null;
        folownum = null;
        desc = null;
        money=null;
        occupationLayout=null;
        userHead = null;
        btnFlow = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }



    /**
     * 获取用户信息
     * @param context
     * @param userId
     */
    public static void showOnlineUserInfo(final Context context, String userId) {
        // Fetches the profile and, on success, passes it to show() as another user with no room,
        // so no report button is wired. show() then fetches the same id again. A false success or
        // a network error is ignored without feedback.
        ApiClientHelper.getApi(ApiSetting.userDetail(userId), new TypeToken<UserProfile>() {
        }, new Response.Listener<ApiResult<UserProfile>>() {
            @Override
            public void onResponse(ApiResult<UserProfile> result) {
                if (result.success) {
                    UserProfile userProfile = result.getResult();
                    ChatUserLayout.show(context, userProfile, false, false, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, null);
    }




    /***
     * 改变关注按钮
     * @param followed
     */
    private static void setFlowBtn(boolean followed) {
        // Followed uses the btn_fans_pink background with colorTextRed text; not followed uses
        // btn_fans_pink_solid with white text. btnFlow must already be assigned by show().
        if (followed) {
            btnFlow.setBackgroundResource(R.drawable.btn_fans_pink);
            btnFlow.setText("已关注");
            btnFlow.setTextColor(btnFlow.getResources().getColor(R.color.colorTextRed));
        } else {
            btnFlow.setBackgroundResource(R.drawable.btn_fans_pink_solid);
            btnFlow.setText("关注");
            btnFlow.setTextColor(btnFlow.getResources().getColor(R.color.white));
        }

    }
}

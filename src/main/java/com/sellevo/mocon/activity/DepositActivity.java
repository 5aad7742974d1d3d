/*
 * Runs the deposit screen: it shows the account balance, a list of recharge packages and the
 * payment channel stored in app settings. Tapping a package posts a charge order, and the charge
 * JSON the server returns is handed to the Ping++ PaymentActivity. When that activity reports
 * success, the balance is polled again every 1.5 seconds until it changes, and a push callback
 * through depositDone can end the wait early. query_count, mGetPushNotify and hasDoDeposit are
 * shared by the order, polling, push and closing paths, and finishActivity sends a broadcast only
 * when the screen was opened through startDepositActivityForResult.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.AlertLayout;
import com.sellevo.mocon.core.ui.GiftChooseWindow;
import com.sellevo.mocon.core.ui.SingleButtonAlertDialog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.TipWordUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.sellevo.mocon.core.view.recyclerView.BaseRvAdapter;
import com.sellevo.mocon.core.view.recyclerView.PagingRecyclerView;
import com.sellevo.mocon.model.PayChargeItem;
import com.sellevo.mocon.model.VirtualGoodsItem;
import com.sellevo.mocon.push.GTPushManager;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.pingplusplus.android.PaymentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the paging list's data source through fetchData, createItemViewHolder and bindData, and
 * also serves as the deposit push callback and the swipe-to-refresh listener.
 */
public class DepositActivity extends BaseActivity implements PagingRecyclerView.SampleActionListener,
                                                                    GTPushManager.depositCallback,SwipeRefreshLayout.OnRefreshListener{
    private  Dialog  mPayWayDialog;
    private  PagingRecyclerView mRecyclerView;
    /**
     * Static, so it holds the choice of whichever starter method ran last; finishActivity reads it
     * to decide whether to broadcast.
     */
    private  static  boolean needBroadcast = false;
    public   AlertLayout alertLayout;
    private  TextView mTv_balance;
    private  TextView mTv_alipay;
    private  TextView mTv_wxpay;
    private  SwipeRefreshLayout mRefresh;
    private  TextView mTv_pay_way;
    private  AppGlobalSetting sp;      //获取自定义的支付方式，如支付宝，微信
    /**
     * These values are stored under "deposit_pay_way" and sent as the order's paymentChannel.
     */
    private  final  String TYPE_ALIPAY = "alipay";
    private  final  String TYPE_WECHAT = "wx";

    private  static  final  int UPDATE_BALANCE = 0x01;
    private  static  final  int REQUEST_CODE_PAYMENT = 0x04;
    private  int  query_count  = 0;          //因为充值回调，和获取账户余额的reqvest是异步执行的。
                                              // 所以需要整一个轮询机制。
    private  boolean hasDoDeposit  = false;  //充值状态
    /**
     * Cleared when an order is posted and set by depositDone; when set, it stops the polling
     * timeout from showing its error toast.
     */
    private  boolean mGetPushNotify = false;


    /**
     * Clears the flag so closing this screen sends no broadcast.
     */
    public  static void startDepositActivity(Activity activity){
        needBroadcast = false;
        Intent intent = new Intent(activity,DepositActivity.class);
        activity.startActivity(intent);

    }


    /**
     * Differs from startDepositActivity only in setting the flag, so finishActivity will broadcast
     * whether a deposit was started.
     */
    public  static  void   startDepositActivityForResult(Activity activity){
        needBroadcast = true;
        Intent    intent = new Intent(activity,DepositActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        // The same balance request also serves pull-to-refresh and the polling after a payment.
        getAccountBalance();
        initView();
        // Registers for deposit results delivered by push; onDestroy unregisters.
        GTPushManager.getInstance().setDepositCallBack(this);

    }

    private void initView() {
        ImageButton mBack_btn = (ImageButton)findViewById(R.id.btn_back);
        TextView mtitleText  = (TextView)findViewById(R.id.tv_title);
        Button mBtn_record = (Button)findViewById(R.id.btn_title_bar_right);   //充值记录
        mTv_balance = (TextView)findViewById(R.id.tv_balance_amount);          //账户余额
        ViewGroup    mPay_way_root = (ViewGroup)findViewById(R.id.rl_pay_way_root);  //支付方式根布局
        mTv_pay_way = (TextView)findViewById(R.id.tv_pay_way);
        mRecyclerView = (PagingRecyclerView)findViewById(R.id.rv_content);
        ImageButton mBack = (ImageButton) findViewById(R.id.btn_back);
        mRefresh = (SwipeRefreshLayout)findViewById(R.id.sr_refresh);
        TextView mTv_help = (TextView)findViewById(R.id.tv_help_info);
        // The channel-picker content is inflated once and put into the AlertLayout; its Alipay and
        // WeChat entries become click targets handled in onClick.
        View   dialogView = LayoutInflater.from(this).inflate(R.layout.pay_way_dialog_layout,null);
        alertLayout = new AlertLayout(this);
        if(dialogView!=null) {
            alertLayout.addViewInsertFirst(dialogView);
            mTv_alipay = (TextView) dialogView.findViewById(R.id.tv_alipay);
            mTv_wxpay = (TextView) dialogView.findViewById(R.id.tv_wx_pay);
        }


        if(mRecyclerView!=null){
            mRecyclerView.isShowNotNoMore = false;
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Page size 20 is passed, but fetchData ignores paging and loads the whole package
            // list.
            mRecyclerView.init(this, 20);
        }

        if(mTv_pay_way!=null){
            // Shows the label for the stored channel, which defaults to Alipay.
            mTv_pay_way.setText(getCustomPayWay());
        }

        if(mBack_btn!=null){
            mBack_btn.setOnClickListener(this);
        }

        if(mtitleText!=null){
            mtitleText.setText(R.string.deposit);
        }

        if(mBtn_record!=null){
            mBtn_record.setVisibility(View.VISIBLE);
            mBtn_record.setText(R.string.deposit_record);
            mBtn_record.setOnClickListener(this);
        }
        if(mPay_way_root!=null){
            mPay_way_root.setOnClickListener(this);
        }

        if(mBack!=null){
            mBack.setOnClickListener(this);
        }

        if(mTv_wxpay!=null){
            mTv_wxpay.setOnClickListener(this);
        }


        if(mTv_alipay!=null){
            mTv_alipay.setOnClickListener(this);
        }

        if(mRefresh!=null){
            mRefresh.setOnRefreshListener(this);
        }

        // Help text is looked up by the key "app.charge.help"; only a non-empty value replaces the
        // layout's text.
        TipWordUtil.useTipWordLastNew("app.charge.help", new TipWordUtil.CallBack() {
            @Override
            public void result(String value) {
                if(!StringUtil.isNullOrEmpty(value)){
                    mTv_help.setText(value);
                }
            }
        });
    }

    @Override
    public void fetchData(int start, int pageSize) {
        // start and pageSize are unused: each fetch reloads the complete package list.
        getVirtualGoodsList();
    }

    @Override
    public DepositViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View  mItemView = LayoutInflater.from(this).inflate(R.layout.deposit_money_item,null);
        DepositViewHolder viewHolder = new DepositViewHolder(mItemView);
        return   viewHolder;
    }

    @Override
    public void bindData(BaseRvAdapter.SampleViewHolder baseHolder, int position, Object rawItem) {
        DepositViewHolder holder = (DepositViewHolder) baseHolder;

        // Items are the alipayItem entries that getVirtualGoodsList hands to the list.
        final VirtualGoodsItem.alipayItem item = (VirtualGoodsItem.alipayItem)rawItem;
        if(item==null||holder==null){
            return;
        }

        holder.tv_virtul_amount.setText(String.valueOf(item.goldCoins));
        // realPrice is in hundredths of the currency unit, so 600 becomes 6.0 and displays as
        // "6.0" followed by the money unit string.
        float realpay = ((float)item.realPrice/100);
        String   realpayUnit = String.valueOf(realpay)+getResources().getString(R.string.money_unit);
        holder.tv_pay_amont.setText(realpayUnit);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row starts an order for that package's id.
                postOrder(item.id);
            }
        });
    }

    /**
     * Status 0 shows a failure dialog and status 1 reports success and closes the screen; any
     * other status only resets the polling state and dismisses loading.
     */
    @Override
    public void depositDone(int status,String info){
        // Zeroing the count stops any polling in progress: the next unchanged balance reply
        // dismisses loading, and the next handler run gives up without a toast because
        // mGetPushNotify is now true.
        query_count = 0;
        mGetPushNotify = true;
        ActivityLoading.dismiss(this);
        String   toastInfo;
        switch (status){
            case 0:
                SingleButtonAlertDialog    mDialog = new SingleButtonAlertDialog(this);
                mDialog.show();
                if(StringUtil.isNullOrEmpty(info)){
                    toastInfo = getResources().getString(R.string.deposit_fail);
                }else{
                    toastInfo = info;
                }
                mDialog.setContentText(toastInfo);
                break;

            case 1:
                // Requests a fresh balance before the screen closes.
                getAccountBalance();
                if(StringUtil.isNullOrEmpty(info)){
                    toastInfo = getResources().getString(R.string.deposit_success);
                }else{
                    toastInfo = info;
                }
                ToastUtil.displayShortToastMsg(this,toastInfo);
                // Closes through finishActivity so the caller's broadcast is sent when requested.
                finishActivity();
        }
    }

    @Override
    public void onRefresh() {
        getAccountBalance();

    }

      //发起订单
    private  void  postOrder(int id){
        // Reset so a polling timeout for this order can show its error toast.
        mGetPushNotify = false;
        // The loading view stays up through the payment page until a failure, a push result or the
        // balance polling dismisses it.
        ActivityLoading.showLoading(this,R.layout.activity_loading_simple);
        if(sp==null){
            sp = new AppGlobalSetting(this);
        }

        // Falls back to Alipay when no channel has been saved.
        String payWay = sp.getStringGlobalItem("deposit_pay_way",TYPE_ALIPAY);
        Map<String,Object> params = new HashMap<>();
        params.put("paymentChannel",payWay);     //支付通道
        params.put("rechargeGoodsId",id);
        ApiClientHelper.postApi(ApiSetting.postChargeOrder(), new TypeToken<PayChargeItem>() {
        }, new JSONObject(params), new Response.Listener<ApiResult<PayChargeItem>>() {

            @Override
            public void onResponse(ApiResult<PayChargeItem> result) {
                if(result.success){
                    // The message JSON is the charge object the payment SDK expects; its outcome
                    // comes back to onActivityResult under REQUEST_CODE_PAYMENT.
                    String   charge = result.getMsgJson();
                    if(StringUtil.isNullOrEmpty(charge)){
                        ToastUtil.displayLongToastMsg(DepositActivity.this,"获取支付对象出错");
                    }else{
                        Intent intent =  new Intent(DepositActivity.this,PaymentActivity.class);
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",charge);
                        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                    }

                }else{
                    ActivityLoading.dismiss(DepositActivity.this);
                    ToastUtil.displayLongToastMsg(DepositActivity.this,result.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ActivityLoading.dismiss(DepositActivity.this);
                ToastUtil.displayLongToastMsg(DepositActivity.this,R.string.internet_error);
            }
        }, this);

        // Set as soon as the request is queued, before the server has answered and whatever it
        // answers.
        hasDoDeposit = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

             // The first tap shows the AlertLayout and caches its Dialog; later taps reshow the
             // cached dialog.
             case  R.id.rl_pay_way_root:
                 if(alertLayout!=null){
                     if(mPayWayDialog==null){
                         alertLayout.show();
                         mPayWayDialog = alertLayout.getDialog();
                     }else{
                         mPayWayDialog.show();
                     }
                 }
                 break;

             case  R.id.btn_back:
                 finishActivity();
                 break;

             case  R.id.tv_alipay:
                   if(mPayWayDialog!=null){
                       mPayWayDialog.dismiss();
                   }
                   // The label and the stored channel are changed together, so the next order uses
                   // the channel shown.
                   mTv_pay_way.setText(R.string.alipay);
                   saveCustomPayWay(TYPE_ALIPAY);
                   break;

             case  R.id.tv_wx_pay:
                   if(mPayWayDialog!=null){
                       mPayWayDialog.dismiss();
                   }
                   mTv_pay_way.setText(R.string.app_wx);
                   saveCustomPayWay(TYPE_WECHAT);
                   break;

              case  R.id.btn_title_bar_right:
                   DepositRecordActivity.startDepositRecordActivity(this);
                   break;

        }
    }

     private void  saveCustomPayWay(String way){
         if(sp==null){
             sp = new AppGlobalSetting(this);
         }
         sp.setStringGlobalItem("deposit_pay_way",way);
     }

     private  int  getCustomPayWay(){
         if(sp==null){
             sp = new AppGlobalSetting(this);
         }

         // Any stored value other than "alipay" shows the WeChat label.
         return    sp.getStringGlobalItem("deposit_pay_way",TYPE_ALIPAY).equals(TYPE_ALIPAY)?R.string.alipay: R.string.app_wx;
     }

     //获取套餐列表
    private void getVirtualGoodsList(){
        ApiClientHelper.getApi(ApiSetting.getVirtualGoodsList(), new TypeToken<VirtualGoodsItem>() {
             },
             new Response.Listener<ApiResult<VirtualGoodsItem>>() {
                 @Override
                 public void onResponse(ApiResult<VirtualGoodsItem> result) {
                     // A failed result shows the network error in the list.
                     if(!result.success) {
                         mRecyclerView.dataFetchFail(R.string.internet_error);
                     }else {
                         VirtualGoodsItem  item = result.getResult();
                         if(item!=null){
                             ArrayList<VirtualGoodsItem.alipayItem>  itemList = item.alipay;
                             // An empty or missing package list is reported as done with no data,
                             // while a null result body reaches neither list call.
                             if(itemList!=null&&itemList.size()>0){
                                 mRecyclerView.dataFetchDone(itemList);
                             }else{
                                 mRecyclerView.dataFetchDone(null);
                             }
                         }
                     }
                 }
             },
             new Response.ErrorListener() {
                 @Override
                 public void onErrorResponse(VolleyError volleyError) {
                     mRecyclerView.dataFetchFail(R.string.internet_error);
                 }
             }, this);
    }



    private   void getAccountBalance(){
        ApiClientHelper.getApi(ApiSetting.getAccountBalance(), new TypeToken<Long>() {
        }, new Response.Listener<ApiResult<Long>>() {
            @Override
            public void onResponse(ApiResult<Long> result) {
                if(!result.success){
                    ActivityLoading.dismiss(DepositActivity.this);
                }else {
                    if(mTv_balance!=null){
                        // The balance currently on screen is the baseline for telling whether a
                        // payment has been credited.
                        String  originValue = mTv_balance.getText().toString();
                        long realBalance  = result.getResult();
                        // Ends the swipe-refresh spinner whenever a successful balance arrives.
                        if(mRefresh.isRefreshing()){
                            mRefresh.setRefreshing(false);
                        }
                        // On the first load the text is empty, so no comparison is made and the
                        // balance is simply shown.
                        if(!StringUtil.isNullOrEmpty(originValue)){
                           // The text parsed here is always one this method wrote earlier with
                           // String.valueOf.
                           long originBalance = Long.valueOf(originValue);
                            // An unchanged balance while polling costs one retry and schedules
                            // another query 1.5 seconds later; a changed balance, or no polling in
                            // progress, dismisses loading.
                            if(originBalance==realBalance&&query_count>0){
                                 query_count--;
                                 Message   msg = new Message();
                                 msg.what = UPDATE_BALANCE;
                                 // A new handler is made for each retry; it holds the activity
                                 // only through a weak reference.
                                 new UpdateBalanceHandler(DepositActivity.this).sendMessageDelayed(msg,1500);
                            }else{
                                ActivityLoading.dismiss(DepositActivity.this);
                            }

                        }
                        // Written after the comparison, so the next reply is checked against this
                        // value.
                        mTv_balance.setText(String.valueOf(realBalance));

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ActivityLoading.dismiss(DepositActivity.this);
            }
        },this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a "pay_result" of "success", ignoring case, starts polling; anything else
                // dismisses loading and reports failure.
                String result = data.getExtras().getString("pay_result");
                if(!StringUtil.isNullOrEmpty(result)&&result.equalsIgnoreCase("success")){
                    // With 4, the first reply with an unchanged balance drops the count to 3, and
                    // four unchanged replies bring it to 0; the handler run after that gives up,
                    // so at most five balance queries are made.
                    query_count = 4;
                    getAccountBalance();
                }else{
                    ActivityLoading.dismiss(this);
                    ToastUtil.displayLongToastMsg(this,R.string.deposit_fail);
                }
            }
        }
    }


    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates it, the
     * one that delivered the balance reply.
     */
    private  class  UpdateBalanceHandler extends Handler {
               private WeakReference<DepositActivity>  ref;

               UpdateBalanceHandler(DepositActivity activity){
                   ref = new WeakReference<DepositActivity>(activity);
               }

               @Override
               public void handleMessage(Message msg) {
                   DepositActivity activity = ref.get();
                   // Drops the retry once the activity has been collected or is finishing.
                   if(activity==null||activity.isFinishing()){
                       return;
                   }
                   switch (msg.what){
                       case UPDATE_BALANCE:
                           // A positive count means retries remain; at zero, polling is over,
                           // loading is dismissed and the error toast appears only if no push
                           // result arrived.
                           if(query_count>0){
                               getAccountBalance();
                           }else{
                               ActivityLoading.dismiss(DepositActivity.this);
                               if(!mGetPushNotify)
                               ToastUtil.displayLongToastMsg(DepositActivity.this,R.string.get_balance_error);
                           }
                           break;
                   }
               }
           }

       /**
        * Holds the coin amount and price views that bindData fills.
        */
       class  DepositViewHolder extends BaseRvAdapter.SampleViewHolder{
           TextView    tv_virtul_amount;
           TextView    tv_pay_amont;

           public  DepositViewHolder(View itemView) {
               super(itemView);
               tv_virtul_amount = (TextView)itemView.findViewById(R.id.tv_virtul_amount);
               tv_pay_amont = (TextView)itemView.findViewById(R.id.tv_pay_amount);
           }
       }


    @Override
    public void onBackPressed() {
         // Back goes through finishActivity so the caller still gets its broadcast.
         finishActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so push results stop reaching this activity once it is destroyed.
        GTPushManager.getInstance().removeDepositCallBackListener();
    }



    private  void  finishActivity(){
        // The broadcast carries action MOCON_ACTION_DEPOSIT and tells the receiver through
        // KEY_DO_DEPOSIT whether an order was posted.
        if(needBroadcast){
            Intent    mIntent = new Intent();
            mIntent.putExtra(GiftChooseWindow.KEY_DO_DEPOSIT,hasDoDeposit);
            mIntent.setAction(GiftChooseWindow.MOCON_ACTION_DEPOSIT);
            this.sendBroadcast(mIntent);
        }
        finish();
    }
}

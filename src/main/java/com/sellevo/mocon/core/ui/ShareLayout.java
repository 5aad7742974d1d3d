/*
 * Builds a share panel from R.layout.share_layout, shows it inside an AlertLayout through the
 * static show overloads, and sends each target click to whichever of three listener types was
 * supplied. Each constructor stores one listener, inflates the layout and wires the five share
 * targets. The ShareAndMoreBack variant also sets up an extra action button chosen by a type code.
 * A click on a share target calls the listener with a TYPE_ constant and then calls
 * AlertLayout.close(). The show methods assign alertLayout after construction, so
 * setBackgroundColor works only on panels created through show.
 */
package com.sellevo.mocon.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

@SuppressWarnings("deprecation")
public class ShareLayout extends LinearLayout {

	/**
	 * Each constructor sets one of the three listener fields and the other two stay null; every
	 * click handler skips the null ones.
	 */
	private CallBack callBack;

	private ShareAndMoreBack shareAndMoreBack;
	private ShareCallBack shareCallBack;

	/**
	 * Assigned by show, not by the constructors, and dereferenced by both setBackgroundColor
	 * overloads.
	 */
	public AlertLayout alertLayout;

	/**
	 * Share target codes passed to the listeners' share method and mapped to labels by
	 * getShareTarget.
	 */
	public static final int TYPE_SINA = 0;
	public static final int TYPE_APPMESSAGE = 1;
	public static final int TYPE_TIMELINE = 2;
	public static final int TYPE_QQ = 3;
	public static final int TYPE_QZONE = 4;

	/**
	 * Codes for the type argument of the ShareAndMoreBack constructor; only TYPE_DELETE,
	 * TYPE_BE_BLACK and TYPE_CANCEL_BLACK change the extra button's text and icon.
	 */
	public static final int TYPE_PURE_SHARE = 1000;
	public static final int TYPE_REPORT = 1001;
	public static final int TYPE_DELETE = 1002;
	public static final int TYPE_BE_BLACK = 1003;
	public static final int TYPE_CANCEL_BLACK = 1004;
	public static final int TYPE_NONE = -1;

	private static final String no_wx = "请安装微信客户端";
	private static final String no_qq = "请安装QQ客户端";

	private Activity curActivity;

	public ShareLayout(Context context, CallBack callBack) {
		super(context);
		this.callBack = callBack;
		init(context);
	}

	public ShareLayout(Context context, ShareCallBack shareCallBack) {
		super(context);
		this.shareCallBack = shareCallBack;
		init(context);
	}

	public ShareLayout(Context context, ShareAndMoreBack shareAndMoreBack, int type) {
		super(context);
		this.shareAndMoreBack = shareAndMoreBack;
		initMore(context, type);
	}

	private void init(Context context) {
		// The context is cast to Activity, so these constructors require an Activity context or
		// throw ClassCastException.
		this.curActivity = (Activity) context;
		inflate(context, R.layout.share_layout, this);
		initView();
	}

	private void initMore(Context context, int type) {
		// initView runs before initMoreView, so the spacer visibility chosen by initMoreView
		// overrides the VISIBLE set in initView.
		init(context);
		initMoreView(type);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Colors both the panel root and its AlertLayout; alertLayout is null unless the panel was
		// made by show, in which case this throws.
		this.findViewById(R.id.share_layout).setBackgroundColor(color);
		alertLayout.setBackgroundColor(color);
	}

	public void setBackgroundColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, before
		// either view is changed.
		this.findViewById(R.id.share_layout).setBackgroundColor(Color.parseColor(color));
		alertLayout.setBackgroundColor(color);
	}

	public static ShareLayout show(Activity context, CallBack callBack) {
		// The panel is built first, then wrapped in a new AlertLayout as its first child and
		// shown; the returned panel lets the caller restyle it.
		ShareLayout shareLayout = new ShareLayout(context, callBack);
		shareLayout.alertLayout = new AlertLayout(context);
		shareLayout.alertLayout.addViewInsertFirst(shareLayout).show();
		return shareLayout;
	}

	public static ShareLayout show(Activity context, ShareCallBack shareCallBack) {
		ShareLayout shareLayout = new ShareLayout(context, shareCallBack);
		shareLayout.alertLayout = new AlertLayout(context);
		shareLayout.alertLayout.addViewInsertFirst(shareLayout).show();
		return shareLayout;
	}

	public static ShareLayout show(Activity context, ShareAndMoreBack shareAndMoreBack, int type) {
		ShareLayout shareLayout = new ShareLayout(context, shareAndMoreBack, type);
		shareLayout.alertLayout = new AlertLayout(context);
		shareLayout.alertLayout.addViewInsertFirst(shareLayout).show();
		return shareLayout;
	}

	public static String getShareTarget(int type) {
		// Maps a code through a chain of comparisons; any code not matched earlier, such as 4 or
		// TYPE_NONE (-1), falls through to "qqspace".
		return type == TYPE_APPMESSAGE ? "weixin" : type == TYPE_TIMELINE ? "weixin circle" : type == TYPE_SINA ? "sina" : type == TYPE_QQ ? "qq" : "qqspace";
	}

	private void initView() {
		final LinearLayout space = (LinearLayout) findViewById(R.id.share_layout_space);
		final LinearLayout appMessage = (LinearLayout) findViewById(R.id.share_layout_appMessage);
		final LinearLayout timeline = (LinearLayout) findViewById(R.id.share_layout_timeLine);
		final LinearLayout sina = (LinearLayout) findViewById(R.id.share_layout_sina);
		final LinearLayout qq = (LinearLayout) findViewById(R.id.share_layout_qq);
		final LinearLayout qzone = (LinearLayout) findViewById(R.id.share_layout_qzone);
		space.setVisibility(View.VISIBLE);

		// Install state is read once here and captured in final locals, so an app installed while
		// the panel is open is not seen until a new panel is built.
		UMShareAPI umShareAPI = UMShareAPI.get(curActivity);

		final boolean isQQ = umShareAPI.isInstall(curActivity, SHARE_MEDIA.QQ);
		final boolean isWX = umShareAPI.isInstall(curActivity, SHARE_MEDIA.WEIXIN);

		appMessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without the WEIXIN client only a toast appears and the panel stays open;
				// otherwise CallBack gets its specific method before share, then the other
				// listeners run, then the panel closes.
				if (!isWX)
					ToastUtil.showMessage(curActivity, no_wx);
				else {
					if (callBack != null) {
						((CallBack) callBack).appMessage();
						((CallBack) callBack).share(TYPE_APPMESSAGE);
					}
					if (shareCallBack != null) {
						((ShareCallBack) shareCallBack).share(TYPE_APPMESSAGE);
					}
					if (shareAndMoreBack != null) {
						((ShareAndMoreBack) shareAndMoreBack).share(TYPE_APPMESSAGE);
					}
					AlertLayout.close();
				}
			}
		});

		timeline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isWX)
					ToastUtil.showMessage(curActivity, no_wx);
				else {
					if (callBack != null) {
						((CallBack) callBack).timeline();
						((CallBack) callBack).share(TYPE_TIMELINE);
					}
					if (shareCallBack != null) {
						((ShareCallBack) shareCallBack).share(TYPE_TIMELINE);
					}
					if (shareAndMoreBack != null) {
						((ShareAndMoreBack) shareAndMoreBack).share(TYPE_TIMELINE);
					}
					AlertLayout.close();
				}
			}
		});

		sina.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This target has no install check, so a click always notifies the listeners and
				// closes.
				if (callBack != null) {
					((CallBack) callBack).sina();
					((CallBack) callBack).share(TYPE_SINA);
				}
				if (shareCallBack != null) {
					((ShareCallBack) shareCallBack).share(TYPE_SINA);
				}
				if (shareAndMoreBack != null) {
					((ShareAndMoreBack) shareAndMoreBack).share(TYPE_SINA);
				}
				AlertLayout.close();
			}
		});

		qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isQQ)
					ToastUtil.showMessage(curActivity, no_qq);
				else {
					if (callBack != null) {
						((CallBack) callBack).qq();
						((CallBack) callBack).share(TYPE_QQ);
					}
					if (shareCallBack != null) {
						((ShareCallBack) shareCallBack).share(TYPE_QQ);
					}
					if (shareAndMoreBack != null) {
						((ShareAndMoreBack) shareAndMoreBack).share(TYPE_QQ);
					}
					AlertLayout.close();
				}
			}
		});

		qzone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// QZONE reuses the isQQ result rather than a separate check.
				if (!isQQ)
					ToastUtil.showMessage(curActivity, no_qq);
				else {
					if (callBack != null) {
						((CallBack) callBack).qzone();
						((CallBack) callBack).share(TYPE_QZONE);
					}
					if (shareCallBack != null) {
						((ShareCallBack) shareCallBack).share(TYPE_QZONE);
					}
					if (shareAndMoreBack != null) {
						((ShareAndMoreBack) shareAndMoreBack).share(TYPE_QZONE);
					}
					AlertLayout.close();
				}
			}
		});
	}

	private void initMoreView(int type) {
		final LinearLayout space = (LinearLayout) findViewById(R.id.share_layout_space);
		final LinearLayout moreBt = (LinearLayout) findViewById(R.id.share_layout_be_black);
		TextView tvDes = (TextView) moreBt.findViewById(R.id.tv_black_des);
		ImageView ivIcon = (ImageView) moreBt.findViewById(R.id.iv_icon);
		// -1 marks that no resource was chosen; text and icon are replaced only when the switch
		// set both.
		int strRes = -1, iconRes = -1;
		switch (type) {
		case TYPE_DELETE:
			strRes = R.string.delete;
			iconRes = R.drawable.ic_share_delete;
			break;
		case TYPE_BE_BLACK:
			strRes = R.string.add_to_black_list;
			iconRes = R.drawable.ic_share_beblack;
			break;
		case TYPE_CANCEL_BLACK:
			strRes = R.string.cancel_add_black_list;
			iconRes = R.drawable.ic_cancal_black_list;
			break;

		default:
			break;
		}
		if (strRes != -1 && iconRes != -1) {
			tvDes.setText(strRes);
			ivIcon.setImageResource(iconRes);
		}

		// Every type except TYPE_PURE_SHARE shows the extra button, including TYPE_REPORT and
		// TYPE_NONE, which keep the layout's default text and icon. For example, type 1001 hides
		// the spacer and shows the button unchanged.
		if (type != TYPE_PURE_SHARE) {
			space.setVisibility(View.GONE);
			moreBt.setVisibility(View.VISIBLE);
			moreBt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The extra button reports only to ShareAndMoreBack.more, then closes.
					if (shareAndMoreBack != null) {
						((ShareAndMoreBack) shareAndMoreBack).more();
					}
					AlertLayout.close();
				}
			});
		} else {
			space.setVisibility(View.VISIBLE);
			moreBt.setVisibility(View.GONE);
		}

	}

	/**
	 * Listener for the CallBack constructor: on a share click the target-specific method is called
	 * first, then share with that target's code.
	 */
	public interface CallBack {
		void share(int type);

		void appMessage();

		void timeline();

		void sina();

		void qq();

		void qzone();
	}

	public interface ShareCallBack {

		void share(int type);

	}

	/**
	 * share receives a target code; more is called when the extra button is clicked.
	 */
	public interface ShareAndMoreBack {
		void share(int type);

		void more();
	}
}

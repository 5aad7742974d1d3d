/*
 * Runs the flow for joining a talent show in three panels: a profile form, a choice of video
 * source, and a completion panel. onCreate takes a Talent or its id from the intent, and
 * initTalent fetches the detail when only the id came. initView then fills the form from the
 * logged-in user, seeds the shared params map and wires the pickers, the avatar upload and the
 * style tiles. Each edit runs checkBt, which enables the button only when every params value is
 * non-empty. next shows the upload panel, and onActivityResult hands params and the video paths to
 * PublishVideoActivity; the FINISH result then calls end, which refetches the talent and
 * broadcasts it.
 */
package com.sellevo.mocon.activity.draft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.activity.PublishVideoActivity;
import com.sellevo.mocon.database.cache.model.Cache;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.model.SearchTag;
import com.sellevo.mocon.model.Talent;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.qiniu.QiniuUploadManager;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.sellevo.mocon.tu.CameraComponentSimple;
import com.bigkoo.pickerview.TimePickerView;
import com.sellevo.mocon.core.utils.FileUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.utils.QupaiVideoUtils;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.utils.TuSDKInitUtil;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TalentShowsJoinActivity extends BaseActivity {
	
	/**
	 * Request code for the system video chooser. FINISH comes back from the publish screen, and
	 * any other request code with RESULT_OK is treated as a recorder result by the default branch
	 * of onActivityResult.
	 */
	public static final int LOCAL_VIDEO = 10001;
	public static final int FINISH = 10002;
	
	private UserProfile user;
	private Talent talent;
	private String talentId;
	private ViewHolder viewHolder;
	private AppGlobalSetting sgs;
	private LocalBroadcastManager lbm;
	private InputMethodManager imm;
	private TimePickerView tpv;
	private OptionsPickerView opvSex;
	/**
	 * Form values later passed to the publish screen; checkBt keeps the button disabled while any
	 * value in it is null or empty.
	 */
	private Map<String, String> params;
	/**
	 * Index 0 is blank so that indexes 1 and 2 line up with the stored sex values 1 and 2.
	 */
	private String[] sex = {"", "男", "女"};
	/**
	 * saveThumbPath is set both by the avatar capture and by the recorder branch, so it holds
	 * whichever ran last.
	 */
	private String saveVideoPath, saveThumbPath;
	/**
	 * Null until a style tile is tapped, rebuilt on each tap, and reset to null once publishing
	 * finishes.
	 */
	private ArrayList<SearchTag.Item> tagList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talent_shows_join);
		setTitle(R.string.showsJoinTitle);
		
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		lbm = LocalBroadcastManager.getInstance(this);
		
		//隐藏输入法
		final ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		// Returning false hides the keyboard on any touch of the root layout without consuming the
		// event, so child views still get it.
		viewGroup.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//隐藏输入法
				imm.hideSoftInputFromWindow(viewGroup.getWindowToken(), 0);
				return false;
			}
		});
		
		Intent intent = this.getIntent();
		if (intent != null) {
			talentId = intent.getStringExtra("talentId");
			talent = (Talent) intent.getSerializableExtra("talent");
			// An explicit id wins; otherwise the id is read from the passed Talent so later
			// refetches in end have one.
			if (talentId == null && talent != null)
				talentId = talent.getId();
			
			this.initTalent();
		}
		
		sgs = new AppGlobalSetting(this);
	}
	
	/**
	 * Passes only the id, so initTalent must fetch the detail before the form can be built.
	 */
	public static void showTalentShowsJoinActivity(Activity activity, String talentId) {
		Intent intent = new Intent(activity, TalentShowsJoinActivity.class);
		intent.putExtra("talentId", talentId);
		activity.startActivity(intent);
	}
	
	/**
	 * Passes the serialized Talent, so initView runs at once with no request.
	 */
	public static void showTalentShowsJoinActivity(Activity activity, Talent talent) {
		Intent intent = new Intent(activity, TalentShowsJoinActivity.class);
		intent.putExtra("talent", talent);
		activity.startActivity(intent);
	}
	
	private void initTalent() {
		// initView runs only once a Talent is known; on any failure the form stays unwired and its
		// button is never enabled.
		if (talent == null) {
			ApiClientHelper.getApi(ApiSetting.talentDetail(talentId),
					new TypeToken<Talent>() {}, new Response.Listener<ApiResult<Talent>>() {
						@Override
						public void onResponse(final ApiResult<Talent> result) {
							if (!result.success)
								ToastUtil.displayLongToastMsg(TalentShowsJoinActivity.this, result.getMsg());
							else {
								talent = result.getResult();
								// A successful response with a null result leaves the screen
								// unbuilt.
								if (talent != null)
									initView();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(final VolleyError error) {
							ToastUtil.displayShortToastMsg(TalentShowsJoinActivity.this, "网络不给力");
						}
					}, this);
		} else
			initView();
	}
	
	private void initView() {
		user = LoginManager.getUser();
		viewHolder = new ViewHolder();
		// The style tiles are built before params exists, which is fine because their handlers
		// only write params when tapped.
		new StylesViewHolder().init();

		params = new HashMap<String, String>();
		params.put("talentId", talentId);
		// 基本资料
		params.put("avatar", user.avatar);
		params.put("nickname", user.nickname);
		params.put("sex", String.valueOf(user.sex));
		params.put("birthday", user.birthday);
		params.put("mobile", user.mobile);
		// A null placeholder for styleId makes checkBt demand a style pick when the talent has
		// styles; without styles the key is absent and no pick is needed.
		if (talent.getStyles() != null && talent.getStyles().size() > 0)
			params.put("styleId", null);
		
		Glide.with(getApplicationContext()).load(user.getAvatarBySize200()).asBitmap().placeholder(R.drawable.talent_shows_camera)
			.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().animate(R.anim.fade_in_image).into(viewHolder.headImgView);
		viewHolder.nicknameView.setText(user.nickname);
		// Sex 0 counts as unset and leaves the field blank.
		if (user.sex > 0)
			viewHolder.sexView.setText(user.sex == 1 ? "男" : "女");
		viewHolder.birthdayView.setText(user.birthday);
		viewHolder.mobileView.setText(user.mobile);
		
		// 基本资料设置
		viewHolder.headImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The SDK is initialised on every tap, before the camera component is shown.
				TuSDKInitUtil.TuSDKInitView(TalentShowsJoinActivity.this);
				new CameraComponentSimple().showSimple(TalentShowsJoinActivity.this,
						new TuSdkComponent.TuSdkComponentDelegate() {
							@Override
							public void onComponentFinished(TuSdkResult result, Error error,
									TuFragment lastFragment) {
								// The captured image path is both the upload source and the
								// thumbnail path later handed to the publish screen.
								final String imgPath = result.imageFile.getPath();
								saveThumbPath = imgPath;
								// The loading view stays up until one of the failure callbacks or
								// uploadSuccess dismisses it; onGetToken does nothing.
								ActivityLoading.showLoading(TalentShowsJoinActivity.this, R.layout.activity_loading_simple);
								QiniuUploadManager.getInstance().getTokenAndUploadHeadImg(imgPath, new QiniuUploadManager.UpLoadListener() {
									@Override
									public void onGetToken(final String token) {
										
									}
									
									@Override
									public void onGetTokenApiFail(final String msg) {
										ToastUtil.displayLongToastMsg(TalentShowsJoinActivity.this, msg);
										ActivityLoading.dismiss(TalentShowsJoinActivity.this);
									}
									
									@Override
									public void onGetTokenNetworkFail(final VolleyError error) {
										ToastUtil.displayShortToastMsg(TalentShowsJoinActivity.this, "网络不给力");
										ActivityLoading.dismiss(TalentShowsJoinActivity.this);
									}
									
									@Override
									public void uploadSuccess(final String url, final int w, final int h) {
										ActivityLoading.dismiss(TalentShowsJoinActivity.this);
										// The uploaded URL replaces the profile avatar in params,
										// then the button state is rechecked.
										params.put("avatar", url);
										Glide.with(getApplicationContext()).load(url).asBitmap()
											.placeholder(R.drawable.talent_shows_camera).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
											.animate(R.anim.fade_in_image).into(viewHolder.headImgView);
										checkBt();
									}
									
									@Override
									public void uploadFail(final String msg) {
										// Falls back to a generic message when the uploader gives
										// no text.
										ToastUtil.displayShortToastMsg(TalentShowsJoinActivity.this, TextUtils.isEmpty(msg) ? "上传失败" : msg);
										ActivityLoading.dismiss(TalentShowsJoinActivity.this);
									}
								}, 1);
							}
						});
			}
		});
		viewHolder.nicknameView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// checkBt reads the field text itself, so the Editable is not needed here.
				checkBt();
			}
		});
		final ArrayList<String> sexList = new ArrayList<String>();
		sexList.add(sex[1]);
		sexList.add(sex[2]);
		opvSex = new OptionsPickerView<String>(this);
		opvSex.setPicker(sexList);
		opvSex.setCyclic(false);
		// Maps the sex value to a picker index: 0 or 1 gives index 0, and 2 gives index 1 ("女").
		opvSex.setSelectOptions(user.sex == 0 ? 0 : user.sex - 1);
		opvSex.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener(){
			@Override
			public void onOptionsSelect(int options1, int option2, int options3){
				viewHolder.sexView.setText(sexList.get(options1));
				// picker index 0/1 maps to sex value 1/2
				params.put("sex", String.valueOf(options1 + 1));
				checkBt();
			}
		});
		viewHolder.sexView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so it doesn't cover the picker.
				imm.hideSoftInputFromWindow(viewHolder.sexView.getWindowToken(), 0);
				opvSex.show();
			}
		});
		// Birth years run from a hundred years before the current year up to the current year.
		tpv = new TimePickerView(this, com.bigkoo.pickerview.TimePickerView.Type.YEAR_MONTH_DAY, Calendar.getInstance().get(Calendar.YEAR) - 100, Calendar.getInstance().get(Calendar.YEAR));
		tpv.setCyclic(false);
		tpv.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener(){
			@Override
			public void onTimeSelect(Date date){
				// A picked date of 5 March 2001 becomes "2001-03-05", both in the field and in
				// params.
				String birthday = (new SimpleDateFormat("yyyy-MM-dd")).format(date);
				viewHolder.birthdayView.setText(birthday);
				params.put("birthday", birthday);
				checkBt();
			}
		});
		viewHolder.birthdayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(viewHolder.birthdayView.getWindowToken(), 0);
				tpv.show();
			}
		});
		viewHolder.nicknameCleanView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewHolder.nicknameView.setText("");
				params.put("nickname", "");
				// Clearing the field also runs the text watcher, whose checkBt sees the empty
				// nickname; disabling the button here gives the same result straight away.
				viewHolder.bt.setEnabled(false);
			}
		});
		viewHolder.mobileView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkBt();
			}
		});
		viewHolder.mobileCleanView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewHolder.mobileView.setText("");
				params.put("mobile", "");
				// Same as the nickname clear: the empty mobile number alone is enough to disable
				// the button.
				viewHolder.bt.setEnabled(false);
			}
		});
		viewHolder.bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard skips next while required values are still missing.
				if (viewHolder.bt.isEnabled())
					next();
			}
		});
	}
	
	/**
	 * Copies nickname and mobile from their views, then scans all params. Avatar, sex, birthday
	 * and styleId change only through the pickers, the upload and the tiles. For example, with
	 * every text filled but styleId still null, the button stays disabled.
	 */
	private void checkBt() {
		boolean enabled = true;
		params.put("nickname", viewHolder.nicknameView.getText().toString());
		params.put("mobile", viewHolder.mobileView.getText().toString());
		
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (StringUtil.isNullOrEmpty(entry.getValue())) {
				enabled = false;
			}
		}
		viewHolder.bt.setEnabled(enabled);
	}
	
	/**
	 * Swaps the form panel for the upload panel and wires the two source buttons; there is no way
	 * back to the form here.
	 */
	private void next() {
		setTitle("提交作品");
		viewHolder.infoLayout.setVisibility(View.GONE);
		viewHolder.uploadLayout.setVisibility(View.VISIBLE);
		
		viewHolder.localBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 本地上传
				Intent intent = new Intent();
				// ACTION_GET_CONTENT with a video MIME type, wrapped in a chooser; the pick
				// returns under LOCAL_VIDEO.
				intent.setType("video/*");  
				intent.setAction(Intent.ACTION_GET_CONTENT);  
				startActivityForResult(Intent.createChooser(intent, "本地上传"), LOCAL_VIDEO);
			}
		});
		viewHolder.takeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拍摄
				QupaiVideoUtils.StartRecordPage(TalentShowsJoinActivity.this);
			}
		});
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// Cancelled or failed results are ignored, so the user stays on the upload panel.
		if (resultCode == RESULT_OK) {
			
			switch (requestCode) {
			//发布完成
			case FINISH:
				// Tags are dropped before end so they are not written to the cache again.
				tagList = null;
				end();
				break;
			//本地上传
			case LOCAL_VIDEO:
				// 获得视频本地地址
				final Uri uri = intent.getData();
				// Resolves the content or file URI to a filesystem path for the publish screen.
				saveVideoPath = getVideoPath(uri);
				// Publish type 1 with request code FINISH, so completing the publish comes back to
				// case FINISH; params is passed after conversion by Cache.parseObj.
				PublishVideoActivity.launchByRequestCodeAndType(TalentShowsJoinActivity.this, null, FINISH, 1, saveVideoPath, saveThumbPath, Cache.parseObj(HashMap.class, params));
				// The tags are stored in the temporary cache under "activity_tags"; onDestroy
				// clears that entry.
				if (tagList != null)
					Cache.setTmp("activity_tags", tagList);
				break;
			//拍摄视频的动作
			default:
				// Fresh output paths are made for the processed video and its thumbnail, replacing
				// any avatar path held in saveThumbPath.
				saveVideoPath = FileUtil.newOutgoingFilePath();
				saveThumbPath = FileUtil.newOutgoingFilePathForImage();
				
				// The publish screen opens only when DealWithVideo reports success.
				boolean finished = QupaiVideoUtils.DealWithVideo(this, intent, saveVideoPath, saveThumbPath);
				if (finished) {
					PublishVideoActivity.launchByRequestCodeAndType(TalentShowsJoinActivity.this, null, FINISH, 1, saveVideoPath, saveThumbPath, Cache.parseObj(HashMap.class, params));
				}
				if (tagList != null)
					Cache.setTmp("activity_tags", tagList);
				break;
			}
			
			HBLog.e("saveVideoPath", saveVideoPath);
			HBLog.e("saveThumbPath", saveThumbPath);
		}
	}
	
	/**
	 * A file URI gives its path directly. Otherwise the media DATA column is queried, and
	 * uri.getPath() is the fallback when there is no cursor, no row, no such column or a null
	 * value. The finally block closes the cursor even on the early return.
	 */
	private String getVideoPath(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String[] proj = {MediaStore.Video.Media.DATA};
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null)
			return uri.getPath();
		try {
			if (cursor.moveToFirst()) {
				int idx = cursor.getColumnIndex(proj[0]);
				if (idx >= 0 && cursor.getString(idx) != null)
					return cursor.getString(idx);
			}
		} finally {
			cursor.close();
		}
		return uri.getPath();
	}
	
	private void end() {
		// The upload panel is hidden at once, but the end panel appears only after the refetch
		// below succeeds.
		setTitle("提交成功");
		viewHolder.uploadLayout.setVisibility(View.GONE);

		// 重新获取达人秀详情
		ApiClientHelper.getApi(ApiSetting.talentDetail(talentId),
				new TypeToken<Talent>() {}, new Response.Listener<ApiResult<Talent>>() {
					@Override
					public void onResponse(final ApiResult<Talent> result) {
						if (!result.success)
							ToastUtil.displayLongToastMsg(TalentShowsJoinActivity.this, result.getMsg());
						else {
							talent = result.getResult();
							
							// 通知更新
							Intent intent = new Intent("com.sellevo.mocon.model.talent.broadcast.change");
							intent.putExtra("talent", talent);
							lbm.sendBroadcast(intent);
							
							viewHolder.endLayout.setVisibility(View.VISIBLE);
							viewHolder.endBt.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						ToastUtil.displayShortToastMsg(TalentShowsJoinActivity.this, "网路不给力");
					}
				}, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests still tagged with this activity and clears the cached tags so they
		// can't leak into a later publish.
		ApiClientHelper.dequeue(this);
		Cache.setTmp("activity_tags", null);
	}
	
	/**
	 * Fields are looked up when it is constructed, so it must be created after setContentView, as
	 * initView does.
	 */
	class ViewHolder {
		LinearLayout infoLayout = (LinearLayout) findViewById(R.id.talent_shows_join_info),
				uploadLayout = (LinearLayout) findViewById(R.id.talent_shows_join_upload),
				endLayout = (LinearLayout) findViewById(R.id.talent_shows_join_end);
		CircleImageView headImgView = (CircleImageView) findViewById(R.id.talent_shows_join_headimg);
		ImageView nicknameCleanView = (ImageView) findViewById(R.id.talent_shows_join_nickname_clean),
				mobileCleanView = (ImageView) findViewById(R.id.talent_shows_join_mobile_clean);
		EditText nicknameView = (EditText) findViewById(R.id.talent_shows_join_nickname);
		TextView sexView = (TextView) findViewById(R.id.talent_shows_join_sex),
				birthdayView = (TextView) findViewById(R.id.talent_shows_join_birthday),
				mobileView = (TextView) findViewById(R.id.talent_shows_join_mobile);
		Button bt = (Button) findViewById(R.id.talent_shows_join_bt),
				localBt = (Button) findViewById(R.id.talent_shows_join_upload_local_bt),
				takeBt = (Button) findViewById(R.id.talent_shows_join_upload_take_bt),
				endBt = (Button) findViewById(R.id.talent_shows_join_end_bt);
	}
	
	class StylesViewHolder {

		LinearLayout layout = (LinearLayout) findViewById(R.id.talent_shows_styles);
		ArrayList<View> styleList = new ArrayList<View>();
		
		public StylesViewHolder init() {
			Resources res = getResources();
			// Four tiles share the screen width minus the gap on each side, using integer
			// division. For example, 1080 px with a 30 px gap gives (1080 − 60) / 4 = 255 px per
			// tile.
			final int width = (res.getDisplayMetrics().widthPixels - res.getDimensionPixelSize(R.dimen.default_gap2x) * 2) / 4;
			
			if (talent.getStyles() != null && talent.getStyles().size() > 0) {
				for (final Talent.Style style : talent.getStyles()) {
					final View styleView = LayoutInflater.from(TalentShowsJoinActivity.this).inflate(R.layout.item_talent_shows_style, layout, false);
					Glide.with(getApplicationContext()).load(style.getCoverImg()).placeholder(R.drawable.blank)
						.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().into((ImageView) styleView.findViewById(R.id.talent_shows_style_image));
					((TextView) styleView.findViewById(R.id.talent_shows_style_name)).setText(style.getName());
					styleView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
					styleList.add(styleView);
					
					styleView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Single selection: every overlay is hidden first, then only the
							// tapped tile's overlay is shown.
							for (View style : styleList) {
								style.findViewById(R.id.talent_shows_style_image_selected).setVisibility(View.GONE);
							}
							v.findViewById(R.id.talent_shows_style_image_selected).setVisibility(View.VISIBLE);
							params.put("styleId", style.getId());
							
							// Rebuilt on each tap. It holds a style tag of type 7 and a talent tag
							// of type 6, each added only when its tag id is non-empty, so the list
							// may be empty.
							tagList = new ArrayList<SearchTag.Item>();
							SearchTag.Item tag = new SearchTag.Item();
							if (!StringUtil.isNullOrEmpty(style.getTagId())) {
								tag.setId(style.getTagId());
								tag.setTitle(style.getName());
								tag.setType(7);
								tagList.add(tag);
							}
							if (!StringUtil.isNullOrEmpty(talent.getTagId())) {
								tag = new SearchTag.Item();
								tag.setId(talent.getTagId());
								tag.setTitle(talent.getName());
								tag.setType(6);
								tagList.add(tag);
							}
							
							checkBt();
						}
					});
					layout.addView(styleView);
				}
			} else
				layout.setVisibility(View.GONE);
			return this;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, under the class's simple name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}

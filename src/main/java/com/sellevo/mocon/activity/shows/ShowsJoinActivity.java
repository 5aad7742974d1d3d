/*
 * Lets the logged-in user sign up for one talent show by filling in a form that starts from their
 * profile, given the show id and optionally a preset style. onCreate reads the launch extras, and
 * initTalent fetches the show detail. When it arrives, addTalentTag, initView and loadStyle run in
 * that order, because initView creates the mParams map that loadStyle and the form listeners write
 * into. Each edit, avatar upload or style pick updates mParams and calls checkBt, which enables
 * the submit button only while every value in the map is non-empty. Submitting first sends the
 * nickname to the checkExist request, then joinTalent posts the form, and end refetches the show,
 * broadcasts the change and shows the finished view.
 */
package com.sellevo.mocon.activity.shows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.activity.OccupationSelectActivity;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.OccupationItem;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.ListSelectAlertLayout;
import com.sellevo.mocon.core.utils.BitmapUtil;
import com.sellevo.mocon.core.utils.DisplayUtil;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.core.view.loading.ActivityLoading;
import com.sellevo.mocon.database.cache.model.Cache;
import com.sellevo.mocon.model.SearchTag;
import com.sellevo.mocon.model.Talent;
import com.sellevo.mocon.model.TalentStyle;
import com.sellevo.mocon.model.TalentUser;
import com.sellevo.mocon.qiniu.QiniuUploadManager;
import com.sellevo.mocon.settings.AppGlobalSetting;
import com.sellevo.mocon.view.gallery.MediaPickerActivity;
import com.umeng.analytics.MobclickAgent;
import com.will.network.images.round.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参加招募
 *
 */
public class ShowsJoinActivity extends BaseActivity {

	private static final String TAG = "ShowsJoinActivity";

	private String saveVideoPath;
	/**
	 * Local path of the most recently picked avatar image, recorded in uploadAvatar before the
	 * image is scaled and uploaded.
	 */
	private String saveThumbPath;

	private LocalBroadcastManager mLbm;

	private Talent mTalent;

	@Bind(R.id.talent_shows_join_info)
	protected LinearLayout mInfoLayout;
	@Bind(R.id.talent_shows_join_headimg)
	protected CircleImageView mHeadImg;
	@Bind(R.id.talent_shows_join_tips)
	protected TextView mTvTips;

	@Bind(R.id.talent_shows_join_upload)
	protected LinearLayout mUploadLayout;
	@Bind(R.id.talent_shows_join_upload_take_bt)
	protected Button mTakeBtn;
	@Bind(R.id.talent_shows_join_upload_local_bt)
	protected Button mLocalBtn;

	@Bind(R.id.talent_shows_join_end)
	protected LinearLayout mEndLayout;
	@Bind(R.id.talent_shows_join_end_bt)
	protected Button mEndBtn;

	@Bind(R.id.talent_shows_join_end_tips)
	protected TextView mTvEndTips;

	private InputMethodManager mImm;

	@Bind(R.id.talent_shows_join_bt)
	protected Button mNextBtn;

	@Bind(R.id.talent_shows_join_nickname)
	protected EditText mNickname;
	@Bind(R.id.talent_shows_join_nickname_clean)
	protected ImageView mNicknameClean;
	@Bind(R.id.talent_shows_join_sex)
	protected TextView mSex;
	@Bind(R.id.talent_shows_join_age)
	protected EditText mAge;
	@Bind(R.id.talent_shows_join_age_clean)
	protected ImageView mAgeClean;
	@Bind(R.id.talent_shows_styles)
	protected LinearLayout mStyleLayout;
	/**
	 * Inflated style item views in the order they were added, so a click can clear the selection
	 * mark and red text on all of them before marking the clicked one.
	 */
	private ArrayList<View> mStyleList;

	@Bind(R.id.talent_shows_join_occupation)
	protected TextView mOccupation;
	@Bind(R.id.talent_shows_join_mobile)
	protected EditText mMobile;
	@Bind(R.id.talent_shows_join_mobile_clean)
	protected ImageView mMobileClean;
	private AppGlobalSetting mAgs;

	private String mTalentId;
	private String mStyleId;
	private String mTips;

	private UserProfile mUser;
	/**
	 * Form values sent to the signup request, keyed by the KEY_ constants. The map is null until
	 * initView runs, and checkBt reads every entry to decide whether the submit button is enabled.
	 */
	private Map<String, String> mParams;
	/**
	 * Occupations shown in mOccupation. The first two entries prefill the occupation picker.
	 */
	private ArrayList<OccupationItem> mOccupationList;

	public static final int REQ_CODE_FINISH = 100;
	/**
	 * Passed to OccupationSelectActivity when it is launched and matched again in onActivityResult
	 * to read back the chosen occupations as JSON.
	 */
	public static final int REQ_CODE_OCCUPATION = 101;

	/**
	 * These keys become the field names of the signup JSON body. The exception is the occupation
	 * entry, which joinTalent replaces with a "userProfessions" array.
	 */
	private static final String KEY_AVATAR = "avatar";
	private static final String KEY_NICKNAME = "nickname";
	private static final String KEY_SEX = "sex";
	private static final String KEY_AGE = "age";
	private static final String KEY_MOBILE = "mobile";
	public static final String KEY_OCCUPATION = "occupation";
	private static final String KEY_STYLE_ID = "styleId";
	private static final String KEY_TALENT_ID = "talentId";

	@Bind(R.id.ll_join_style)
	protected LinearLayout mStyleLlOuter;

	/**
	 * Text colours for unselected (black) and selected (red) style names in the style picker.
	 */
	private int mColorBlack, mColorRed;
	/**
	 * Search tags for the current show or style. Every add path clears the list first, so after
	 * any addTalentTag or addStyleTag call it holds a single item.
	 */
	private ArrayList<SearchTag.Item> mTagList;

	/**
	 * 进入选秀具体页
	 * 
	 * @param context
	 * @param showsId
	 */
	public static void launch(Activity context, String showsId, String tips) {
		// Passes an empty styleId, so loadStyle takes the branch that shows the style picker
		// instead of fixing the style.
		launch(context, showsId, "", tips);
	}

	/**
	 * 进入选秀具体页
	 * 
	 * @param context
	 * @param showsId
	 */
	public static void launch(Activity context, String showsId, String styleId,
			String tips) {
		// The extra names here must match the ones onCreate reads back.
		Intent intent = new Intent(context, ShowsJoinActivity.class);
		intent.putExtra("showsId", showsId);
		intent.putExtra("styleId", styleId);
		intent.putExtra("tips", tips);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shows_join);
		ButterKnife.bind(this);
		setTitle(R.string.showsJoinTitle);

		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mLbm = LocalBroadcastManager.getInstance(ShowsJoinActivity.this);

		// 注册点击外面隐藏软键盘
		ViewGroup contentView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
		// Returning false leaves the touch unconsumed, so the rest of the layout still gets it
		// after the keyboard is hidden.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mImm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
				return false;
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			mTalentId = intent.getStringExtra("showsId");
			mStyleId = intent.getStringExtra("styleId");
			mTips = intent.getStringExtra("tips");
			// initTalent returns before the show detail arrives. The form is wired up only in its
			// response callback.
			initTalent();
		}

		mAgs = new AppGlobalSetting(this);

		// Read here because they are only used later, by the style item click handlers.
		mColorBlack = getResources().getColor(R.color.colorBoldBlack);
		mColorRed = getResources().getColor(R.color.colorTextRed);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both tags match those given to the requests in this activity: "checkExist" for the
		// nickname check and the activity itself for the detail and signup calls.
		ApiClientHelper.dequeue("checkExist");
		ApiClientHelper.dequeue(this);
		// Clears the activity tag values held in AppGlobalSetting and the temporary
		// "activity_tags" cache entry when the screen closes.
		mAgs.removeKey("activity_tag_name");
		mAgs.removeKey("activity_tag_id");
		Cache.setTmp("activity_tags", null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQ_CODE_OCCUPATION:
				if (data != null) {
					String occupationJson = data
							.getStringExtra(OccupationSelectActivity.DATA_OCCUPATION_SELECTED);
					// Stored as the raw JSON string, which joinTalent later parses into an array.
					// This path does not call checkBt, so the button state is not recomputed here.
					mParams.put(KEY_OCCUPATION, occupationJson);
					mOccupationList = new Gson().fromJson(occupationJson,
							new TypeToken<ArrayList<OccupationItem>>() {
							}.getType());
					showOccupation(mOccupationList);
				}
				break;
			// Avatar pick result. The "mediaUrl" extra holds the local image path to upload.
			case 6666: // 头像选择
				uploadAvatar(data.getStringExtra("mediaUrl"));
				break;
			default:
				break;
			}
		}
	}

	private void uploadAvatar(String imgPath) {
		saveThumbPath = imgPath;
		ActivityLoading.showLoading(this, R.layout.activity_loading_simple);
		// If scaling gives no path, the original image is uploaded unchanged.
		String filePath = BitmapUtil.scalePictureBitmapForAvatar(imgPath);
		if (StringUtil.isNullOrEmpty(filePath))
			filePath = imgPath;
		// On success the returned URL replaces the avatar value in mParams. Every failure callback
		// closes the loading view and shows a toast.
		QiniuUploadManager.getInstance().getTokenAndUploadHeadImg(filePath,
				new QiniuUploadManager.UpLoadListener() {
					@Override
					public void uploadSuccess(String url, int w, int h) {
						ActivityLoading.dismiss(ShowsJoinActivity.this);
						mParams.put(KEY_AVATAR, url);
						Glide.with(getApplicationContext())
								.load(url)
								.asBitmap()
								.placeholder(R.drawable.talent_shows_camera)
								.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
								.animate(R.anim.fade_in_image).into(mHeadImg);
						// Recomputes the button state now that the avatar value in mParams has
						// changed.
						checkBt();
					}

					@Override
					public void uploadFail(String error) {
						ToastUtil.displayShortToastMsg(ShowsJoinActivity.this,
								TextUtils.isEmpty(error) ? "上传失败" : error);
						ActivityLoading.dismiss(ShowsJoinActivity.this);
					}

					@Override
					public void onGetToken(String token) {

					}

					@Override
					public void onGetTokenApiFail(String error) {
						ToastUtil.displayLongToastMsg(ShowsJoinActivity.this, error);
						ActivityLoading.dismiss(ShowsJoinActivity.this);
					}

					@Override
					public void onGetTokenNetworkFail(VolleyError error) {
						ToastUtil.displayShortToastMsg(ShowsJoinActivity.this, "网络不给力");
						ActivityLoading.dismiss(ShowsJoinActivity.this);
					}
				}, 1);
	}

	private void initTalent() {

		// mTalent is still null on first creation, so the detail is always fetched from the server
		// then.
		if (mTalent == null) {
			ApiClientHelper.getApi(ApiSetting.talentDetail(mTalentId),
					new TypeToken<Talent>() {
					}, new Response.Listener<ApiResult<Talent>>() {
						@Override
						public void onResponse(ApiResult<Talent> response) {
							if (!response.success) // 错误
								ToastUtil.displayLongToastMsg(
										ShowsJoinActivity.this,
										response.getMsg());
							else {
								// 设值
								mTalent = response.getResult();
								if (mTalent != null) {
									// Order matters: initView creates mParams, which loadStyle
									// writes the style id into.
									addTalentTag(mTalent);
									initView();
									loadStyle();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.displayShortToastMsg(
									ShowsJoinActivity.this, "网络不给力");
						}
					}, this);
		} else {
			addTalentTag(mTalent);
			initView();
			loadStyle();
		}

	}

	private void initView() {

		mUser = LoginManager.getUser();

		// Without a user, mParams stays null and no listeners are attached, so the form stays
		// inert.
		if (mUser == null) {// 不应该出现
			return;
		}

		// Seeds all seven form values from the profile. Age is derived from the birthday by
		// birth2age, and occupations are stored as a Gson JSON string.
		mParams = new HashMap<String, String>();
		mParams.put(KEY_TALENT_ID, mTalentId);
		mParams.put(KEY_AVATAR, mUser.avatar);
		mParams.put(KEY_NICKNAME, mUser.getNickname());
		mParams.put(KEY_SEX, String.valueOf(mUser.sex));
		mParams.put(KEY_AGE, birth2age(mUser.birthday));
		mParams.put(KEY_MOBILE, mUser.mobile);
		mParams.put(KEY_OCCUPATION, new Gson().toJson(mUser
				.getOccupationList()));

		/** 头像 */
		Glide.with(getApplicationContext())
				.load(mUser.getAvatarBySize200())
				.asBitmap()
				.placeholder(R.drawable.talent_shows_camera)
				.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
				.animate(R.anim.fade_in_image).into(mHeadImg);
		mHeadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaPickerActivity.pickUserAvatar((Activity) v.getContext());
			}
		});

		/** 昵称 */
		mNickname.setText(mUser.getNickname());
		mNickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkBt();
			}
		});
		mNicknameClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText fires the text watcher, which runs checkBt before the value is blanked
				// and the button disabled here.
				mNickname.setText("");
				mParams.put(KEY_NICKNAME, "");
				mNextBtn.setEnabled(false);
			}
		});

		// 1 shows as male and any other positive value as female. Zero leaves the label as laid
		// out.
		if (mUser.sex > 0) {

			mSex.setText(mUser.sex == 1 ? "男" : "女");
		}

		final ArrayList<ListSelectAlertLayout.Item> sexList = new ArrayList<ListSelectAlertLayout.Item>();
		sexList.add(new ListSelectAlertLayout.Item("男",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ListSelectAlertLayout.close();
						mSex.setText("男");
						mParams.put(KEY_SEX, String.valueOf(1));
						checkBt();
					}
				}));
		sexList.add(new ListSelectAlertLayout.Item("女",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ListSelectAlertLayout.close();
						mSex.setText("女");
						mParams.put(KEY_SEX, String.valueOf(2));
						checkBt();
					}
				}));
		mSex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mImm.hideSoftInputFromWindow(mSex.getWindowToken(), 0);
				ListSelectAlertLayout.show(ShowsJoinActivity.this, sexList);
			}
		});

		mAge.setText(birth2age(mUser.birthday));
		mAge.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkBt();
			}
		});
		mAgeClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAge.setText("");
				mParams.put(KEY_AGE, "");
				mNextBtn.setEnabled(false);
			}
		});

		mOccupation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Holds up to two profession names to prefill the picker. Slots with no
				// occupation, or a null one, stay null.
				String[] occupations = new String[2];

				if (mOccupationList != null && !mOccupationList.isEmpty()) {

					int maxLength = occupations.length;

					// Caps the copy at two. For example, three saved occupations fill only
					// occupations[0] and occupations[1].
					maxLength = Math.min(maxLength, mOccupationList.size());

					OccupationItem occupation;

					for (int i = 0; i < maxLength; i++) {

						occupation = mOccupationList.get(i);

						if (occupation == null)
							continue;

						occupations[i] = occupation.getProfessionName();
					}

				}

				OccupationSelectActivity.launch(ShowsJoinActivity.this,
						occupations[0], occupations[1], REQ_CODE_OCCUPATION);
			}
		});
		mOccupationList = mUser.getOccupationList();
		showOccupation(mOccupationList);

		// The number is trimmed only for display. mParams keeps the profile value until checkBt
		// copies in the field's text.
		if (!TextUtils.isEmpty(mUser.mobile))
			mMobile.setText(mUser.mobile.trim());
		else
			mMobile.setText("");
		mMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkBt();
			}
		});
		mMobileClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMobile.setText("");
				mParams.put(KEY_MOBILE, "");
				mNextBtn.setEnabled(false);
			}
		});

		mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The number format is checked only on submit, not in checkBt.
				if(!StringUtil.isMobile2(mMobile.getText().toString())){
					ToastUtil.displayShortToastMsg(ShowsJoinActivity.this,R.string.phone_nmber_error_remind);
					return;
				}

				// The loading view stays up through both requests. It is dismissed on a failed
				// nickname check or in joinTalent's callbacks.
				showLoading();
				final String nickName = mNickname.getText().toString();

				Map<String,String> params = new HashMap<String, String>();
				params.put(KEY_NICKNAME,nickName);
				// Only the nickname is sent here. The full form goes out only after this request
				// succeeds.
				ApiClientHelper.postApi(ApiSetting.checkExist(), new TypeToken<String>() {
				},new JSONObject(params), new Response.Listener<ApiResult<String>>() {
					@Override
					public void onResponse(ApiResult<String> response) {
						if (!response.success){
							ToastUtil.displayShortToastMsg(ShowsJoinActivity.this,response.getMsg());
							dismissLoading();
						}
						else {
							// Sends the shared mParams map, which holds whatever checkBt and the
							// pickers last stored.
							joinTalent(mParams);
						}

					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.displayShortToastMsg(ShowsJoinActivity.this,"网络不给力");
						dismissLoading();
					}
				},"checkExist");

			}
		});
	}

	/**
	 * Keeps the submit button in step with the form. A nickname over 16 characters shows a toast,
	 * disables the button and returns before mParams is updated. Otherwise the three text fields
	 * are copied in and every entry is checked, including avatar, sex, occupation, talent id and
	 * style id.
	 */
	private void checkBt() {
		boolean canClick = true;

		final String nickName = mNickname.getText().toString();
		if(!TextUtils.isEmpty(nickName) && nickName.length() > 16){
			ToastUtil
					.displayLongToastMsg(
							ShowsJoinActivity.this,
							String.format(
									getString(R.string.nick_name_too_long),
									"16"));
			mNextBtn.setEnabled(false);
			return;
		}

		mParams.put(KEY_NICKNAME, nickName);
		mParams.put(KEY_AGE, mAge.getText().toString());
		mParams.put(KEY_MOBILE, mMobile.getText().toString());

		// A single null or empty value disables the button. For example, the null style id that
		// loadStyle puts in blocks submission until a style is clicked.
		for (Map.Entry<String, String> entry : mParams.entrySet())
			if (StringUtil.isNullOrEmpty(entry.getValue())) {
				canClick = false;
				break;
			}

		mNextBtn.setEnabled(canClick);
	}

	private void end() {
		// Hides the form sections at once. The end section appears only after the detail refetch
		// succeeds, so a failed refetch leaves only the toast.
		setTitle("提交成功");
		mInfoLayout.setVisibility(View.GONE);
		mUploadLayout.setVisibility(View.GONE);

		ApiClientHelper.getApi(ApiSetting.talentDetail(mTalentId),
				new TypeToken<Talent>() {
				}, new Response.Listener<ApiResult<Talent>>() {
					@Override
					public void onResponse(ApiResult<Talent> response) {
						if (!response.success) // 错误
							ToastUtil.displayLongToastMsg(
									ShowsJoinActivity.this,
									response.getMsg());
						else { // end
							mTalent = response.getResult();
							// 发出广播通知(包括住页面刷新)
							Intent intent = new Intent(
									"com.sellevo.mocon.model.talent.broadcast.change");
							intent.putExtra("shows", mTalent);
							mLbm.sendBroadcast(intent);

							mEndLayout.setVisibility(View.VISIBLE);

							// The default end text from the layout stays unless the show has its
							// own success tips.
							if (mTalent != null
									&& !TextUtils.isEmpty(mTalent
											.getSignSucessTips()))
								mTvEndTips.setText(mTalent
										.getSignSucessTips());

							mEndBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ShowsJoinActivity.this.finish();
								}
							});

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.displayShortToastMsg(
								ShowsJoinActivity.this, R.string.internet_error);
					}
				}, this);
	}

	private void loadStyle() {

		// Only callers with a loaded mTalent reach here. An empty mStyleId means the user must
		// pick a style, so the picker is built.
		if (mTalent == null || TextUtils.isEmpty(mStyleId)) { // 有选择风格

			if (mTalent.getStyles() != null && mTalent.getStyles().size() > 0) {
				// A null placeholder keeps checkBt from enabling the button until a style is
				// chosen.
				mParams.put(KEY_STYLE_ID, null);

				if (mStyleList == null)
					mStyleList = new ArrayList<View>();
				else
					mStyleList.clear();

				int padding = getResources().getDimensionPixelSize(
						R.dimen.default_gap2x);
				int style_count = 4;
				int style_dot5 = 5;
				int screenWidth = DisplayUtil.getScreenWidth(ShowsJoinActivity.this)
                        - padding * 2;

				// Divides the usable width by 4.5, so four items fit with half of a fifth showing.
				// For example, 1080 px of screen with 32 px padding gives (1080 − 64) / 4.5 ≈ 225
				// px per item.
				int style_item_width = (int) (screenWidth / (style_count + style_dot5 / (double) 10));

				mStyleLlOuter.setVisibility(View.VISIBLE);
				for (TalentStyle style : mTalent.getStyles()) {

					View item = getLayoutInflater().inflate(
							R.layout.item_shows_style, mStyleLayout, false);
					Glide.with(getApplicationContext())
							.load(style.getCoverImg())
							.placeholder(R.drawable.blank)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.centerCrop().crossFade()
							.into((ImageView) item.findViewById(R.id.talent_shows_style_image));
					((TextView) item
							.findViewById(R.id.talent_shows_style_name)).setText(style
							.getName());

					item.setLayoutParams(new LinearLayout.LayoutParams(
							style_item_width, ViewGroup.LayoutParams.WRAP_CONTENT));
					item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Clears every item's selection mark and red name before marking the
							// clicked one, so only one style looks selected.
							for (View itemTmp : mStyleList) {

								itemTmp.findViewById(
										R.id.talent_shows_style_image_selected)
										.setVisibility(View.GONE);
								((TextView) itemTmp.findViewById(R.id.talent_shows_style_name)).setTextColor(mColorBlack);
							}

							v.findViewById(
									R.id.talent_shows_style_image_selected)
									.setVisibility(View.VISIBLE);
							((TextView) v.findViewById(R.id.talent_shows_style_name)).setTextColor(mColorRed);
							
							// The clicked style's tips replace mTips only when non-empty.
							mParams.put(KEY_STYLE_ID, style.getId());
							addStyleTag(style);
							if (!TextUtils.isEmpty(style.getTips()))
								mTips = style.getTips();
							checkBt();
						}
					});
					mStyleList.add(item);
					mStyleLayout.addView(item);
				}

			} else {
				mStyleLlOuter.setVisibility(View.GONE);
				// With no styles, the key is removed so checkBt does not wait for a style.
				mParams.remove(KEY_STYLE_ID);
			}

			checkBt();

		} else {
			// Preset style: the picker is hidden and the id is used as given. This branch does not
			// call checkBt.
			mStyleLlOuter.setVisibility(View.GONE);
			mParams.put(KEY_STYLE_ID, mStyleId);
			addStyleTag(mTalent, mStyleId);

		}

	}

	/**
	 * Replaces the tag list with one type-6 tag for the show.
	 */
	private void addTalentTag(Talent talent) {
		if (talent != null) {
			if (mTagList != null)
				mTagList.clear();
			addTag(talent.getTagId(), talent.getName(), 6);
		}
	}

	private void addStyleTag(TalentStyle style) {
		if (style != null) {
			if (mTagList != null)
				mTagList.clear();
			addTag(style.getTagId(), style.getName(), 7);
		}
	}

	/**
	 * Looks up the preset style by id. It takes the style's tips only when no tips came from the
	 * launch intent, and does nothing if no style matches.
	 */
	private void addStyleTag(Talent talent, String styleId) {
		if (styleId == null || styleId.length() <= 0 || talent == null
				|| talent.getStyles() == null || talent.getStyles().size() <= 0)
			return;

		for (TalentStyle style : talent.getStyles()) {
			if (style != null && styleId.equals(style.getId())) {
				if (mTagList != null)
					mTagList.clear();
				addTag(style.getTagId(), style.getName(), 7);

				if (TextUtils.isEmpty(mTips) && !TextUtils.isEmpty(style.getTips()))
					mTips = style.getTips();
				return;
			}
		}
	}

	/**
	 * Creates the list on first use and appends one tag with the given id, title and type.
	 */
	private void addTag(String id, String title, int type) {
		if (mTagList == null)
			mTagList = new ArrayList<SearchTag.Item>();
		SearchTag.Item searchTag = new SearchTag.Item();
		searchTag.setId(id);
		searchTag.setTitle(title);
		searchTag.setType(type);
		mTagList.add(searchTag);

	}

	/**
	 * Returns age in whole years from a "yyyy-MM-dd" birthday, or "" if the input is empty or
	 * fails to parse.
	 */
	private String birth2age(String birth) {

		if(TextUtils.isEmpty(birth))
			return "";

		String age="";

		try {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			Date birthday=sdf.parse(birth);

			Date now = new Date();

			int yy_birth=birthday.getYear();

			int yy_now=now.getYear();

			int result_age=yy_now-yy_birth;

			// Only months are compared, not days. For example, a birthday in August 24 years ago
			// gives 23 in March and 24 from the start of August, even before the birthday itself.
			if(now.getMonth()<birthday.getMonth()){
				result_age-=1;
			}

			age = String.valueOf(result_age);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return age;
	}

	/**
	 * Joins the non-null profession names with commas. A null or empty list returns without
	 * changing the shown text.
	 */
	private void showOccupation(ArrayList<OccupationItem> list) {
		if (list == null || list.isEmpty())
			return;

		StringBuilder stringBuilder = new StringBuilder();
		for (OccupationItem item : list) {
			if (item != null) {
				stringBuilder.append(item.getProfessionName()).append(",");
			}
		}
		// Drops the trailing comma. For example, "A,B," becomes "A,B".
		stringBuilder.deleteCharAt(stringBuilder.length() - 1);

		mOccupation.setText(stringBuilder.toString());
	}

	private void joinTalent(Map<String, String> params) {
		// The occupation entry is a JSON string, so it is taken out of the flat object and added
		// back as a real JSON array under "userProfessions". If it fails to parse, the request
		// goes out without it.
		String occupations = null;
		if (params.containsKey(KEY_OCCUPATION)) {
			occupations = params.get(KEY_OCCUPATION);
		}
		JSONObject requestObject = new JSONObject(params);
		requestObject.remove(KEY_OCCUPATION);
		if (!TextUtils.isEmpty(occupations)) {
			try {
				JSONArray occupationArray = new JSONArray(occupations);
				requestObject.put("userProfessions", occupationArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		HBLog.i(TAG, requestObject.toString());
		ToastUtil.displayLongToastMsg(ShowsJoinActivity.this,"正在报名");
		ApiClientHelper.postApi(ApiSetting.signedup(),
				new TypeToken<TalentUser>() {
				}, requestObject,
				new Response.Listener<ApiResult<TalentUser>>() {

					@Override
					public void onResponse(ApiResult<TalentUser> talentUser) {
                        // Closes the loading view shown when the submit button was pressed.
                        dismissLoading();
						if (!talentUser.success) { // 错误
							ToastUtil.displayLongToastMsg(
									ShowsJoinActivity.this, talentUser.getMsg());
						} else {
							// Refreshes the cached profile so it reflects the nickname, age and
							// other values just submitted, then end shows the finished view.
							LoginManager
									.refreshUserProfile(ShowsJoinActivity.this);
							ToastUtil.displayLongToastMsg(
									ShowsJoinActivity.this, "报名成功");
							end();// 成功
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.displayShortToastMsg(ShowsJoinActivity.this, "网络不给力");
                        dismissLoading();
					}
				}, this);
	}

}

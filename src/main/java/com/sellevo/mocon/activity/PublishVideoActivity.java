/*
 * Collects the description, tags, share targets, address flag and price for a video and hands them
 * to publishByType from the base activity. The video and cover paths come either from a
 * "mediaUrls" list in the launching Intent or from the resPath and coverPath extras, and the media
 * picker can replace the cover later. The extra fields live in PublishExtraFragment, which
 * initView looks up and the confirm button reads when it is clicked. A type of 1 hides sharing and
 * empties the share map before any submit.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.BitmapUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.fragment.PublishExtraFragment;
import com.sellevo.mocon.model.SearchTag;
import com.sellevo.mocon.view.gallery.MediaItem;
import com.sellevo.mocon.view.gallery.MediaPickerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PublishVideoActivity extends PublishResBaseActivity {
	/**
	 * Set in onCreate; resPath goes unchanged to publishByType, while coverPath is shown as the
	 * thumbnail and replaced when a new cover is picked.
	 */
	String resPath;
	String coverPath;
	Button mBtnCapture;

	/**
	 * Read from the Intent only on the extras path; stays 0 when a media list is present or when
	 * started through launch.
	 */
	int type;
	Map<String, Object> params;

	private static final int RQ_PICK_PHOTO = 10001;
	ImageView mVideoThumbnail;
	EditText mEtContent;
	private FragmentManager fragmentManager;
	private PublishExtraFragment publishExtraFragment;

	/**
	 * Starts without a request code and sets neither type nor params, so publishing runs with type
	 * 0 and null params.
	 */
	public static void launch(Context context, Bundle bundle, String resPath, String coverPath) {
		Intent i = new Intent(context, PublishVideoActivity.class);
		i.putExtra("resPath", resPath);
		i.putExtra("coverPath", coverPath);
		if (bundle != null) {
			i.putExtra("tagId", bundle.getInt("tagId"));
			i.putExtra("tagName", bundle.getString("tagName"));
		}
		context.startActivity(i);
	}

	public static void launchByRequestCode(Context context, Bundle bundle, int requestCode, String resPath, String coverPath,
			HashMap<String, Object> params) {
		launchByRequestCodeAndType(context, bundle, requestCode, 0, resPath, coverPath, params);
	}

	/**
	 * The context must be an Activity, because it is cast in order to start for a result; tagId
	 * and tagName are copied only when bundle is non-null.
	 */
	public static void launchByRequestCodeAndType(Context context, Bundle bundle, int requestCode, int type,
			String resPath, String coverPath, HashMap<String, Object> params) {
		Intent i = new Intent(context, PublishVideoActivity.class);
		i.putExtra("type", type);
		i.putExtra("params", params);
		i.putExtra("resPath", resPath);
		i.putExtra("coverPath", coverPath);
		if (bundle != null) {
			i.putExtra("tagId", bundle.getInt("tagId"));
			i.putExtra("tagName", bundle.getString("tagName"));
		}
		((Activity) context).startActivityForResult(i, requestCode);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_video);
		setTitle(R.string.publish_title);

		Intent i = getIntent();
		ArrayList<MediaItem> videoList = i.getParcelableArrayListExtra("mediaUrls");
		// A non-empty media list takes precedence and only its first item is used; otherwise the
		// paths come from the extras.
		if (videoList != null && !videoList.isEmpty()) {
			MediaItem videoItem = videoList.get(0);
			resPath = videoItem.origUri;

			coverPath = videoItem.thumbnailsUri;

		} else {
			resPath = i.getStringExtra("resPath");
			coverPath = i.getStringExtra("coverPath");

			type = i.getIntExtra("type", 0);
			params = (Map<String, Object>) i.getSerializableExtra("params");

		}

		titlebar.setRightBtnCorlor(R.color.colorTextRed);
		titlebar.setActionBtn(getString(R.string.confirm), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fragment is read at click time, so the tags and the selected share icons
				// reflect the user's current choices.
				ArrayList<SearchTag.Item> tagList = ((PublishExtraFragment) getSupportFragmentManager().findFragmentById(
						R.id.fragment_extra)).tagList;
				Map<Integer, ImageView> shareMap = ((PublishExtraFragment) getSupportFragmentManager().findFragmentById(
						R.id.fragment_extra)).shareMap;

				PublishExtraFragment extraFragment = ((PublishExtraFragment) getSupportFragmentManager().findFragmentById(
						R.id.fragment_extra));
				boolean isAddress = extraFragment.isAddress;
				String price = extraFragment.getPrice();
				ArrayList<String> tagIdList = new ArrayList<String>();
				ArrayList<Integer> shareTargetList = new ArrayList<Integer>();
				for (SearchTag.Item item : tagList) {
					tagIdList.add(item.getId());
				}

				// Only share icons in the selected state add their key to the list.
				for (Map.Entry<Integer, ImageView> entry : shareMap.entrySet()) {
					if (entry.getValue().isSelected()) {
						shareTargetList.add(entry.getKey());
					}
				}
				// scale the cover down to at most 800 pixels wide
				String fileurl = BitmapUtil.scalePictureBitmap(coverPath, 800);
				// Falls back to the unscaled cover when scaling yields null or an empty path.
				if (StringUtil.isNullOrEmpty(fileurl)) {
					fileurl = coverPath;
				}

				setPrice(price);
				// resource type 2 is video
				publishByType(type, 2, resPath, fileurl, mEtContent.getText().toString(),
						tagIdList, shareTargetList, isAddress, params);
			}
		});
		// Must run before setTagView below, since initView is what assigns publishExtraFragment.
		initView();

		// A missing tagId becomes 0 and a missing tagName null; both go to the fragment unchanged.
		int tagId = i.getIntExtra("tagId", 0);
		String tagName = i.getStringExtra("tagName");
		publishExtraFragment.setTagView(tagId, tagName);

		if (type == 1) {
			// Type 1 replaces the share map with an empty one, so the confirm loop adds no share
			// targets, and hides the share row.
			titlebar.setActionBtn("提交", null);
			((PublishExtraFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_extra)).shareMap = new HashMap<Integer, ImageView>();
			findViewById(R.id.share_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the decoded cover if there is one, binds the capture button to this activity's
	 * onClick, and looks up the fragment only once.
	 */
	private void initView() {
		mVideoThumbnail = (ImageView) findViewById(R.id.video_thumbnail);
		Bitmap mThumbnail = getVideoThumbnail();
		if (mThumbnail != null && mVideoThumbnail != null)
			mVideoThumbnail.setImageBitmap(mThumbnail);
		mBtnCapture = (Button) findViewById(R.id.btn_capture);
		mBtnCapture.setOnClickListener(this);
		mEtContent = (EditText) findViewById(R.id.et_content);

		fragmentManager = getSupportFragmentManager();
		if (publishExtraFragment == null) {
			publishExtraFragment = (PublishExtraFragment) fragmentManager.findFragmentById(R.id.fragment_extra);
		}

	}

	/**
	 * Decodes the whole file with default options; when the cover cannot be decoded it returns
	 * null, and initView leaves the thumbnail unset.
	 */
	private Bitmap getVideoThumbnail() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap b = BitmapFactory.decodeFile(coverPath, options);
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_capture:

			Intent intent = new Intent(v.getContext(), MediaPickerActivity.class);
			intent.putExtra("mediaType", 0);
			intent.putExtra("maxNumber", 1);

			startActivityForResult(intent, RQ_PICK_PHOTO);

			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick changes the cover; the new path is what the confirm button later
		// scales and passes to publishByType.
		if (requestCode == RQ_PICK_PHOTO && resultCode == RESULT_OK) {

			ArrayList<MediaItem> mediaItems = data.getParcelableArrayListExtra("mediaUrls");
			if (mediaItems != null && !mediaItems.isEmpty()) {

				coverPath = mediaItems.get(0).getMediaUrl();
				ImageLoader.getInstance().displayImage(coverPath, mVideoThumbnail);

			}

		}

	}

	// 处理与友盟统计有关的事件
	@Override
	protected void onResume() {
		// Umeng page timing under the simple class name, paired with onPause.
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}

/*
 * Publishes one photo with a caption: the picked file path arrives as the photoPath extra
 * (showPublishPhotoActivity builds that Intent), initData shows it in the ImageView, and the title
 * bar's confirm button gathers the extra options from PublishExtraFragment and hands everything to
 * the inherited publish. onCreate also pre-fills a tag from HtmlCallJavaHelper when it holds one,
 * which relies on initData having set fragmentManager first.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.utils.BitmapUtil;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.fragment.PublishExtraFragment;
import com.sellevo.mocon.model.HtmlCallJavaHelper;
import com.sellevo.mocon.model.SearchTag;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows the image and the EditText content, contains the fragment for choosing tags,
 * share targets, service area and contact information, and shows the publish button.
 */
public class PublishPhotoActivity extends PublishResBaseActivity {

	public static final String TAG = PublishPhotoActivity.class.getSimpleName();

	ImageView mIvPhoto;
	EditText mEtContent;
	String mPhotoPath;
	private PublishExtraFragment publishExtraFragment;

	public static void showPublishPhotoActivity(Activity activity, String photoPath) {
		Intent intent = new Intent(activity, PublishPhotoActivity.class);
		intent.putExtra("photoPath", photoPath);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_photo);
		setTitle(R.string.publish_title);
		titlebar.setRightBtnCorlor(R.color.colorTextRed);
		// On confirm, the tags, selected share targets, address flag and price are read from the
		// fragment at R.id.fragment_extra at click time, so they reflect the user's latest
		// choices.
		titlebar.setActionBtn(getString(R.string.confirm), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<SearchTag.Item> tagList=((PublishExtraFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_extra)).tagList;
				Map<Integer,ImageView> shareMap=((PublishExtraFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_extra)).shareMap;
				PublishExtraFragment extraFragment = (PublishExtraFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_extra);
				boolean isAddress = extraFragment.isAddress;
				String price = extraFragment.getPrice();

                ArrayList<String> tagIdList=new ArrayList<String>();
                ArrayList<Integer> shareTargetList=new ArrayList<Integer>();
                // Only tag ids are sent; a share target is included when its ImageView is in the
                // selected state, keyed by the map's Integer.
                for(SearchTag.Item item:tagList){
                    tagIdList.add(item.getId());
                }
				
                for(Map.Entry<Integer, ImageView> entry:shareMap.entrySet()) {
                    if(entry.getValue().isSelected()){
                        shareTargetList.add(entry.getKey());
                    }
                }

				//1.缩放图片
				String fileurl = BitmapUtil.scalePictureBitmap(mPhotoPath, 800);
				// scalePictureBitmap gets 800 as its size argument; a null or empty result means
				// no scaled copy, so the original path is used instead.
				if (StringUtil.isNullOrEmpty(fileurl)) {
					fileurl = mPhotoPath;
				}
				// The price is handed to the base class before publish runs.
				setPrice(price);
				// The caption is sent as typed and may be empty.
				publish(1, fileurl, fileurl, mEtContent.getText().toString(), tagIdList, shareTargetList, isAddress);

			}
		});
		initUI();
		// initData must run before the tag block below, since it assigns fragmentManager.
		initData();
		
		Bundle bundle = HtmlCallJavaHelper.getTagItemBundle();
		if (bundle != null) {
			// Bundle.getInt returns 0 when tagId is absent.
			int tagId = bundle.getInt("tagId");

			String tagName = bundle.getString("tagName");
			publishExtraFragment = (PublishExtraFragment) fragmentManager.findFragmentById(R.id.fragment_extra);
			if (publishExtraFragment != null) {
				publishExtraFragment.setTagView(tagId, tagName);
			}
		}
	}

	private void initUI() {
		mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
		mEtContent = (EditText) findViewById(R.id.et_content);
		
	}

	/** get Photo path for Intent and set the imageview for the Photo */
	private void initData() {
		mPhotoPath = getIntent().getStringExtra("photoPath");
		if (!TextUtils.isEmpty(mPhotoPath)) {
			ImageLoader.getInstance().displayImage("file://" + mPhotoPath, mIvPhoto);
		}
		
		fragmentManager = getSupportFragmentManager();
	}
	
	private FragmentManager fragmentManager;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

}

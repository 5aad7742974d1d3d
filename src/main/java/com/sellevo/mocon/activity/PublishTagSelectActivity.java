/*
 * Lets the user pick a tag and returns it to the caller as an activity result. On start the list
 * is emptied and filled with popular tags from the server. Typing replaces them with search
 * results for the typed word, plus an extra row that creates the word as a new tag when no result
 * matches it exactly. Row clicks end in back, which puts the tag into the result Intent and
 * finishes, while the close button and the back key finish with no result. Every refresh empties
 * the shared listLayout before adding rows.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.utils.HBLog;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.sellevo.mocon.model.PopularTag;
import com.sellevo.mocon.model.SearchTag;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PublishTagSelectActivity extends BaseActivity {

	/**
	 * Built in onCreate after the layout is set; every list refresh and the text listener go
	 * through it.
	 */
	private ViewHolder viewHolder;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_tag_select);
		// Must follow setContentView: ViewHolder's field initializers call findViewById, which
		// would find nothing before the layout exists.
		viewHolder = new ViewHolder();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		intNoWordView();
	}

	/**
	 * Uses request code 0, so the caller's onActivityResult receives the chosen tag under that
	 * code; the fade animations replace the default transition.
	 */
	public static void showPublishTagSelectActivity(Activity activity) {
		Intent intent = new Intent(activity, PublishTagSelectActivity.class);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.fade_in_short, R.anim.fade_out_short);
	}

	/**
	 * Clears the list first, then requests popular tags; rows appear only when the response
	 * arrives, so the list is briefly empty.
	 */
	private void intNoWordView() {
		viewHolder.init();
		ApiClientHelper.getApi(ApiSetting.popularTags(), new TypeToken<ArrayList<PopularTag>>() {
		}, new Response.Listener<ApiResult<ArrayList<PopularTag>>>() {
			@Override
			public void onResponse(ApiResult<ArrayList<PopularTag>> result) {
				// A failed result shows its message and leaves the list empty; a transport error
				// goes to the error listener below instead.
				if (!result.success) {
					ToastUtil.displayLongToastMsg(PublishTagSelectActivity.this, result.getMsg());
				} else {
					for (final PopularTag tag : result.getResult()) {
						View itemLayout = getLayoutInflater().inflate(R.layout.item_publish_tag_select, null);
						TextView mTagType = ((TextView) itemLayout.findViewById(R.id.item_publish_tag_select_type));
						((TextView) itemLayout.findViewById(R.id.item_publish_tag_select_text)).setText(tag.getObjectName());
						if(mTagType != null){
	                        // Flag 1 shows the talent label on the row and maps to type 6 on
	                        // click; any other flag hides the label and maps to type 0.
	                        if(tag.getFlag() == 1){
	                        	mTagType.setVisibility(View.VISIBLE);
	                        	mTagType.setText(R.string.have_joined_talent);
	                        }  else {
	                        	mTagType.setVisibility(View.GONE);
	                        }
	                    }
						itemLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SearchTag.Item item = new SearchTag.Item();
								item.setTitle(tag.getObjectName());
								item.setId(tag.getObjectId());
								// type 6 marks a talent tag, 0 a common one
								if(tag.getFlag() == 1){
									item.setType(6);
								} else {
									item.setType(0);
								}
								back(item);
							}
						});
						viewHolder.listLayout.addView(itemLayout);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.displayShortToastMsg(PublishTagSelectActivity.this, "网络不给力");
			}
		}, this);
	}

	/**
	 * Inner class so its field initializers can call the activity's findViewById; those run before
	 * the constructor body, so the listeners below attach to views that are already found.
	 */
	class ViewHolder {
		LinearLayout view = (LinearLayout) findViewById(R.id.activity_search);
		EditText searchText = (EditText) findViewById(R.id.search_text);
		ImageView clearView = (ImageView) findViewById(R.id.search_clear_bt);
		TextView closeView = (TextView) findViewById(R.id.search_close_bt);
		LinearLayout listLayout;

		public ViewHolder() {
			searchText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					HBLog.e("addTextChangedListener", "beforeTextChanged");
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					HBLog.e("addTextChangedListener", "onTextChanged");
				}

				@Override
				public void afterTextChanged(Editable s) {
					String word = viewHolder.searchText.getText().toString();
					// Any non-empty text, even only spaces, starts a search; emptying the field
					// only clears the list, and popular tags are reloaded only by the clear
					// button.
					if (!StringUtil.isNullOrEmpty(word)) {
						clearView.setVisibility(View.VISIBLE);
						initResultView(word);
					} else {
						viewHolder.init();
					}
				}
			});
			clearView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the soft keyboard; setText("") then fires afterTextChanged with
					// empty text, which clears the list before intNoWordView reloads the popular
					// tags.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
					searchText.setText("");
					intNoWordView();
				}
			});
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			// Assigned at the end of the constructor body; init and both list loaders depend on
			// it.
			listLayout = (LinearLayout) findViewById(R.id.publish_tag_select_list);
		}

		public void init() {
			listLayout.removeAllViews();
		}
	}

	private void initResultView(final String word) {
		// The check uses the untrimmed word: 16 characters are rejected with a toast and nothing
		// is requested, while 15 pass; the query itself sends the trimmed word.
		if (word.length() > 15) {
			ToastUtil.displayShortToastMsg(this, "标签过长");
		} else {
			// Clears the old rows at once, so stale results disappear while the request is in
			// flight.
			viewHolder.init();
			ApiClientHelper.getApi(ApiSetting.searchTag(word.trim(), 10), new TypeToken<SearchTag>() {
			}, new Response.Listener<ApiResult<SearchTag>>() {
				@Override
				public void onResponse(ApiResult<SearchTag> result) {
					// Drops replies that arrive once the activity is finishing or after the text
					// has changed: typing "ca" then "cat" sends two requests, and the reply for
					// "ca" is ignored because the field now holds "cat".
					if (!isFinishing() && word.equals(viewHolder.searchText.getText().toString())) {
						if (!result.success) {
							ToastUtil.displayLongToastMsg(PublishTagSelectActivity.this, result.getMsg());
						} else {
							viewHolder.init();
							SearchTag searchTag = result.getResult();
							ArrayList<SearchTag.Item> resultList = searchTag.getItems();
							if (resultList != null) {
								// The add row comes first, and only when no returned title equals
								// the typed word exactly, including case and spaces.
								if (noExistTag(resultList, word)) {
									View addLayout = getLayoutInflater().inflate(R.layout.item_publish_tag_select_add, null);
									((TextView) addLayout.findViewById(R.id.item_publish_tag_select_add_text)).setText(word);
									addLayout.findViewById(R.id.item_publish_tag_select_add_bt).setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Creates the tag on the server with the typed word
													// as title and returns the item from the server's
													// response, so the result carries the server's id.
													Map<String, Object> params = new HashMap<String, Object>();
													params.put("title", word);
													ApiClientHelper.postApi(ApiSetting.addTag(),
															new TypeToken<SearchTag.Item>() {
															}, new JSONObject(params),
															new Response.Listener<ApiResult<SearchTag.Item>>() {
																@Override
																public void onResponse(ApiResult<SearchTag.Item> result) {
																	if (!result.success) {
																		ToastUtil.displayLongToastMsg(
																				PublishTagSelectActivity.this,
																				result.getMsg());
																	} else {
																		SearchTag.Item item = result.getResult();
																		back(item);
																	}
																}
															}, new Response.ErrorListener() {
																@Override
																public void onErrorResponse(VolleyError volleyError) {
																	ToastUtil.displayShortToastMsg(
																			PublishTagSelectActivity.this, "网络不给力");
																}
															}, this);
												}
											});
									viewHolder.listLayout.addView(addLayout);
								}
								// Result rows hide the talent label and return the item as
								// received, with its own id, title and type.
								for (final SearchTag.Item item : searchTag.getItems()) {
									View itemLayout = getLayoutInflater().inflate(R.layout.item_publish_tag_select, null);
									itemLayout.findViewById(R.id.item_publish_tag_select_type).setVisibility(View.GONE);
									((TextView) itemLayout.findViewById(R.id.item_publish_tag_select_text)).setText(item.getTitle());
									itemLayout.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											back(item);
										}
									});
									viewHolder.listLayout.addView(itemLayout);
								}
							}
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					ToastUtil.displayShortToastMsg(PublishTagSelectActivity.this, "网络不给力");
				}
			}, this);
		}
	}

	/**
	 * Linear scan with case-sensitive equals; an empty list returns true. Example: keyTag "cat"
	 * with titles "Cat" and "cats" returns true, so the add row is shown.
	 */
	private boolean noExistTag(ArrayList<SearchTag.Item> resultList, String keyTag) {
		boolean result = true;
		for (SearchTag.Item item : resultList) {
			if (item.getTitle().equals(keyTag)) {
				result = false;
				break;
			}
		}
		return result;
	}

	private void initEditWordView(String word) {

	}

	/**
	 * Every selection path ends here; tagId, title and type are the extra keys the caller reads,
	 * and RESULT_OK tells a choice apart from a plain close.
	 */
	private void back(SearchTag.Item item) {
		Intent data = new Intent();
		data.putExtra("tagId", item.getId());
		data.putExtra("title", item.getTitle());
		data.putExtra("type", item.getType());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen to Umeng analytics under its simple class name; onPause ends the
		// same page.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes this activity to ApiClientHelper.dequeue, the same object given as the last
		// argument of the getApi calls above.
		ApiClientHelper.dequeue(this);
	}
}

/*
 * Collects the name, phone, bank card and ID number for real-name authentication and forwards them
 * to the next step. Text watchers insert grouping spaces as the user types. Every watcher ends in
 * afterAllTextChanged, which enables the Next button only when all four fields hold non-blank
 * text. initData prefills the name and phone from the logged-in profile and decides whether the
 * phone still needs verifying. On Next, doNext strips the spaces, validates phone, ID and card,
 * and starts AuthenticationStep2Activity or AuthenticationStep3Activity for a result; a RESULT_OK
 * from that step is passed back and this screen finishes.
 */
package com.sellevo.mocon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.login.LoginManager;
import com.sellevo.mocon.core.model.UserProfile;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;

public class AuthenticationStep1Activity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Intent extra keys under which doNext passes the space-free field values to the next step.
	 */
	public static String AUTHENTICATION_PARAM_PHONE = "AUTHENTICATION_PARAM_PHONE";
	public static String AUTHENTICATION_PARAM_NAME = "AUTHENTICATION_PARAM_NAME";
	public static String AUTHENTICATION_PARAM_ID = "AUTHENTICATION_PARAM_ID";
	public static String AUTHENTICATION_PARAM_BANK_CARD = "AUTHENTICATION_PARAM_BANK_CARD";
	/**
	 * Request code for the next step; onActivityResult reacts only to this code.
	 */
	public static int REQUEST_CODE_NEXT = 1001;
	
	private Button mBtnNext;
	private EditText mEtName;
	private EditText mEtPhone;
	private EditText mEtCard;
	private EditText mEtId;
	/**
	 * Starts true and is cleared only by initData, when the profile mobile is exactly 11
	 * characters after trimming. Even then, doNext still routes to step 2 if the phone is edited.
	 */
	private boolean mNeedVerifyPhone = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication_step_1);
		setTitle("实名认证");
		init();
	}

	private void init() {
		mEtName = (EditText)findViewById(R.id.et_name);
		mEtPhone = (EditText)findViewById(R.id.et_phone);
		mEtCard = (EditText)findViewById(R.id.et_card);
		mEtId = (EditText)findViewById(R.id.et_id);
		mBtnNext = (Button)findViewById(R.id.btn_ok);
		
		// The button must be found before any watcher is attached, because each watcher and the
		// prefill in initData call afterAllTextChanged, which uses mBtnNext.
		mBtnNext.setOnClickListener(this);
		mEtName.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				afterAllTextChanged();
			}
		});
		// Formats the phone number as "xxx xxxx xxxx" while typing
		mEtPhone.addTextChangedListener(new TextWatcher() {
			// Decisions rest on total length only, for the "xxx xxxx xxxx" layout. Reaching 4
			// characters with a trailing space (for example, deleting back from "138 1") drops the
			// space; otherwise a space goes before the fourth digit, so "1381" becomes "138 1".
			// The same happens at 9. setText fires this watcher again, but the new length (3, 5, 8
			// or 10) matches no branch, so it stops there.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String contents = s.toString();
				int length = contents.length();
				if (4 == length) {
					if (contents.substring(3).equals(new String(" "))) {
						contents = contents.substring(0, 3);
						mEtPhone.setText(contents);
						mEtPhone.setSelection(contents.length());
					} else {
						contents = contents.substring(0, 3) + " " + contents.substring(3);
						mEtPhone.setText(contents);
						mEtPhone.setSelection(contents.length());
					}
				} else if (9 == length) {
					if (contents.substring(8).equals(new String(" "))) {
						contents = contents.substring(0, 8);
						mEtPhone.setText(contents);
						mEtPhone.setSelection(contents.length());
					} else {
						contents = contents.substring(0, 8) + " " + contents.substring(8);
						mEtPhone.setText(contents);
						mEtPhone.setSelection(contents.length());
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				afterAllTextChanged();
			}
		});
		// Formats the bank card number in groups of four digits while typing
		mEtCard.addTextChangedListener(new TextWatcher() {
			// Same scheme in groups of four. At lengths 5, 10, 15 and so on up to 40, either a
			// space is inserted before the new character (at index 4, 9, 14 and so on) or a
			// trailing space is removed; for example, "62221" becomes "6222 1". Once the length
			// passes 40, no further spaces are added.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String contents = s.toString();
				int length = contents.length();
				if (5 == length) {
					if (contents.substring(4).equals(new String(" "))) {
						contents = contents.substring(0, 4);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					} else {
						contents = contents.substring(0, 4) + " " + contents.substring(4);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					}
				} else if (10 == length) {
					if (contents.substring(9).equals(new String(" "))) {
						contents = contents.substring(0, 9);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					} else {
						contents = contents.substring(0, 9) + " " + contents.substring(9);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					}
				} else if (15 == length){
					if (contents.substring(14).equals(new String(" "))) {
						contents = contents.substring(0, 14);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					} else {
						contents = contents.substring(0, 14) + " " + contents.substring(14);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					}
				} else if (20 == length){
					if (contents.substring(19).equals(new String(" "))) {
						contents = contents.substring(0, 19);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					} else {
						contents = contents.substring(0, 19) + " " + contents.substring(19);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					}
				} else if (25 == length){
					if (contents.substring(24).equals(new String(" "))) {
						contents = contents.substring(0, 24);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					} else {
						contents = contents.substring(0, 24) + " " + contents.substring(24);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					}
				} else if (30 == length){
					if (contents.substring(29).equals(new String(" "))) {
						contents = contents.substring(0, 29);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					} else {
						contents = contents.substring(0, 29) + " " + contents.substring(29);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					}
				} else if (35 == length){
					if (contents.substring(34).equals(new String(" "))) {
						contents = contents.substring(0, 34);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					} else {
						contents = contents.substring(0, 34) + " " + contents.substring(34);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					}
				} else if (40 == length){
					if (contents.substring(39).equals(new String(" "))) {
						contents = contents.substring(0, 39);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					} else {
						contents = contents.substring(0, 39) + " " + contents.substring(39);
						mEtCard.setText(contents);
						mEtCard.setSelection(contents.length());
					}
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			public void afterTextChanged(Editable s) {
				afterAllTextChanged();
			}
		});
		// Keeps only digits, 'x'/'X' and spaces in the ID number and groups it while typing
		mEtId.addTextChangedListener(new TextWatcher() {
			
			String before = "";
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String contents = s.toString();
				
				if (!contents.equals(before)) {
					int length = contents.length();
					
					// A space at the change position (start) makes the whole text trimmed of
					// leading and trailing spaces; interior spaces are left in place.
					if (length > 0 && length > start && ' ' == contents.charAt(start)) {
						contents = contents.trim();
						mEtId.setText(contents);
						mEtId.setSelection(contents.length());
						
					} else {
						// Otherwise every character not in digits is dropped. If anything was
						// dropped, the filtered text is written back, which runs this watcher
						// again, and grouping waits for a change that needs no filtering.
						StringBuffer sb = new StringBuffer();
						for (int i=0; i < contents.length(); i++)
						{
							if (digits.indexOf(contents.charAt(i)) >= 0)
								sb.append(contents.charAt(i));
						}
						contents = sb.toString();
						if (!s.toString().equals(contents))
						{	
							mEtId.setText(contents);
							mEtId.setSelection(contents.length());
						} else {
							// Groups as 2, 4, 4, 4 and the rest: spaces go at index 2, 7, 12 and
							// 17, so "110" becomes "11 0". length is still that of s, which equals
							// contents here because nothing was filtered.
							if (3 == length) {
								if (contents.substring(2).equals(new String(" "))) {
									contents = contents.substring(0, 2);
									mEtId.setText(contents);
									mEtId.setSelection(contents.length());
								} else {
									contents = contents.substring(0, 2) + " " + contents.substring(2);
									mEtId.setText(contents);
									mEtId.setSelection(contents.length());
								}
							} else if (8 == length) {
								if (contents.substring(7).equals(new String(" "))) {
									contents = contents.substring(0, 7);
									mEtId.setText(contents);
									mEtId.setSelection(contents.length());
								} else {
									contents = contents.substring(0, 7) + " " + contents.substring(7);
									mEtId.setText(contents);
									mEtId.setSelection(contents.length());
								}
							} else if (13 == length) {
								if (contents.substring(12).equals(new String(" "))) {
									contents = contents.substring(0, 12);
									mEtId.setText(contents);
									mEtId.setSelection(contents.length());
								} else {
									contents = contents.substring(0, 12) + " " + contents.substring(12);
									mEtId.setText(contents);
									mEtId.setSelection(contents.length());
								}
							} else if (18 == length) {
								if (contents.substring(17).equals(new String(" "))) {
									contents = contents.substring(0, 17);
									mEtId.setText(contents);
									mEtId.setSelection(contents.length());
								} else {
									contents = contents.substring(0, 17) + " " + contents.substring(17);
									mEtId.setText(contents);
									mEtId.setSelection(contents.length());
								}
							}
						}
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				before = s.toString();
			}

			// Characters the ID field accepts; the space is included so the grouping spaces
			// survive the filter. As an instance field it is set when the watcher is constructed,
			// before any callback uses it.
			String digits = "0123456789xX ";
			@Override
			public void afterTextChanged(Editable s) {
				afterAllTextChanged();
			}
		});
		
		// Runs after all watchers are attached, so the prefilled text goes through them and the
		// button state is set.
		initData();
	}
	
	private void initData() {
		UserProfile user = LoginManager.getUser();
		if (user != null) {
			if (user.getNickname() != null) {
				mEtName.setText(user.getNickname());
				Editable etable = mEtName.getText();  
		        Selection.setSelection(etable, etable.length());  
			}
			String mobile = user.mobile != null ? user.mobile.trim() : null;
			if (mobile != null && !"".equals(mobile)) {
				// Any other non-empty length is shown unformatted and still needs verifying.
				// Exactly 11 characters, for example "13812345678", is shown as "138 1234 5678"
				// and marks the phone as verified. The formatted text is 13 characters long, so
				// the phone watcher leaves it alone.
				if (11 != mobile.length()) {
					mEtPhone.setText(mobile);
				} else {
					mNeedVerifyPhone = false;
					mobile = mobile.substring(0, 3)+" "+mobile.substring(3, 7)+" "+mobile.substring(7, 11);
					mEtPhone.setText(mobile);
					Editable etable = mEtPhone.getText();  
			        Selection.setSelection(etable, etable.length());  
				}
			}
		}
	}
	
	private void afterAllTextChanged() {
		// A field holding only spaces counts as empty, so the button stays disabled.
		String name = mEtName.getText().toString().trim();
		String phone = mEtPhone.getText().toString().trim();
		String card = mEtCard.getText().toString().trim();
		String id = mEtId.getText().toString().trim();
		if (name == null || "".equals(name)
				|| phone == null || "".equals(phone)
				|| card == null || "".equals(card)
				|| id == null || "".equals(id)) {
			mBtnNext.setEnabled(false);
		} else {
			mBtnNext.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_ok == v.getId()) {
			// The keyboard is hidden whether or not validation then passes.
			closeSoftKeyboard();
			doNext();
		}
	}

	private void doNext() {
		// Spaces inserted by the watchers are removed before validation and before the values go
		// into the intent. Checks run in the order phone, ID, card; the first failure shows a
		// toast and nothing is started.
		String phone = mEtPhone.getText().toString().trim().replace(" ", "");
		if (!StringUtil.isMobile2(phone)) {
			ToastUtil.displayShortToastMsg(this, R.string.phone_nmber_error_remind);
			return;
		}
		String name = mEtName.getText().toString().trim().replace(" ", "");
		String card = mEtCard.getText().toString().trim().replace(" ", "");
		// Upper-casing turns a typed 'x' into 'X' before checkIDValid sees it.
		String id = mEtId.getText().toString().trim().toUpperCase().replace(" ", "");
		if (!StringUtil.checkIDValid(id)) {
			ToastUtil.displayShortToastMsg(this, "身份证号不满18位！");
			return;
		}
		if (!StringUtil.checkCardValid(card)) {
			ToastUtil.displayShortToastMsg(this, "银行账号太短！");
			return;
		}
		
		Intent intent;
		UserProfile user = LoginManager.getUser();
		// Step 2 is chosen when the phone was not prefilled as an 11-character number, when there
		// is no user or profile mobile, or when the entered phone differs from the trimmed profile
		// mobile. An untouched prefilled "138 1234 5678", stripped to "13812345678", goes straight
		// to step 3.
		if (true == mNeedVerifyPhone || user == null || user.mobile == null
				|| !phone.equals(user.mobile.trim())) {
			intent = new Intent(AuthenticationStep1Activity.this, AuthenticationStep2Activity.class);
		} else {
			intent = new Intent(AuthenticationStep1Activity.this, AuthenticationStep3Activity.class);
		}
		intent.putExtra(AUTHENTICATION_PARAM_PHONE, phone);
		intent.putExtra(AUTHENTICATION_PARAM_NAME, name);
		intent.putExtra(AUTHENTICATION_PARAM_BANK_CARD, card);
		intent.putExtra(AUTHENTICATION_PARAM_ID, id);
		startActivityForResult(intent, REQUEST_CODE_NEXT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the next step finishes this screen, passing RESULT_OK to
		// its own caller; a cancelled step leaves this screen open.
		if (REQUEST_CODE_NEXT == requestCode 
				&& RESULT_OK == resultCode) {
			setResult(RESULT_OK);
			this.finish();
		}
	}
	
	private void closeSoftKeyboard() {
		// getFocusedChild returns only a direct child of lt_root. When that child is not an
		// EditText, the card field supplies the window token instead.
		EditText edit = mEtCard;
		LinearLayout lt = (LinearLayout)this.findViewById(R.id.lt_root);
		View view = lt.getFocusedChild();
		if (view instanceof EditText) {
			edit = (EditText)view;
		}
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);    
	}
	
	@Override
	protected void onDestroy() {
		// Hides the keyboard while the activity's views still exist, before super.onDestroy.
		closeSoftKeyboard();
		super.onDestroy();
	}
}

/*
 * Feedback form. The submit button reads the content and contact fields and refuses to send while
 * content is empty. Otherwise it posts both values as a JSON object to the suggestion endpoint. A
 * successful reply clears the fields, logs an analytics event, shows a confirmation toast and
 * closes the screen. A server failure shows the server's message, and a transport error shows a
 * fixed message, so in both cases the form stays open with its text.
 */
package com.sellevo.mocon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;
import com.sellevo.mocon.core.common.AnalysisConstant;
import com.sellevo.mocon.core.network.ApiClientHelper;
import com.sellevo.mocon.core.network.ApiResult;
import com.sellevo.mocon.core.network.ApiSetting;
import com.sellevo.mocon.core.ui.ToastLayout;
import com.sellevo.mocon.core.utils.StringUtil;
import com.sellevo.mocon.core.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SuggestionActivity extends BaseActivity {

    private ViewHolder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        // Must come after setContentView, because the ViewHolder constructor looks up the two
        // fields with findViewById.
        viewHolder = new ViewHolder();
        setTitle(R.string.suggestionActivityTitle);
        findViewById(R.id.suggestion_bt).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both texts are read when the button is tapped, so edits made up to that
                        // moment are sent.
                        String content = viewHolder.contentView.getText().toString();
                        String contact = viewHolder.contactView.getText().toString();
                        // Only content is required. contact may be an empty string and is sent as
                        // it is.
                        if (StringUtil.isNullOrEmpty(content)) {
                            ToastUtil.displayShortToastMsg(SuggestionActivity.this, "请填写问题或建议");
                        } else {
                            // Example: content "app is slow" with an empty contact becomes
                            // {"content":"app is slow","contact":""}.
                            Map<String, Object> params = new HashMap<>();
                            params.put("content", content);
                            params.put("contact", contact);
                            ApiClientHelper.postApi(ApiSetting.addSuggestion(),
                                    new TypeToken<Object>() {
                                    },
                                    new JSONObject(params),
                                    new Response.Listener<ApiResult<Object>>() {
                                        @Override
                                        public void onResponse(ApiResult<Object> result) {
                                            // success is false when the server rejects the
                                            // request. Then only its message is shown, and the
                                            // typed text is kept for another try.
                                            if (!result.success) {
                                                ToastUtil.displayLongToastMsg(SuggestionActivity.this, result.getMsg());
                                            } else {
                                                // Fields are cleared before finish, together with
                                                // the analytics event and the custom success toast.
                                                viewHolder.contentView.setText("");
                                                viewHolder.contactView.setText("");
                                                MobclickAgent.onEvent(SuggestionActivity.this, AnalysisConstant.EVENT_MINE_SETTING_FEEDBACK_SUCCESS);
                                                ToastLayout.showToastShort(SuggestionActivity.this, 0, "提交成功，感谢你的反馈"
                                                        , R.drawable.suggestion_ok);
                                                finish();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            // Transport failures keep the screen and its text, so
                                            // the user can tap submit again.
                                            ToastUtil.displayLongToastMsg(SuggestionActivity.this, "网络不给力");
                                        }

                                    }, this);
                        }
                    }
                }
        );
    }

    /**
     * An inner, non-static class, so its findViewById calls run against the activity's content
     * view.
     */
    class ViewHolder {
        EditText contentView, contactView;

        public ViewHolder() {
            contentView = (EditText) findViewById(R.id.suggestion_content);
            contactView = (EditText) findViewById(R.id.suggestion_contact);
        }
    }

    /**
     * Starts the form from any activity. SetUpActivity opens it this way from its feedback button.
     */
    public static void showSuggestionActivity(Activity activity) {
        Intent intent = new Intent(activity, SuggestionActivity.class);
        activity.startActivity(intent);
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
        // Cancels queued requests tagged with this activity, so no reply handler runs after the
        // screen is gone.
        ApiClientHelper.dequeue(this);
    }
}

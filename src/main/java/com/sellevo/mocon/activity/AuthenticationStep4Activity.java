/*
 * Final confirmation screen of the identity check. It reports RESULT_OK when created and again
 * when Done or Back closes it, so the caller sees success however the screen is left.
 */
package com.sellevo.mocon.activity;

import android.os.Bundle;
import android.view.View;

import com.sellevo.mocon.R;
import com.sellevo.mocon.core.activity.BaseActivity;

public class AuthenticationStep4Activity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_step_4);
        setTitle("实名认证完成");
        init();

        setResult(RESULT_OK);
    }

    private void init() {
        View btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    /**
     * Back behaves exactly like the Done button.
     */
    @Override
    public void onBackPressed() {
        done();
    }

    private void done() {
        setResult(RESULT_OK);
        finish();
    }
}

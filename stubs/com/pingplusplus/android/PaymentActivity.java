// Stand-in for the Ping++ payment SDK (com.pingplusplus.android): takes the charge and answers at once with
// RESULT_OK and "pay_result" = "cancel" (not paid), or "invalid" for a charge that is not a JSON object;
// only a test's own call to setTestResult makes the next payment answer otherwise. When it answers "success" it first
// tells the merchant's backend, as Ping++'s webhook does: it POSTs a charge.succeeded event to the charge's "notify_url".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";
    private static String sNextResult;

    /** For tests: the next payment answers with this pay_result ("success", "fail" or "cancel"), then "cancel" again. */
    public static synchronized void setTestResult(String payResult) {
        sNextResult = payResult;
    }

    private static synchronized String takeResult() {
        String result = sNextResult == null ? "cancel" : sNextResult;
        sNextResult = null;
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result;
        String error = "";
        try {
            JSONObject charge = new JSONObject(String.valueOf(getIntent().getStringExtra(EXTRA_CHARGE)));
            result = takeResult();
            if ("success".equals(result)) notifyPaid(charge);
            if ("cancel".equals(result)) error = "user_cancelled";
            if ("fail".equals(result)) error = "channel_returns_fail";
        } catch (JSONException e) {
            result = "invalid";
            error = "invalid_charge";
        }
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result).putExtra("error_msg", error)
                .putExtra("extra_msg", ""));
        finish();
    }

    /** The webhook: POSTs {"type":"charge.succeeded","data":{"object":charge}} to the charge's notify_url, and waits for it. */
    private static void notifyPaid(JSONObject charge) throws JSONException {
        final String url = charge.optString("notify_url", "");
        if (url.isEmpty()) return;
        charge.put("paid", true);
        final byte[] body = new JSONObject().put("type", "charge.succeeded")
                .put("data", new JSONObject().put("object", charge)).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        Thread t = new Thread(() -> {
            try {
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(body);
                c.getInputStream().readAllBytes();
                c.disconnect();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        });
        t.start();
        try {
            t.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

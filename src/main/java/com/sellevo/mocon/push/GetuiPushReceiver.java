/*
 * Receives Getui SDK broadcasts and routes them by the integer action extra. A payload action is
 * decoded to a string and passed to handlePushData, a client-id action is forwarded to
 * onReceiveClientId, and other actions are ignored.
 */
package com.sellevo.mocon.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sellevo.mocon.core.utils.HBLog;

public class GetuiPushReceiver extends BroadcastReceiver {
    private static final String tag = "GetuiPushReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        HBLog.d(tag, "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
        
        // message payload
        case 10001:
            byte[] payload = bundle.getByteArray(PAY_LOAD);

            if (payload == null) {
                HBLog.e(tag, "Push message is NULL!");
                break;
            }

            // Decoded with the platform default charset, which gives the JSON string that
            // handlePushData parses.
            String data = new String(payload);
            GTPushManager.getInstance().handlePushData(data);

            break;
        
        // client id
        case 10002:
            
            String cid = bundle.getString(CLIENT_ID);
            GTPushManager.getInstance().onReceiveClientId(cid);
            
            break;

        default:
            break;

        }
    }
    
    private final String PAY_LOAD = "payload";
    private final String CLIENT_ID = "clientid";
}

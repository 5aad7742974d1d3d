// Stand-in for the Getui push SDK (com.igexin.sdk): the "action" values of the broadcasts the SDK sends the app.
package com.igexin.sdk;

public class PushConsts {
    public static final String CMD_ACTION = "action";
    public static final int GET_MSG_DATA = 10001;
    public static final int GET_CLIENTID = 10002;
}

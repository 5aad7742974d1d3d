/*
 * Holds one process-wide listener in a static field. Any instance's invalidHappens forwards the
 * error text to that listener, and does nothing if no listener is set.
 */
package com.sellevo.mocon.core.network;

/**
 * 当用户失效时，进行的一系列处理。如:跳转到login界面
 *
 */
public class UserInvalidHandler
{
    private static OnInvlidUserListener mListener = null;

    /**
     * 设置监听器，在失效时执行该监听器
     */
    public static void setInvalidListener(OnInvlidUserListener listener)
    {
        mListener = listener;
    }

    /**
     * 当用户失效时在本函数用调用设定的监听器。
     */
    public void invalidHappens(String errorDescription)
    {
        if (mListener != null)
        {
            mListener.onLogoutToLogin(errorDescription);
        }
    }

}

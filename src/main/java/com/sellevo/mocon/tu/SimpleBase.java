/*
 * Abstract base for a sample entry. It holds the group ID and title resource ID given at
 * construction, plus a helper component, and subclasses supply how to show it in an Activity.
 */
package com.sellevo.mocon.tu;

import android.app.Activity;

import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public abstract class SimpleBase {
    public TuSdkHelperComponent componentHelper;
    /**
     * 分组ID
     */
    public int groupId;
    /**
     * 标题资源ID
     */
    public int titleResId;

    public SimpleBase(int groupId, int titleResId)
    {
        this.groupId = groupId;
        this.titleResId = titleResId;
    }

    /**
     * 在指定Activity中显示
     *
     * @param activity 当前Activity
     */
    public abstract void showSimple(Activity activity);
}

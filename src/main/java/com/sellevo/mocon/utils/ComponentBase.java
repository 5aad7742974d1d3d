package com.sellevo.mocon.utils;

import android.app.Activity;

import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

/**
 * 模块组件基类 
 *
 */
public abstract class ComponentBase
{
	
    /** 组件库ID */
    public int groupId;

    /** 组件标题 */
    public int titleResId;
    
    /**
     * Null until something is presented; CameraComponent creates a new one on every showSimple
     * call.
     */
    public TuSdkHelperComponent componentHelper;

    /**
     * Simple Base 基类
     * @param groupId 组件库ID
     * @param titleResId 组件标题 资源ID
     */
    public ComponentBase(int groupId, int titleResId)
    {
        this.groupId = groupId;
        this.titleResId = titleResId;

    }
    
    /** 显示组件 */
    public abstract void showSimple(Activity activity);
    
}

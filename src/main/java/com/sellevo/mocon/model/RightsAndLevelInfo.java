package com.sellevo.mocon.model;

import java.io.Serializable;

/**
 * 等级权益信息
 * 
 */
public class RightsAndLevelInfo implements Serializable {

	/** 开启等级 */
	public String openGrade;
	/** 标识是否开启 */
	public boolean openFlag;
	/** 图片标识 */
	public String unlockicon;
	/** 暂未锁定图片标识 */
	public String lockicon;
	/** 权益名称 */
	public String name;

	/** 权益说明 */
	public String desc;
	/** 权益id */
	public String id;

}

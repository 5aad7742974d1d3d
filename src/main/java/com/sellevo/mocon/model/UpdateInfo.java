/*
 * Plain field holder describing one available app update and its download.
 */
package com.sellevo.mocon.model;

public class UpdateInfo {

	public String version;
	public int versionCode;
	public String releaseNote;
	public int forceUpgrade;
	public int deviceType;
	public int preVersionCode;
	public String downloadUrl;
	public int packageSize;
}

/*
 * Serializable result of the version check, which BaseUpdateAPI fills from the JSON fields status,
 * type, patchPackage and completePackage.
 */
package com.quamevo.android.bean;

import java.io.Serializable;

/**
 * 版本检查结果：status 为 1 时有更新，type 1 为补丁包，2 为完整包
 */
public class UpdateVersionInfo implements Serializable {

	private static final long serialVersionUID = -2390716504470271633L;
	/**
	 * Stays 0 when the JSON lacks it, and 0 is not the has-update value 1.
	 */
	private int status;
	private int type;
	/**
	 * Null when the answer had no patchPackage object; completePackage behaves the same way.
	 */
	private UpdateVersionItem patchPackage;
	private UpdateVersionItem completePackage;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public UpdateVersionItem getPatchPackage() {
		return patchPackage;
	}
	public void setPatchPackage(UpdateVersionItem patchPackage) {
		this.patchPackage = patchPackage;
	}
	public UpdateVersionItem getCompletePackage() {
		return completePackage;
	}
	public void setCompletePackage(UpdateVersionItem completePackage) {
		this.completePackage = completePackage;
	}
}

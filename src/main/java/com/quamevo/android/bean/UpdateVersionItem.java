/*
 * Serializable description of one downloadable package, built by BaseUpdateAPI.toItem from one
 * JSON object.
 */
package com.quamevo.android.bean;

import java.io.Serializable;

/**
 * 一个更新包（补丁包或完整包）：force 为 1 时强制更新
 */
public class UpdateVersionItem implements Serializable {

	private static final long serialVersionUID = 6179436861925044513L;
	private String message;
	/**
	 * 0 when the JSON omits force, so an item is optional unless the server sends 1.
	 */
	private int force;
	private String addr;
	private String version;
	/**
	 * Checksum text as sent by the server; it is empty when absent, because toItem uses optString.
	 */
	private String md5;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getForce() {
		return force;
	}
	public void setForce(int force) {
		this.force = force;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getMD5() {
		return md5;
	}
	public void setMD5(String md5) {
		this.md5 = md5;
	}
}

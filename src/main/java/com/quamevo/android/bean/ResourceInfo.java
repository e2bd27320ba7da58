/*
 * Serializable holder for the resource-check answer, which BaseUpdateAPI fills from the JSON
 * fields description, status and url.
 */
package com.quamevo.android.bean;

import java.io.Serializable;

/**
 * 资源更新信息：status 为 2 时必须下载（稍后下载会退出游戏）
 */
public class ResourceInfo implements Serializable {

	private static final long serialVersionUID = 2201693385472946214L;
	private String description;
	/**
	 * Read with optInt, so it is 0 when the server omits it.
	 */
	private int status;
	private String url;
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}

/*
 * Checked exception that FileDownloader's constructor throws when its size request fails.
 */
package com.quamevo.exception;

/** 下载服务器没有回答，或询问文件大小时回答的不是 200 */
public class ServerNoResponseException extends Exception {
	private static final long	serialVersionUID	= 3962417745207148461L;

	public ServerNoResponseException(String message) {
		super(message);
	}
}

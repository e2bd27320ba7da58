/*
 * Checked exception that FileDownloader's constructor throws for local storage problems.
 */
package com.quamevo.exception;

/** 存放下载文件的目录无法创建，或剩余空间不足 */
public class SDErrorException extends Exception {
	private static final long	serialVersionUID	= -6400357936185426630L;

	public SDErrorException(String message) {
		super(message);
	}
}

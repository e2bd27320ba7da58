package com.quamevo.android.download;

/**
 * Called from several download threads at once, with the running total rather than each increment.
 */
public interface DownloadProgressListener {

	/** @param size 已下载的字节总数 */
	void onDownloadSize(long size);
}

/*
 * Downloads one HTTP resource into a local file through parallel range requests. The constructor
 * does every check first: it makes the directory, reads Content-Length from a plain GET and
 * compares it with free space, so a bad server or disk fails before download runs. download then
 * presizes the file and has one pool thread fetch each block into its own offset, with all threads
 * adding to one shared byte counter.
 */
package com.quamevo.android.download;

import android.content.Context;
import android.os.StatFs;

import com.quamevo.exception.SDErrorException;
import com.quamevo.exception.ServerNoResponseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 多线程下载：文件分成 threadNum 段，各段用 Range 请求并行下载到 saveFile 中对应的位置
 */
public class FileDownloader {
	private final URL	url;
	private final File	saveFile;
	private final int	threadNum;
	private final long	fileSize;

	public FileDownloader(Context context, String downloadUrl, File saveFile, int threadNum) throws IOException, ServerNoResponseException, SDErrorException {
		this.url = new URL(downloadUrl);
		this.saveFile = saveFile;
		// A threadNum of 0 or less still gives one thread.
		this.threadNum = Math.max(1, threadNum);
		// getAbsoluteFile comes first so that a bare relative file name still has a parent
		// directory.
		File dir = saveFile.getAbsoluteFile().getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new SDErrorException("cannot make " + dir);
		HttpURLConnection conn = open(url);
		try {
			int code;
			try {
				code = conn.getResponseCode();
			}
			catch (IOException e) {
				throw new ServerNoResponseException(e.toString());
			}
			if (code != HttpURLConnection.HTTP_OK)
				throw new ServerNoResponseException("server answered " + code);
			fileSize = conn.getContentLengthLong();
		}
		finally {
			conn.disconnect();
		}
		if (new StatFs(dir.getPath()).getAvailableBytes() < fileSize)
			throw new SDErrorException("not enough space in " + dir);
	}

	private static HttpURLConnection open(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		return conn;
	}

	public File getDownloadFile() {
		return saveFile;
	}

	/** 文件大小（字节） */
	public long getDownloadSize() {
		return fileSize;
	}

	/**
	 * 下载整个文件，每收到数据就把已下载的总字节数交给 listener
	 * @return 已下载的字节数
	 */
	public long download(final DownloadProgressListener listener) throws Exception {
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		// Sizing the file up front lets every thread seek to its own offset and write there
		// without extending the file.
		file.setLength(fileSize);
		file.close();
		final AtomicLong downloaded = new AtomicLong();
		// Ceiling division: 10 bytes over 3 threads gives a block of 4, so the ranges are 0-3, 4-7
		// and 8-9.
		long block = (fileSize + threadNum - 1) / threadNum;
		ExecutorService pool = Executors.newFixedThreadPool(threadNum);
		try {
			List<Future<?>> parts = new ArrayList<Future<?>>();
			for (long start = 0; start < fileSize; start += block) {
				// to is inclusive, as a Range header needs, and is capped at the last byte for the
				// shorter final block.
				final long from = start, to = Math.min(fileSize, start + block) - 1;
				parts.add(pool.submit(new Callable<Void>() {
					@Override
					public Void call() throws IOException {
						HttpURLConnection conn = open(url);
						conn.setRequestProperty("Range", "bytes=" + from + "-" + to);
						RandomAccessFile out = new RandomAccessFile(saveFile, "rw");
						try {
							// Each range must come back as 206; a server that ignores Range and
							// answers 200 fails that part.
							if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
								throw new IOException("range " + from + "-" + to + " answered " + conn.getResponseCode());
							out.seek(from);
							InputStream in = conn.getInputStream();
							byte[] buffer = new byte[8192];
							for (int n; (n = in.read(buffer)) > 0;) {
								out.write(buffer, 0, n);
								// The shared AtomicLong makes each reported size a total across
								// all threads; calls come from pool threads and can interleave.
								listener.onDownloadSize(downloaded.addAndGet(n));
							}
							in.close();
						}
						finally {
							out.close();
							conn.disconnect();
						}
						return null;
					}
				}));
			}
			// get rethrows the first failed part wrapped in ExecutionException, and the finally
			// block then interrupts the remaining parts.
			for (Future<?> part : parts)
				part.get();
		}
		finally {
			pool.shutdownNow();
		}
		return downloaded.get();
	}
}

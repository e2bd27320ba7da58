/*
 * Port 0 picks a free port, which url reads back. Each request is logged in requests as method,
 * URI and any Range header, and tests use this log to count calls and check ranges. waitFor and
 * settle idle the Robolectric main looper between sleeps, because background tasks post their
 * results there.
 */
package com.quamevo.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The tests' own HTTP server on loopback: files by path (with byte ranges), index.php answers by its action, POSTs echoed. */
public class Host {
	public final List<String>			requests	= new CopyOnWriteArrayList<>();
	private final Map<String, byte[]>	answers		= new ConcurrentHashMap<>();
	private final HttpServer			server;

	public Host() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets FileDownloader's parallel range requests be served at the same time.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::answer);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** path is a file's path, or "update" / "resource" for index.php's actions */
	public Host serve(String path, String body) {
		return serve(path, body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public Host serve(String path, byte[] body) {
		answers.put(path, body);
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		// String.valueOf turns a missing query into the text null, which matches no action.
		String query = String.valueOf(exchange.getRequestURI().getRawQuery());
		String range = exchange.getRequestHeaders().getFirst("Range");
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (range == null ? "" : " " + range));
		Matcher action = Pattern.compile("action=(\\w+)").matcher(query);
		byte[] body = exchange.getRequestMethod().equals("POST") ? exchange.getRequestBody().readAllBytes()
				: answers.get(action.find() ? action.group(1) : exchange.getRequestURI().getPath());
		int code = body == null ? 404 : 200;
		Matcher bytes = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(String.valueOf(range));
		// Only a full bytes=a-b form is sliced, with b inclusive: bytes=4-7 returns the four bytes
		// at 4 to 7 with code 206.
		if (body != null && bytes.matches()) {
			code = 206;
			body = java.util.Arrays.copyOfRange(body, Integer.parseInt(bytes.group(1)), Integer.parseInt(bytes.group(2)) + 1);
		}
		// A length of -1 sends no body, which is what the 404 uses.
		exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null)
			exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** Runs the main looper until the condition holds, while background tasks go on. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each pass idles the looper and then tests the condition, for at most 15 seconds; the
		// final assert reports a timeout.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Runs the main looper for half a second, for background work that should change nothing. */
	public static void settle() throws InterruptedException {
		// 25 passes of 20 ms make the half second.
		for (int i = 0; i < 25; i++, Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
	}
}

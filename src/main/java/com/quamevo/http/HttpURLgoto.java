/*
 * Sends GET or POST requests with form-encoded parameters and returns the whole body decoded as
 * UTF-8. The public methods only build the URL or the form. send opens the connection, writes any
 * form, reads the stream to its end and disconnects whether or not an error occurred.
 */
package com.quamevo.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 基于 HttpURLConnection 的 GET/POST；服务器回答非 2xx 时抛出 IOException
 */
public class HttpURLgoto {

	public Response sendGet(String url) throws IOException {
		return send(url, "GET", null);
	}

	public Response sendGet(String url, Map<String, String> params) throws IOException {
		String query = encode(params);
		if (query.length() > 0)
			url += (url.endsWith("?") || url.endsWith("&") ? "" : url.contains("?") ? "&" : "?") + query;
		return send(url, "GET", null);
	}

	public Response sendPost(String url, Map<String, String> params) throws IOException {
		return send(url, "POST", encode(params));
	}

	/**
	 * Keys and values are URL-encoded as UTF-8, so a space becomes +. A null value is sent as the
	 * text null, and a null map gives an empty string.
	 */
	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (query.length() > 0)
					query.append('&');
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
		}
		return query.toString();
	}

	private static Response send(String url, String method, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method);
			// Only POST passes a form, and the form is written before getInputStream sends the
			// request.
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			in.close();
			return new Response(body.toString("UTF-8"));
		}
		finally {
			conn.disconnect();
		}
	}

	public static class Response {
		private final String	content;

		Response(String content) {
			this.content = content;
		}

		public String getContent() {
			return content;
		}
	}
}

/*
 * Static helpers for HTTP GET and POST. One raw GET builds a fresh Apache DefaultHttpClient and
 * returns the response body stream. The other methods delegate to one shared HttpURLgoto instance
 * and return getContent() of its result. The methods that take a params map clear the caller's map
 * afterwards, so it cannot be reused.
 */
package com.quamevo.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtils {

    static HttpURLgoto urlGo = new HttpURLgoto();

    public static InputStream doGetReturnStream(String url) throws ClientProtocolException,
            IOException {
        HttpGet get = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = httpClient.execute(get);
        InputStream in = null;
        // Only a 200 status yields a stream. Any other status shuts down the connection manager
        // and returns null, so callers must check for null.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            in = response.getEntity().getContent();
        } else {
            httpClient.getConnectionManager().shutdown();
        }
        return in;

    }

    public static String doGetSendPost(String module, String url, final Map<String, String> params)
            throws IOException {
        String ret = urlGo.sendPost(url, params).getContent();
        // This clear is skipped if sendPost throws, because the exception propagates first.
        params.clear();
        return ret;
    }

    public static void doSendPost(String module, String url, final Map<String, String> params) {
        try {

            urlGo.sendPost(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block empties the map even when sending fails. The IOException is
            // printed, not rethrown.
            params.clear();
        }

    }

    public static String doGetReturnString(String url) throws IOException {
        return urlGo.sendGet(url).getContent();

    }

    public static String doGetReturnString(String module, String url, final Map<String, String> params)
            throws IOException {
        String ret = urlGo.sendGet(url, params).getContent();
        if (params != null)
            params.clear();
        return ret;

    }

}

/*
 * Gives each action subclass a context and an HttpManager. Its get builds the full URL and opens a
 * connection with 15-second connect and read timeouts. It checks the status, then reads the whole
 * body into a string. A bad status and an I/O error both reach the caller as HttpException, and
 * the finally block disconnects any connection that was opened.
 */
package com.ls2021.goodweather.utils.network;

import android.content.Context;

import com.ls2021.goodweather.utils.network.http.HttpException;
import com.ls2021.goodweather.utils.network.http.RequestParams;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Base of the app's HTTP actions: httpManager sends GET requests and returns the body as text. */
public class BaseAction {

    protected Context mContext;
    protected HttpManager httpManager;

    public BaseAction(Context context) {
        this.mContext = context;
        this.httpManager = new HttpManager();
    }

    public static class HttpManager {

        private static final int TIMEOUT = 15000;

        /**
         * Appends params as a query string (the URL may already end in "?"), sends the headers,
         * and returns the body as UTF-8 text. A non-2xx status or an I/O error throws.
         */
        public String get(Context context, String url, Header[] headers, RequestParams params) throws HttpException {
            if (params != null) {
                String query = params.toQueryString();
                if (!query.isEmpty()) {
                    url += url.endsWith("?") || url.endsWith("&") ? query : (url.contains("?") ? "&" : "?") + query;
                }
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                if (headers != null) {
                    for (Header header : headers) {
                        connection.setRequestProperty(header.getName(), header.getValue());
                    }
                }
                // getResponseCode sends the request, so headers must be set before this line, and
                // the status is known before any body is read.
                int status = connection.getResponseCode();
                if (status < 200 || status >= 300) {
                    throw new HttpException("HTTP " + status + " for " + url, null);
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    // The bytes are decoded only once the whole body is in, so a multi-byte
                    // character split across two reads still decodes correctly.
                    return body.toString("UTF-8");
                }
            } catch (IOException e) {
                // The IOException's text becomes the message, and the exception is kept as the
                // cause.
                throw new HttpException(e.toString(), e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}

/*
 * Collects query parameters and turns them into a URL-encoded query string. A LinkedHashMap keeps
 * the pairs in the order of the put calls, and putting a key again replaces its value in its first
 * place.
 */
package com.ls2021.goodweather.utils.network.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Query parameters, kept in the order they are put. */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        // String.valueOf turns a null value into the text "null" instead of failing, and a number
        // into its decimal text.
        params.put(key, String.valueOf(value));
    }

    /** The parameters as an encoded query string, without the leading "?". */
    public String toQueryString() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The ampersand goes only between pairs, so no parameters give "" and one
                // parameter gives "a=1".
                if (query.length() > 0) {
                    query.append('&');
                }
                // Example: key "q" with value "a b&c" becomes "q=a+b%26c", because URLEncoder
                // writes a space as "+".
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this catch only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}

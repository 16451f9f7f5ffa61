/*
 * Replacement for the xUtils library (not served by a registry): query and body parameters.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> query = new ArrayList<String[]>();
    private final List<String[]> body = new ArrayList<String[]>();

    public void addQueryStringParameter(String name, String value) {
        query.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        body.add(new String[]{name, value});
    }

    public String encodedQuery() {
        return encode(query);
    }

    public String encodedBody() {
        return encode(body);
    }

    private static String encode(List<String[]> pairs) {
        StringBuilder out = new StringBuilder();
        try {
            for (String[] pair : pairs) {
                if (out.length() > 0) {
                    out.append('&');
                }
                out.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}

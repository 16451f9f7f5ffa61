/*
 * Replacement for the xUtils library (not served by a registry): a successful answer.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}

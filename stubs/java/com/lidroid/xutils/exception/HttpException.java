/*
 * Replacement for the xUtils library (not served by a registry): a failed request.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}

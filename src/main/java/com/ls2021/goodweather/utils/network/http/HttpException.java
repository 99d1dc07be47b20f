package com.ls2021.goodweather.utils.network.http;

/** A request that got no 2xx answer: an I/O error or an error status. */
public class HttpException extends Exception {

    private final int statusCode;

    public HttpException(int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    /** The HTTP status, or 0 when no answer came. */
    public int getStatusCode() {
        return statusCode;
    }
}

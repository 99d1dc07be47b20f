package com.ls2021.goodweather.utils.network.http;

/** A request that got no 2xx answer: an I/O error or an error status. */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * handleException checks the failure against a fixed order of types and wraps it with a code and a
 * message for display. HTTP status failures keep the server's status as the code, while the other
 * cases use the 1000 to 1004 constants. ResponseThrowable keeps the original exception as its
 * cause.
 */
package com.taltatia.cicloud.common.network.http.result;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * Turns any request failure into a ResponseThrowable with a message fit for the user.
 */
public class HttpExceptionHandler {

    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int TIMEOUT_ERROR = 1003;
    public static final int SSL_ERROR = 1004;

    public static ResponseThrowable handleException(Throwable e) {
        // Errors that are already converted pass through unchanged, so a second call does not wrap
        // them twice.
        if (e instanceof ResponseThrowable) {
            return (ResponseThrowable) e;
        }
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            // code is the HTTP status itself, so a 404 reply yields code 404 and a message ending
            // in 404.
            return new ResponseThrowable(e, code, "网络错误:" + code);
        }
        if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException) {
            return new ResponseThrowable(e, PARSE_ERROR, "数据解析错误");
        }
        // SocketTimeoutException is itself an InterruptedIOException, so any interrupted I/O is
        // reported here as a timeout.
        if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
            return new ResponseThrowable(e, TIMEOUT_ERROR, "网络连接超时,请稍后重试");
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ResponseThrowable(e, NETWORK_ERROR, "网络连接失败,请检查网络");
        }
        if (e instanceof SSLException) {
            return new ResponseThrowable(e, SSL_ERROR, "证书验证失败");
        }
        return new ResponseThrowable(e, UNKNOWN, "未知错误");
    }

    public static class ResponseThrowable extends Exception {
        public int code;
        public String message;

        public ResponseThrowable(Throwable cause, int code, String message) {
            super(message, cause);
            this.code = code;
            this.message = message;
        }
    }
}

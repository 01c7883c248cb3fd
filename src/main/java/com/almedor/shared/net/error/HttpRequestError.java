package com.almedor.shared.net.error;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request that failed before a response came back; the cause says why (offline, timeout,
 * missing auth headers, a failed auth refresh). ErrorParser classifies it by that cause.
 */
public class HttpRequestError extends IOException {
    private final Request request;

    public HttpRequestError(Request request, Throwable cause) {
        super(String.format("%s %s failed: %s", request.method(), request.url(), cause), cause);
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * First interceptor of every client: whatever the rest of the chain throws reaches the caller
     * as an HttpRequestError that carries the request.
     */
    public static class ErrorInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            try {
                return chain.proceed(request);
            } catch (HttpRequestError alreadyWrapped) {
                throw alreadyWrapped;
            } catch (IOException | RuntimeException e) {
                throw new HttpRequestError(request, e);
            }
        }
    }
}

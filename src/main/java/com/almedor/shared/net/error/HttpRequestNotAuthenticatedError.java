package com.almedor.shared.net.error;

import java.io.IOException;

/**
 * An authenticated request that could not be sent because the session holds no auth headers.
 */
public class HttpRequestNotAuthenticatedError extends IOException {
    public HttpRequestNotAuthenticatedError(String message) {
        super(message);
    }
}

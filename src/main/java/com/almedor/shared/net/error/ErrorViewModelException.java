package com.almedor.shared.net.error;

import app.listmodels.ApiError;

/**
 * Carries the ApiError of a failed step (such as the auth refresh after a 401) out of the HTTP
 * client, so the caller gets that error instead of a generic one.
 */
public class ErrorViewModelException extends RuntimeException {
    private final ApiError error;

    public ErrorViewModelException(ApiError error) {
        super(error != null ? String.valueOf(error) : "no error");
        this.error = error;
    }

    public ApiError getError() {
        return error;
    }
}

/*
 * Routes a retrofit Response either to caller callbacks or into a ParseResult. An unsuccessful
 * status goes to the ErrorParser, a missing body becomes error type 6, and a usable response is
 * debug-logged and then delivered. Each callback method calls either its success callback or its
 * error callback. Counts come from the X-Total-Count header: parseCount treats a missing header as
 * error type 6, whereas parseBodyWithCount only logs its absence and passes a null count.
 */
package app.auth.support;

import static app.auth.support.ScrubbingLogger.ScrubBypassMode.SKIP_SCRUBBER;

import retrofit2.Response;

import app.listmodels.ApiError;

import java.util.Objects;

/**
 * Converts an Response into the expected body, count, or error.
 */
public class ResponseParser {

    public interface CountCallback {
        void onCount(Integer count);
    }

    public interface BodyCallback {
        void onBody(Object body);
    }

    public interface BodyCountCallback {
        void onBodyWithCount(Object body, Integer count);
    }

    public interface ErrorCallback {
        void onError(ApiError error);
    }

    public interface EmptyCallback {
        void onSuccess();
    }

    /**
     * Holds either a body or an error; each constructor leaves the other field null.
     */
    public static class ParseResult {
        final Object body;
        final ApiError error;

        public ParseResult(ApiError error) {
            this.body = null;
            this.error = error;
        }

        public ParseResult(Object body) {
            this.body = body;
            this.error = null;
        }

        public ApiError getError() {
            return error;
        }

        public Object getBody() {
            return body;
        }

        /**
         * Two results are equal when their runtime classes match and both body and error are equal
         * by Objects.equals.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && this.getClass() == o.getClass()) {
                ResponseParser.ParseResult that = (ResponseParser.ParseResult) o;
                if (!Objects.equals(this.body, that.body)) {
                    return false;
                } else {
                    return Objects.equals(this.error, that.error);
                }
            } else {
                return false;
            }
        }
    }

    private final ErrorParser errorParser;
    private final ScrubbingLogger logger;

    public ResponseParser(ErrorParser errorParser, ScrubbingLogger logger) {
        this.errorParser = errorParser;
        this.logger = logger;
    }

    private String describeResponse(Response rawResponse) {
        return RawResponseFormatterKt.formatRawResponse(rawResponse);
    }

    /**
     * Built only as the throwable passed to logWithLevel; it is never thrown here.
     */
    private Error missingCountError(Response response) {
        return new Error(String.format("%s missing from response: %s", "X-Total-Count", describeResponse(response)));
    }

    /**
     * Returns null when the header is absent. Integer.parseInt turns "12" into 12 and throws
     * NumberFormatException for a value such as "abc".
     */
    private Integer parseTotalCount(Response response) {
        String countStr = response.headers().get("X-Total-Count");
        return countStr != null ? Integer.parseInt(countStr) : null;
    }

    /**
     * A failed status goes to fromUnprocessableResponse, so only a 422 keeps its body as the
     * message.
     */
    public void parseCount(Response response, CountCallback onCount, ErrorCallback onError) {
        if (!response.isSuccessful()) {
            onError.onError(errorParser.fromUnprocessableResponse(response));
        } else {
            String countStr = response.headers().get("X-Total-Count");
            if (countStr == null) {
                logger.error("ResponseParser", String.format("ERROR: %s - but no count", describeResponse(response)), SKIP_SCRUBBER);
                onError.onError(errorParser.createError(6));
            } else {
                logger.debug("ResponseParser", String.format("RESPONSE: %s", describeResponse(response)), SKIP_SCRUBBER);
                onCount.onCount(parseTotalCount(response));
            }
        }
    }

    public ErrorParser getErrorParser() {
        return errorParser;
    }

    public ScrubbingLogger getLogger() {
        return logger;
    }

    /**
     * A successful response with a null body becomes type 6, so a ParseResult holding a body
     * always comes from a success with content.
     */
    public ResponseParser.ParseResult parseResponse(Response rawResponse) {
        if (!rawResponse.isSuccessful()) {
            return new ResponseParser.ParseResult(errorParser.fromUnprocessableResponse(rawResponse));
        } else if (rawResponse.body() == null) {
            logger.error("ResponseParser", String.format("ERROR: %s - but null body", describeResponse(rawResponse)), SKIP_SCRUBBER);
            return new ResponseParser.ParseResult(errorParser.createError(6));
        } else {
            logger.debug("ResponseParser", String.format("RESPONSE: %s", describeResponse(rawResponse)), SKIP_SCRUBBER);
            return new ResponseParser.ParseResult(rawResponse.body());
        }
    }

    /**
     * Branches on whether the body is non-null. Because parseResponse sets only one field, onError
     * receives the error whenever there is no body.
     */
    public void parseBody(Response rawResponse, BodyCallback onBody, ErrorCallback onError) {
        ResponseParser.ParseResult result = this.parseResponse(rawResponse);
        if (result.getBody() != null) {
            onBody.onBody(result.getBody());
        } else {
            onError.onError(result.getError());
        }
    }

    /**
     * There is no body check here, so any successful status counts as success, with a body or
     * without one.
     */
    public void parseVoid(Response response, EmptyCallback onSuccess, ErrorCallback onError) {
        if (!response.isSuccessful()) {
            onError.onError(errorParser.fromUnprocessableResponse(response));
        } else {
            logger.debug("ResponseParser", String.format("RESPONSE: %s", describeResponse(response)), SKIP_SCRUBBER);
            onSuccess.onSuccess();
        }
    }

    /**
     * Unlike parseCount, a missing X-Total-Count is logged at level 5, and onBodyWithCount still
     * runs, with a null count.
     */
    public void parseBodyWithCount(Response rawResponse, ResponseParser.BodyCountCallback onBodyWithCount, ResponseParser.ErrorCallback onError) {
        if (!rawResponse.isSuccessful()) {
            onError.onError(errorParser.fromUnprocessableResponse(rawResponse));
        } else if (rawResponse.body() == null) {
            logger.error("ResponseParser", String.format("ERROR: %s - but null body", describeResponse(rawResponse)), SKIP_SCRUBBER);
            onError.onError(errorParser.createError(6));
        } else {
            if (rawResponse.headers().get("X-Total-Count") == null) {
                logger.logWithLevel(5, missingCountError(rawResponse), "ResponseParser", "Got response but no count");
            } else {
                logger.debug("ResponseParser", String.format("RESPONSE: %s", describeResponse(rawResponse)), SKIP_SCRUBBER);
            }

            // parseTotalCount reads the header again and yields null here when the header was
            // absent.
            onBodyWithCount.onBodyWithCount(rawResponse.body(), parseTotalCount(rawResponse));
        }
    }

    /**
     * Uses fromBadRequestResponse, so a 400 keeps its body as the message of type 5, while a 422
     * maps to a plain type 8 without the body.
     */
    public void parseBodyOrBadRequest(Response rawResponse, BodyCallback onBody, ErrorCallback onError) {
        if (!rawResponse.isSuccessful()) {
            onError.onError(errorParser.fromBadRequestResponse(rawResponse));
        } else if (rawResponse.body() == null) {
            logger.error("ResponseParser", String.format("ERROR: %s - but null body", describeResponse(rawResponse)), SKIP_SCRUBBER);
            onError.onError(errorParser.createError(6));
        } else {
            logger.debug("ResponseParser", String.format("RESPONSE: %s", describeResponse(rawResponse)), SKIP_SCRUBBER);
            onBody.onBody(rawResponse.body());
        }
    }
}

/*
 * Turns failed HTTP responses and thrown exceptions into ApiError values whose integer type comes
 * from fixed mappings, and logs each case through the shared ScrubbingLogger. The response paths
 * read and log the error body once. They then build a message-bearing error for the one status
 * they expect, or fall back to statusToCode. The exception paths unwrap HttpRequestError so that
 * its cause is classified and its request is described in the log, and they pick report or warn
 * from the resulting error's isSevere. Subclasses supply the concrete ApiError through createError
 * and createErrorWithMessage.
 */
package app.auth.support;

import static app.auth.support.ScrubbingLogger.ScrubBypassMode.SKIP_SCRUBBER;

import retrofit2.Response;

import com.almedor.shared.net.error.ErrorViewModelException;
import com.almedor.shared.net.error.HttpRequestError;
import com.almedor.shared.net.error.HttpRequestNotAuthenticatedError;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;

import okhttp3.Request;
import okhttp3.ResponseBody;

import java.io.IOException;

import util.StringUtils;

public abstract class ErrorParser {

    private final ScrubbingLogger logger;
    /**
     * When true, the body text is still returned to callers, but the log line shows REDACTED in
     * its place.
     */
    private final boolean redactBodies;

    protected ErrorParser(boolean redactBodies, ScrubbingLogger logger) {
        this.redactBodies = redactBodies;
        this.logger = logger;
    }

    // These four status codes map to error type 7; any other code is reported and mapped to 0.
    private int mapGoogleCode(ApiException googleException) {
        switch (googleException.getStatusCode()) {
            case CommonStatusCodes.TIMEOUT:
            case CommonStatusCodes.CANCELED:
            case CommonStatusCodes.INTERRUPTED:
            case CommonStatusCodes.NETWORK_ERROR:
                return 7;
            default:
                logger.report(googleException, "ErrorParser", "Unknown Google API exception code");
                return 0;
        }
    }

    /**
     * Shared fallback for the response paths; for example, a 503 becomes createError(9).
     */
    private app.listmodels.ApiError errorForStatus(int httpStatusCode) {
        return this.createError(statusToCode(httpStatusCode));
    }

    // Maps an HTTP status code to an error type.
    public static int statusToCode(int httpStatusCode) {
        // Statuses not listed here, such as 502, map to 0. A 408 shares type 7 with the
        // network-failure exceptions in classify.
        switch (httpStatusCode) {
            case 400:
                return 5;
            case 401:
                return 1;
            case 403:
                return 2;
            case 404:
                return 3;
            case 408:
                return 7;
            case 422:
                return 8;
            case 429:
                return 11;
            case 500:
                return 4;
            case 503:
                return 9;
            case 504:
                return 10;
            default:
                return 0;
        }
    }

    private String describeResponse(Response rawResponse) {
        return RawResponseFormatterKt.formatRawResponse(rawResponse);
    }

    private String describeRequest(Request request) {
        return RequestFormatterKt.formatRequest(request);
    }

    /**
     * Logged at error level with SKIP_SCRUBBER; a 404 with no body logs "ERROR: <formatted
     * response> - NO BODY".
     */
    private void logResponseError(Response response, String extra) {
        logger.error("ErrorParser", String.format("ERROR: %s - %s", describeResponse(response), extra), SKIP_SCRUBBER);
    }

    /**
     * Returns the error body text, or null when there is none or reading fails, and logs one line
     * in each of these three outcomes.
     */
    private String readBody(Response response) {
        try {
            ResponseBody body = response.errorBody();
            if (body == null) {
                logResponseError(response, "NO BODY");
                return null;
            }
            try {
                // OkHttp's string() consumes the body stream, so the text is read only here and
                // passed on from this point.
                String bodyText = body.string();
                logResponseError(response, redactBodies ? "REDACTED" : bodyText);
                return bodyText;
            } finally {
                // Closing in finally releases the body even when string() throws; that IOException
                // is then handled by the outer catch.
                body.close();
            }
        } catch (IOException e) {
            logResponseError(response, "COULD NOT READ");
            return null;
        }
    }

    /**
     * Receives a type code from statusToCode, classify, or a literal such as 6 in ResponseParser.
     */
    public abstract app.listmodels.ApiError createError(int type);

    protected abstract app.listmodels.ApiError createErrorWithMessage(int type, String message);

    public ScrubbingLogger getLogger() {
        return logger;
    }

    /**
     * Reads and logs the body for every failed response, but only a 422 keeps it, as the message
     * of type 8, which may be null. A 500, for example, gives createError(4) and the body is
     * dropped.
     */
    public app.listmodels.ApiError fromUnprocessableResponse(Response response) {
        String body = readBody(response);
        if (response.code() == 422) {
            return createErrorWithMessage(8, body);
        }
        return errorForStatus(response.code());
    }

    public app.listmodels.ApiError fromException(String where, Throwable t) {
        return this.handleException(where, t, true);
    }

    /**
     * The classification is the same whatever toLog is. The text " from <where>" is appended only
     * when where is not null or blank.
     */
    public app.listmodels.ApiError handleException(String where, Throwable t, boolean toLog) {
        if (t instanceof HttpRequestError) {

            HttpRequestError e = (HttpRequestError) t;
            Request request = e.getRequest();
            Throwable cause = e.getCause();
            // The wrapper itself is not classified; its cause decides the type. An IOException
            // cause therefore yields 7, while the log still names the request.
            app.listmodels.ApiError error = this.classify(cause);

            if (toLog) {
                // Severe errors go to report with the cause attached; all others are only written
                // with warn.
                if (error.isSevere()) {
                    logger.report(cause, "ErrorParser", String.format("ERROR: %s - %s", describeRequest(request), cause)
                            + (StringUtils.isNullOrBlank(where) ? "" : " from " + where));
                } else {
                    logger.warn("ErrorParser", String.format("WARN: %s - %s", describeRequest(request), cause)
                            + (StringUtils.isNullOrBlank(where) ? "" : " from " + where), SKIP_SCRUBBER);
                }
            }

            return error;
        }

        // Any throwable that is not a wrapper is classified directly and logged without request
        // details.
        app.listmodels.ApiError error = this.classify(t);

        if (toLog) {
            if (error.isSevere()) {
                logger.report(t, "ErrorParser", String.format("ERROR: %s", t)
                        + (StringUtils.isNullOrBlank(where) ? "" : " from " + where));
            } else {
                logger.warn("ErrorParser", String.format("WARN: %s", t)
                        + (StringUtils.isNullOrBlank(where) ? "" : " from " + where), SKIP_SCRUBBER);
            }
        }

        return error;
    }

    /**
     * Mirrors fromUnprocessableResponse for 400: a 400 gives type 5 with the body as its message,
     * and every other status maps through statusToCode.
     */
    public app.listmodels.ApiError fromBadRequestResponse(Response response) {
        String body = readBody(response);
        if (response.code() == 400) {
            return createErrorWithMessage(5, body);
        }
        return errorForStatus(response.code());
    }

    /**
     * Checks run in order and the first match wins. An ErrorViewModelException with a null error
     * model falls through to type 0, as does any other throwable, including null.
     */
    protected app.listmodels.ApiError classify(Throwable t) {
        if (t instanceof ApiException) {
            return this.createError(mapGoogleCode((ApiException) t));
        } else if (t instanceof IOException) {
            return this.createError(7);
        } else if (t instanceof HttpRequestNotAuthenticatedError) {
            return this.createError(1);
        } else if (t instanceof ErrorViewModelException) {
            ErrorViewModelException er = (ErrorViewModelException) t;
            app.listmodels.ApiError errorModel = er.getError();
            if (errorModel != null) {
                return errorModel;
            }
        }
        return this.createError(0);
    }
}

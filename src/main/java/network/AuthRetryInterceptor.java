/*
 * Builds OkHttp clients that stamp each request with a user agent, a new correlation id and the
 * auth headers from DownloadConfig, and that retry once after a 401. build adds an error
 * interceptor, then the header interceptor as either an application or a network interceptor, then
 * an authenticator. On a first 401 the authenticator asks AuthStatusSource for a result and, if it
 * succeeds, rebuilds the request with the current headers. A second 401 in the same response chain
 * gives up. create calls build with the application-interceptor choice.
 */
package network;

import app.auth.support.AuthStatusSource;
import app.auth.support.IdGenerator;
import app.auth.support.ResponseFormatterKt;
import app.auth.support.ScrubbingLogger;
import app.core.ProgressController;
import app.listmodels.ApiError;
import app.security.storage.DownloadConfig;

import com.almedor.shared.net.error.ErrorViewModelException;
import com.almedor.shared.net.error.HttpRequestError;
import com.almedor.shared.net.error.HttpRequestNotAuthenticatedError;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class AuthRetryInterceptor {
    /**
     * static synchronized locks the class, so 401s on several threads query the auth status one at
     * a time.
     */
    private static synchronized AuthStatusSource.Result getRefreshResult(AuthStatusSource authStatusSource) {
        return authStatusSource.getAuthStatus();
    }

    private static Request retryOnUnauthorized(ScrubbingLogger logger, AuthStatusSource authStatusSource, DownloadConfig downloadConfig, String userAgent, IdGenerator correlationIdSource, Route retryRequest, Response response) {
        // Example: a 401 whose prior response was also a 401 counts 2, so this is the retry and
        // null is returned; a lone 401 counts 1.
        boolean isRetry = countUnauthorized(response) > 1;
        logger.debug(
            "ApiHttpClient",
            String.format(
                "%s-UNAUTHORIZED: %s",
                isRetry ? "2nd" : "1st",
                describeResponse(response)
            )
        );

        // A null result tells OkHttp to stop retrying and hand the 401 response to the caller.
        if (isRetry) {
            return null;
        }

        AuthStatusSource.Result statusResult = getRefreshResult(authStatusSource);
        // A failure of error type 5 ends with null; any other failure, including one with a null
        // error, is thrown as ErrorViewModelException.
        if (!statusResult.isSuccessful()) {
            ApiError error = statusResult.getError();
            if (error != null && error.getType() == 5) {
                return null;
            }
            throw new ErrorViewModelException(error);
        }

        // Each array holds a header name at index 0 and its value at index 1, read again here
        // rather than captured when the client was built.
        String[] primaryAuthHeader = downloadConfig.getDomainHeaders();
        String[] authHeader = downloadConfig.getAuthHeaders();

        if (primaryAuthHeader == null || authHeader == null) {
            logger.error("ApiHttpClient", "missing required headers unexpectedly!");
            return null;
        }

        // header() replaces existing values of the same name, so the failed request's auth values
        // and correlation id are overwritten.
        Request.Builder builder = response.request().newBuilder()
            .header("User-Agent", userAgent)
            .header("X-Correlation-Id", correlationIdSource.generateId())
            .header(primaryAuthHeader[0], primaryAuthHeader[1])
            .header(authHeader[0], authHeader[1]);

        // Optional name/value pairs, applied after the auth headers, so a duplicate name here
        // wins.
        String[][] extraHeaders = downloadConfig.getLeaseHeaders();
        if (extraHeaders != null) {
            for (String[] header : extraHeaders) {
                builder.header(header[0], header[1]);
            }
        }

        return builder.build();
    }

    private static Response proceedWithHeaders(ProgressController progressController, DownloadConfig downloadConfig, String userAgent, IdGenerator correlationIdSource, Interceptor.Chain chain) {
        try {
            // Checked on every request, before any header is read.
            if (!progressController.isRunning()) {
                throw new IOException("Network is not available");
            }

            String[] primaryAuthHeader = downloadConfig.getDomainHeaders();
            String[] authHeader = downloadConfig.getAuthHeaders();

            // Missing auth headers fail the request instead of sending it without them.
            if (primaryAuthHeader == null || authHeader == null) {
                throw new HttpRequestNotAuthenticatedError(
                        String.format(
                                "Request %s cannot be sent without headers",
                                chain.request().url()
                        )
                );
            }

            Request.Builder builder = chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .header("X-Correlation-Id", correlationIdSource.generateId())
                .header(primaryAuthHeader[0], primaryAuthHeader[1])
                .header(authHeader[0], authHeader[1]);

            String[][] extraHeaders = downloadConfig.getLeaseHeaders();
            if (extraHeaders != null) {
                for (String[] header : extraHeaders) {
                    builder.header(header[0], header[1]);
                }
            }

            return chain.proceed(builder.build());
        } catch (Throwable throwable) {
            // Everything thrown, checked or not, passes through unchanged.
            throw sneakyThrow(throwable);
        }
    }

    private static String describeResponse(Response response) {
        return ResponseFormatterKt.formatResponse(response);
    }

    // Counts the 401 responses in this response and its prior responses.
    private static int countUnauthorized(Response response) {
        // OkHttp links redirects and authenticator follow-ups through priorResponse, so 401s
        // anywhere earlier in the chain are counted.
        int count = 0;
        do {
            if (response.code() == 401) {
                count++;
            }
            response = response.priorResponse();
        } while (response != null);
        return count;
    }

    public static OkHttpClient.Builder create(DownloadConfig downloadConfig, AuthStatusSource authStatusSource, String userAgent, ScrubbingLogger logger, IdGenerator correlationIdSource, ProgressController progressController) {
        return build(
            downloadConfig,
            authStatusSource,
            userAgent,
            logger,
                correlationIdSource,
            progressController,
            false
        );
    }

    /**
     * sendPreAuthClient picks where the header interceptor sits in OkHttp's interceptor chain.
     */
    public static OkHttpClient.Builder build(DownloadConfig downloadConfig, AuthStatusSource authStatusSource, String userAgent, ScrubbingLogger logger, IdGenerator correlationIdSource, ProgressController progressController, boolean sendPreAuthClient) {
        Interceptor interceptor = it -> {
            return proceedWithHeaders(
                progressController,
                downloadConfig,
                userAgent,
                correlationIdSource,
                it
            );
        };

        // As the first interceptor added, the error interceptor is outermost and sees the results
        // of everything after it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .addInterceptor(new HttpRequestError.ErrorInterceptor());
        // A network interceptor also runs on authenticator follow-ups and redirects, while an
        // application interceptor runs once per call, so in that mode the retry carries only the
        // headers retryOnUnauthorized sets.
        if (sendPreAuthClient) {
            builder = builder.addNetworkInterceptor(interceptor);
        } else {
            builder = builder.addInterceptor(interceptor);
        }

        return builder.authenticator((retryRequest, response) -> retryOnUnauthorized(
            logger,
            authStatusSource,
            downloadConfig,
            userAgent,
            correlationIdSource,
            retryRequest,
            response
        ));
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets a checked exception escape; the RuntimeException return type only
        // lets callers write throw sneakyThrow(...), since the method always throws.
        throw (T) thrown;
    }
}

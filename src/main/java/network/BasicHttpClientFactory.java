/*
 * Builds an OkHttp client with 30-second timeouts and no authenticator. The error interceptor is
 * added first and wraps a second interceptor that fails each call while the ProgressController
 * isn't running. Otherwise that second interceptor sets the User-Agent and a new X-Correlation-Id
 * on each request.
 */
package network;

import app.auth.support.IdGenerator;
import app.core.ProgressController;

import com.almedor.shared.net.error.HttpRequestError;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class BasicHttpClientFactory {
    private static Response sendRequest(ProgressController progressController, String userAgent, IdGenerator correlationIdSource, Interceptor.Chain chain) {
        try {
            if (!progressController.isRunning()) {
                throw new IOException("Network is not available");
            }

            return chain.proceed(
                chain.request().newBuilder()
                    .header("User-Agent", userAgent)
                    .header("X-Correlation-Id", correlationIdSource.generateId())
                    .build()
            );
        } catch (Throwable throwable) {
            // The IOException above and any other checked exception reach the error interceptor
            // unchanged.
            throw sneakyThrow(throwable);
        }
    }

    public static OkHttpClient.Builder createClient(String userAgent, IdGenerator correlationIdSource, ProgressController progressController) {
        return new OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .addInterceptor(new HttpRequestError.ErrorInterceptor())
            .addInterceptor(it -> sendRequest(progressController, userAgent, correlationIdSource, it));
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type only lets callers write throw sneakyThrow(...); the
        // method always throws.
        throw (T) thrown;
    }
}

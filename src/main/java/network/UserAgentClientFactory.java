/*
 * Builds an OkHttp client with 30-second timeouts whose only added header is the User-Agent. The
 * error interceptor wraps an interceptor that fails each call with IOException while the
 * ProgressController isn't running.
 */
package network;

import app.core.ProgressController;

import com.almedor.shared.net.error.HttpRequestError;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class UserAgentClientFactory {
    private static Response sendRequest(ProgressController progressController, String userAgent, Interceptor.Chain chain) {
        try {
            if (!progressController.isRunning()) {
                throw new IOException("Network is not available");
            }

            // header() replaces any User-Agent the request already carries.
            return chain.proceed(
                chain.request().newBuilder()
                    .header("User-Agent", userAgent)
                    .build()
            );
        } catch (Throwable throwable) {
            // Checked exceptions pass to the error interceptor unchanged.
            throw sneakyThrow(throwable);
        }
    }

    public static OkHttpClient.Builder createClient(String userAgent, ProgressController progressController) {
        return new OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .addInterceptor(new HttpRequestError.ErrorInterceptor())
            .addInterceptor(it -> sendRequest(progressController, userAgent, it));
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The return type only lets callers write throw sneakyThrow(...); the method always
        // throws.
        throw (T) thrown;
    }
}

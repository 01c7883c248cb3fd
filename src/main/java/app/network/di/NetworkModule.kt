/*
 * Wires the app's HTTP stack into Koin: base URLs, a shared Moshi, parsers, logging and four
 * OkHttpClient and Retrofit pairs that are told apart by named qualifiers. Each client comes from
 * a factory, passes through configureBuilder and is then built. Each Retrofit takes its client by
 * name, adds the RxJava3 call adapter and a Moshi converter built from the one Moshi single. Koin
 * resolves each get() when a single is first created, not in the order of declaration, so bindings
 * may depend on ones declared further down.
 */
package app.network.di

import app.network.http.MoshiErrorParser
import app.network.http.configureBuilder
import app.resources2.AppConfig
import app.auth.support.AuthStatusSourceImpl
import app.auth.support.ErrorParser
import app.auth.support.AuthStatusSource
import app.auth.support.Redactor
import app.auth.support.LogRedactor
import app.auth.support.ScrubbingLogger
import app.auth.support.ResponseParser
import app.auth.support.TraceIdGenerator
import app.security.storage.DownloadConfig
import com.squareup.moshi.Moshi
import network.AuthRetryInterceptor
import network.BasicHttpClientFactory
import network.UserAgentClientFactory
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Network-layer dependency injection module.
 *
 * This module provides:
 * - Auth server retrofit
 * - Mobile retrofit without request authentication
 * - Mobile authenticated retrofit
 * - Basic retrofit
 * - JSON engine & error parsers
 * - Request authenticator and logging
 */

/** System property naming one base URL for the auth server and the mobile API. */
const val BACKEND_URL_PROPERTY = "resident.backendUrl"

/**
 * Each single is created once per Koin application, on first request, and that instance is then
 * reused by every consumer.
 */
val networkModule =
    module {
        // ----------------------------
        // Bindings
        // ----------------------------
        single<String>(named("userAgent")) { AppConfig.userAgent }
        single<String>(named("authServerBaseUrl")) {
            // Debug is checked before test, so if both flags are set the debug auth host wins.
            // The resident.backendUrl system property, when set, points both hosts at one server
            // (the backend replacement on this machine).
            System.getProperty(BACKEND_URL_PROPERTY) ?: when {
                AppConfig.isDebugBuild -> "https://auth.dev.example"
                AppConfig.isTestBuild -> "https://auth.staging.example"
                else -> "https://auth.production.example"
            }
        }
        single<String>(named("mobileApiBaseUrl")) {
            System.getProperty(BACKEND_URL_PROPERTY) ?: "https://mobileapi.production.example"
        }

        // ----------------------------
        // Parsers
        // ----------------------------
        single<ErrorParser> { MoshiErrorParser(get(), get()) }
        single { ResponseParser(get(), get()) }

        // ----------------------------
        // JSON engine
        // ----------------------------
        single<Moshi> { MoshiProvider.createMoshi() }

        // ----------------------------
        // AUTH SERVER CLIENT
        // ----------------------------
        single<OkHttpClient>(named("authServerHttpClient")) {
            // The auth server client uses BasicHttpClientFactory with the user agent,
            // TraceIdGenerator and one injected dependency, and not the AuthRetryInterceptor used
            // by the authenticated mobile client.
            configureBuilder(
                BasicHttpClientFactory
                    .createClient(
                        get(named("userAgent")),
                        TraceIdGenerator,
                        get(),
                    ),
            )
                .build()
        }

        // get() for the converter resolves the Moshi single, so all four Retrofits share one Moshi
        // and its adapters.
        single<Retrofit>(named("authServerRetrofit")) {
            Retrofit.Builder()
                .baseUrl(get<String>(named("authServerBaseUrl")))
                .client(get<OkHttpClient>(named("authServerHttpClient")))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(get()))
                .build()
        }

        // ----------------------------
        // MOBILE - NO REQUEST AUTHENTICATION
        // ----------------------------
        single<OkHttpClient>(named("mobileNoAuthApiHttpClient")) {
            // Built the same way as the basic client below, but as a separate single, so the two
            // are distinct OkHttpClient instances.
            configureBuilder(
                UserAgentClientFactory
                    .createClient(
                        get(named("userAgent")),
                        get(),
                    ),
            )
                .build()
        }
        single<Retrofit>(named("mobileNoAuthApiRetrofit")) {
            Retrofit.Builder()
                .baseUrl(get<String>(named("mobileApiBaseUrl")))
                .client(get<OkHttpClient>(named("mobileNoAuthApiHttpClient")))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(get()))
                .build()
        }

        // ----------------------------
        // MOBILE - AUTHENTICATED CLIENT
        // ----------------------------
        single<OkHttpClient>(named("mobileApiHttpClient")) {
            // AuthStatusSource and ScrubbingLogger are declared further down in this module and
            // are resolved only when this client is first requested.
            configureBuilder(
                AuthRetryInterceptor.create(
                    get<DownloadConfig>(),
                    get<AuthStatusSource>(),
                    get(named("userAgent")),
                    get<ScrubbingLogger>(),
                    TraceIdGenerator,
                    get(),
                ),
            )
                .build()
        }
        // Differs from the no-auth Retrofit only in the named client it takes; both share the
        // mobile base URL.
        single<Retrofit>(named("mobileApiRetrofit")) {
            Retrofit.Builder()
                .baseUrl(get<String>(named("mobileApiBaseUrl")))
                .client(get<OkHttpClient>(named("mobileApiHttpClient")))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(get()))
                .build()
        }

        // ----------------------------
        // Basic retrofit (placeholder base URL)
        // ----------------------------
        single<OkHttpClient>(named("basicApiHttpClient")) {
            configureBuilder(
                UserAgentClientFactory
                    .createClient(
                        get(named("userAgent")),
                        get(),
                    ),
            )
                .build()
        }
        single<Retrofit>(named("basicApiRetrofit")) {
            Retrofit.Builder()
                .baseUrl("https://localhost/")
                .client(get<OkHttpClient>(named("basicApiHttpClient")))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(get()))
                .build()
        }

        // ----------------------------
        // Request authenticator
        // ----------------------------
        single<AuthStatusSource> {
            // Bound to the AuthStatusSource interface so that the authenticated client's
            // get<AuthStatusSource>() finds this implementation.
            AuthStatusSourceImpl(
                get(),
            )
        }

        // ----------------------------
        // Logging
        // ----------------------------
        single<Redactor> { LogRedactor() }
        // Both constructor arguments are resolved by type when the logger is first requested, and
        // the authenticated client takes this same instance.
        single { ScrubbingLogger(get(), get()) }
    }

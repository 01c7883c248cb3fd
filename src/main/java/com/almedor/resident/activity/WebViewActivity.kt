/*
 * Loads a URL in a WebView and returns it as a result once the page reaches a URL that contains
 * any of the dismiss substrings. Callers build the intent with createIntent, which resolves the
 * title resource, and read the outcome with getResultUrl. onCreate checks the start URL first.
 * After that, the client watches history updates and schedules the return one second later,
 * keeping only the newest pending one. tel and SMS-style links go to dialer or messaging intents
 * instead of loading, and the open getters let subclasses supply their own values.
 */
package com.almedor.resident.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.almedor.resident.R
import app.core.ActionLauncher
import app.ui.binding.WebViewBinding
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.inject
import app.share.IntentHelper
import app.store.BaseActivity

open class WebViewActivity : BaseActivity()  {
    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_NAVIGATION_ICON = "navigationIcon"
        private const val EXTRA_ANALYTICS_SCREEN = "analyticsScreen"
        private const val EXTRA_DISMISS_URLS = "dismissUrls"

        /**
         * A navigationIcon of 0 keeps the toolbar's default icon, and an empty dismissUrls array
         * means the page never returns on its own.
         */
        fun createIntent(
            context: Context,
            url: String,
            @StringRes titleRes: Int = R.string.web_view_default_title,
            @DrawableRes navigationIcon: Int = 0,
            analyticsScreen: String? = null,
            dismissUrls: Array<String> = arrayOf()
        ): Intent =
            createIntentWithTitle(context, url, context.getString(titleRes), navigationIcon, analyticsScreen, dismissUrls)

        fun createIntentWithTitle(
            context: Context,
            url: String,
            title: String,
            @DrawableRes navigationIcon: Int,
            analyticsScreen: String?,
            dismissUrls: Array<String>
        ): Intent =
            Intent(context, WebViewActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_NAVIGATION_ICON, navigationIcon)
                putExtra(EXTRA_ANALYTICS_SCREEN, analyticsScreen)
                putExtra(EXTRA_DISMISS_URLS, dismissUrls)
            }

        /**
         * Gives null for any code other than RESULT_OK or when there is no data; otherwise gives
         * the matched URL stored by returnResult.
         */
        fun getResultUrl(resultCode: Int, intent: Intent?) =
            if (resultCode != Activity.RESULT_OK) {
                null
            } else {
                intent?.getStringExtra(EXTRA_URL)
            }

        private fun onUrlChanged(activity: WebViewActivity, url: String) {
            activity.scheduleDismiss(url)
        }

        private fun onDismissScheduled(activity: WebViewActivity, s: String) {
            activity.returnResult(s)
        }
    }

    private lateinit var mBinding: WebViewBinding

    private val navigator: ActionLauncher by inject()

    /**
     * Holds only the most recently scheduled dismissal, so a newer match cancels the earlier
     * timer.
     */
    private var pendingDismiss: io.reactivex.rxjava3.disposables.Disposable? = null

    protected open fun getAnalyticsScreen(): String? = intent.getStringExtra(EXTRA_ANALYTICS_SCREEN)

    protected open fun getDismissUrls() =
        intent.getStringArrayExtra(EXTRA_DISMISS_URLS) ?: arrayOf()

    @DrawableRes
    protected open fun getNavigationIcon() = intent.getIntExtra(EXTRA_NAVIGATION_ICON, 0)

    protected open fun getTitleExtra() = intent.getStringExtra(EXTRA_TITLE) ?: ""

    protected open fun getUrlExtra() = intent.getStringExtra(EXTRA_URL)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = WebViewBinding.inflate(layoutInflater).also { setContentView(it.root) }
        setupToolbar(mBinding.toolbar)
        val urlsToDismiss = getDismissUrls()
        // On recreation, the URL saved in onSaveInstanceState takes precedence, so the page the
        // user had reached reloads instead of the starting one.
        val url = savedInstanceState?.getString(EXTRA_URL) ?: getUrlExtra()

        if (url == null) {
            finish()
            return
        }

        // Matching is by substring, so a dismiss entry "done" matches any URL containing "done". A
        // start URL that already matches returns at once without loading anything.
        if (urlsToDismiss.any(url::contains)) {
            returnResult(url)
            return
        }

        val navigationIcon = getNavigationIcon()
        supportActionBar?.title = getTitleExtra()

        if (navigationIcon != 0) {
            mBinding.toolbar.setNavigationIcon(navigationIcon)
        }

        mBinding.webView.also { webView ->
            webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
            }

            webView.webViewClient = object : WebViewClient() {
                // Each matching history update reschedules the dismissal, so when several matching
                // URLs pass within a second, the last one reached is returned.
                override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                    if (urlsToDismiss.any(url::contains)) {
                        onUrlChanged(this@WebViewActivity, url)
                    }
                    super.doUpdateVisitedHistory(view, url, isReload)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    val requestUri = request.url
                    // A URL without a scheme is not overridden and the WebView loads it. tel and
                    // the SMS schemes return true even when no intent could be built from the
                    // scheme-specific part, so the WebView never loads them itself.
                    return when (requestUri.scheme ?: return false) {
                        "tel" -> {
                            requestUri.schemeSpecificPart?.let(IntentHelper.DialIntents::dial)
                                ?.launch(this@WebViewActivity)
                            true
                        }
                        "mms", "sms", "mmsto", "smsto" -> {
                            requestUri.schemeSpecificPart?.let(IntentHelper.SmsIntents::sendSms)
                                ?.launch(this@WebViewActivity)
                            true
                        }
                        else -> false
                    }
                }
            }

            webView.loadUrl(url)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not only the first time the screen is shown.
        getAnalyticsScreen()?.let { navigator.launchActivity(this, it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The WebView's URL can be null here, in which case onCreate falls back to the intent's
        // URL extra.
        outState.putString(EXTRA_URL, mBinding.webView.url)
    }

    private fun scheduleDismiss(url: String) {
        // Waits on the computation scheduler and delivers on the main thread, because returnResult
        // finishes the activity. The subscription is also added to the activity's disposables.
        pendingDismiss?.dispose()
        // Return the URL as result one second later on the main thread
        val disposable = io.reactivex.rxjava3.core.Completable.complete()
            .delay(1L, TimeUnit.SECONDS, io.reactivex.rxjava3.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { onDismissScheduled(this, url) }
        disposables.add(disposable)
        pendingDismiss = disposable
    }

    /**
     * The result intent uses the same "url" key that getResultUrl reads.
     */
    private fun returnResult(url: String) {
        setResult(
            Activity.RESULT_OK,
            Intent().apply {
                putExtra(EXTRA_URL, url)
            }
        )

        finish()
    }
}

/*
 * Shows the About screen. Tapping its labels opens the website, the terms of service, the privacy
 * policy or the third-party libraries screen, and a long press can open a hidden debug menu. The
 * click listeners set in onCreateView go through private companion functions, which record the
 * click with UiEventTracker and then call the matching open method on the fragment. Opening the
 * terms or privacy page first sends a compliance event through the injected ActionLauncher. The
 * debug menu can be reached only when AppConfig.isUnsafeSslAllowed is true.
 */
package com.almedor.resident.fragment.moreMenu

import app.analytics2.ComplianceEvents
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources2.AppConfig
import app.resources2.ResourceIds
import app.browser.ExternalLinkOpener
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.moreMenu.AboutThirdPartyLibrariesActivity
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.fragment.settings.HiddenDebugMenuFragment
import app.ui.binding.TextGridBinding
import org.koin.android.ext.android.inject
import app.core.ActionLauncher
import app.util3.UiEventTracker

class AboutFragment : BaseFragment() {
    private lateinit var binding: TextGridBinding
    private val service: ActionLauncher by inject()

    companion object {
        private fun onWebsiteClick(fragment: AboutFragment, view: View?) {
            UiEventTracker.onViewClick(view)
            fragment.openWebsite()
        }

        private fun onTermsClick(fragment: AboutFragment, view: View?) {
            UiEventTracker.onViewClick(view)
            fragment.openTermsOfService()
        }

        private fun onPrivacyClick(fragment: AboutFragment, view: View?) {
            UiEventTracker.onViewClick(view)
            fragment.openPrivacyPolicy()
        }

        private fun onLibrariesClick(fragment: AboutFragment, view: View?) {
            UiEventTracker.onViewClick(view)
            fragment.openThirdPartyLibraries()
        }

        // Unlike the tap handlers, this records no UI event. Its result is returned from the
        // long-click listener, so false leaves the press unconsumed.
        private fun onDebugLongClick(fragment: AboutFragment, view: View?): Boolean {
            return fragment.openDebugMenu()
        }

        fun createIntent(context: Context): Intent {
            return FragmentActivity.createIntent(
                context,
                AboutFragment::class.java.name,
                context.getString(ResourceIds.aboutTitle)
            )
        }
    }

    private fun isDebugMenuEnabled(): Boolean {
        return AppConfig.isUnsafeSslAllowed
    }

    private fun openWebsite() {
        ExternalLinkOpener.instance.openUrl(callbackHost, "https://www.vendor.example/")
    }

    private fun openThirdPartyLibraries() {
        context?.let { it ->
            startActivity(AboutThirdPartyLibrariesActivity.createIntent(it))
        }
    }

    private fun openPrivacyPolicy() {
        // The compliance event is sent before the page is opened.
        this.service.launchAction(
            ComplianceEvents.INSTANCE.viewedPrivacyPolicy
        )
        ExternalLinkOpener.instance.openUrl(
            callbackHost,
            "https://www.vendor.example/privacy-policy/"
        )
    }

    private fun openTermsOfService() {
        this.service.launchAction(
            ComplianceEvents.INSTANCE.viewedTermsOfService
        )
        ExternalLinkOpener.instance.openUrl(
            callbackHost,
            "https://www.vendor.example/resident-site-terms-of-service/"
        )
    }

    /**
     * Returns false when the flag is off. Otherwise it reports the long press as handled, even if
     * the fragment has no context and nothing is started.
     */
    private fun openDebugMenu(): Boolean {
        if (!isDebugMenuEnabled()) {
            return false
        }
        this.context?.let { it ->
            startActivity(HiddenDebugMenuFragment.createIntent(it))
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = TextGridBinding.inflate(inflater, container, false)
        // The labels map to actions as follows: label2 opens the website, label6 the terms, label5
        // the privacy policy and label3 the libraries screen.
        inflate.label2.setOnClickListener {
            AboutFragment.onWebsiteClick(
                this,
                it
            )
        }
        inflate.label6.setOnClickListener {
            AboutFragment.onTermsClick(
                this,
                it
            )
        }
        inflate.label5.setOnClickListener {
            AboutFragment.onPrivacyClick(
                this,
                it
            )
        }
        inflate.label3.setOnClickListener {
            AboutFragment.onLibrariesClick(
                this,
                it
            )
        }
        // The long-click listener is attached only when the flag is set; otherwise label4 ignores
        // long presses. openDebugMenu checks the flag again.
        if (isDebugMenuEnabled()) {
            UiEventTracker.setOnLongClickListenerSafely(
                inflate.label4,
                View.OnLongClickListener {
                    AboutFragment.onDebugLongClick(
                        this,
                        it
                    )
                }
            )
        }
        this.binding = inflate
        return inflate.root
    }
}

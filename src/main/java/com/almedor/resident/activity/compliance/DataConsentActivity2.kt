/*
 * Shows a data consent screen whose views a subclass supplies, and links its consent switch to an
 * injected session view model. onCreate gets the views from createConsentView, sets the terms text
 * and the accept button, and passes any saved switch state to the view model. onStart subscribes
 * to the view model's streams and then calls start. Its emissions then drive the switch, a delayed
 * confirmation message, error dialogs and the subclass's onConsentGranted hook.
 */
package com.almedor.resident.activity.compliance

import app.util3.UiEventTracker
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.analytics2.ComplianceEvents
import app.core.ActionLauncher
import app.dialogs.DialogOwner
import app.epoxy.showDelayedMessage
import app.store.BaseActivity
import app.ui.contracts.SessionView
import app.epoxy.applyBold
import app.epoxy.resolveErrorDialog
import app.epoxy.linkToPrivacyPolicy
import app.epoxy.getThemeAttrData as themeAttrData
import app.ui.helpers.setCancelAndPositiveCallback
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.R
import app.listmodels.ApiError as IErrorViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class DataConsentActivity2 : BaseActivity(), DialogOwner {

    /**
     * The views a subclass must provide: root becomes the content view, and the other three are
     * read or wired by this class.
     */
    interface DataConsentView {
        val root: View
        val consentSwitch: SwitchCompat
        val acceptButton: Button
        val termsText: TextView
    }

    override var dialog: MaterialDialog? = null

    abstract fun createConsentView(): DataConsentView

    /**
     * Assigned once in onCreate, and only this class can set it. Reading it earlier throws,
     * because it is lateinit.
     */
    protected lateinit var dataConsentView: DataConsentView
        private set

    private val navigator: ActionLauncher by inject()

    private val presenter: SessionView.SessionViewBase by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before setContentView and setupTermsText, since both read dataConsentView.
        dataConsentView = createConsentView()

        setContentView(dataConsentView.root)

        setupTermsText(this)

        dataConsentView.acceptButton.setOnClickListener { view ->
            UiEventTracker.onViewClick(view)
            // Sends whether the switch is checked at the moment of the tap.
            presenter.setInteractive(dataConsentView.consentSwitch.isChecked)
        }

        // After recreation, the switch state that onSaveInstanceState stored under state_toggle is
        // passed to setLoading. On a first launch nothing is restored.
        if (savedInstanceState != null) {
            presenter.setLoading(savedInstanceState.getBoolean("state_toggle"))
        }

        presenter.onRefresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val toggleState = dataConsentView.consentSwitch.isChecked
        outState.putBoolean("state_toggle", toggleState)
    }

    override fun onStart() {
        super.onStart()

        // These subscriptions are made before presenter.start is called below.
        disposables.add(
            presenter.session.subscribe { checked ->
                UiEventTracker.setCheckedSafely(dataConsentView.consentSwitch, checked)
            },
            presenter.inputEnabled.subscribe { shown ->
                if (shown) showDelayedMessage(getString(R.string.info_consent_recorded))
            },
            presenter.errors.subscribe { event ->
                event.handle(::handleError)
            },
            presenter.repository.subscribe {
                onConsentGranted()
            }
        )

        presenter.start()
    }

    // Called once the view model signals that the consent flow is done.
    protected abstract fun onConsentGranted()

    private fun handleError(error: IErrorViewModel) {
        // resolveErrorDialog returns a pair. Only its second element is used, and it is read
        // through get to obtain the dialog builder.
        val errorDialogBuilder = error.resolveErrorDialog(createDialogHost()).second
        val issueDialog = errorDialogBuilder.get()
            .setCancelAndPositiveCallback {
                // The dialog's cancel and positive callback ends the activity.
                finish()
            }
            .show()
        dialogs.addDialogs(issueDialog)
    }

    private fun setupTermsText(context: Context) {
        UiEventTracker.setText(dataConsentView.termsText, buildTermsText(context))
        // Without LinkMovementMethod, the clickable privacy span in the terms text would not
        // respond to taps.
        dataConsentView.termsText.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun buildTermsText(context: Context): Spanned {
        // Needs at least two entries. The result is terms[0], a space, the bold privacy link, then
        // terms[1]. With fewer entries the indexing throws.
        val terms = resources.getStringArray(R.array.terms_message)
        return with(SpannableStringBuilder()) {
            append(terms[0])
            append(" ")
            append(
                applyBold(linkToPrivacyPolicy(
                    context,
                    ::termsLinkStyle
                ) {
                    navigator.launchAction(ComplianceEvents.INSTANCE.viewedPrivacyPolicy)
                })
            )
            append(terms[1])
            this
        }
    }

    /**
     * Paint styling for the privacy link: the theme's primary color, underlined.
     */
    private fun termsLinkStyle(textPaint: TextPaint) {
        textPaint.color = themeAttrData(R.attr.colorPrimary)
        textPaint.isUnderlineText = true
    }
}

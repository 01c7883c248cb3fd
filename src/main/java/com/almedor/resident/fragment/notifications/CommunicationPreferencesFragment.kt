/*
 * Shows an email-preference screen with a yes card, a no card and a save button, all driven by an
 * email-preferences view model. Clicks on either card only report the choice to the view model.
 * The cards' checked look is redrawn only when the view model's enabled stream emits, so the view
 * model is the single source of the selection. Other streams subscribed in onStart drive the
 * loading indicator, content visibility, the save button's enabled state, the saved message and
 * error dialogs. The save button calls submit, and a true update result logs an analytics event
 * and shows a message.
 */
package com.almedor.resident.fragment.notifications

import app.analytics2.NotificationsSettingsEvents.INSTANCE as NotificationsSettingsEvents
import app.core.ActionLauncher
import app.emailsettings.EmailPreferencesContract as EmailPreferences
import app.listmodels.ApiError as IErrorViewModel
import app.epoxy.showMessage
import dialogs.errorDialog
import com.almedor.resident.R
import app.ui.binding.RadioGridBinding
import app.util3.UiEventTracker
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.view.custom.updateStrokeColor
import com.google.android.material.card.MaterialCardView
import delegates.FragmentLifecycleDelegate
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

class CommunicationPreferencesFragment : BaseFragment(), FragmentLifecycleDelegate {

    companion object {
        /**
         * Hosts this fragment in the shared FragmentActivity by its class name, with a title from
         * resources and an analytics screen label.
         */
        fun createIntent(context: Context): Intent {
            val title = context.getString(R.string.communicationPreferences)
            return FragmentActivity.createIntent(
                context, CommunicationPreferencesFragment::class.java.name, title,
                analyticsScreen = "Notifications - Communication Preferences"
            )
        }
    }

    val viewModel: EmailPreferences.EmailPreferencesBase by viewModel()
    private val injectedViewModel: ActionLauncher by inject()

    private lateinit var mBinding: RadioGridBinding
    /**
     * Each Triple holds the card, its radio button and the action run when either of them is
     * clicked.
     */
    private lateinit var mEmailPreferenceYes: Triple<MaterialCardView, RadioButton, () -> Unit>
    private lateinit var mEmailPreferenceNo: Triple<MaterialCardView, RadioButton, () -> Unit>

    override val loadingView: View get() = mBinding.frame

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, which happens once per fragment instance, so reopening the screen from
        // the back stack does not refresh again; results arrive through the streams subscribed in
        // onStart.
        viewModel.onRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = RadioGridBinding.inflate(inflater, container, false)
        setupViews()
        return mBinding.root
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // These subscriptions touch mBinding, which is safe because onCreateView inflates it
        // before onStart runs.
        disposables().addAll(
            viewModel.getSettingsSource().subscribe(::updateLoadingIndicatorVisibility),
            viewModel.formVisibility.subscribe {
                setContentVisibility(it)
            },
            viewModel.observeEnabled().subscribe {
                updateEmailSelection(it)
            },
            viewModel.observeDirty().subscribe {
                setSaveEnabled(it)
            },
            viewModel.observeUpdate().subscribe {
                showSaveResult(it)
            },
            viewModel.fetch().subscribe { event ->
                event.handle { error -> showError(error) }
            }
        )
    }

    private fun setupViews() {
        // Clicking does not set any checked state here; the new value returns through
        // observeEnabled, which calls updateEmailSelection.
        mEmailPreferenceYes = Triple(mBinding.firstCard, mBinding.firstRadio) { selectEmailPreferenceYes() }
        mEmailPreferenceNo = Triple(mBinding.secondCard, mBinding.secondRadio) { selectEmailPreferenceNo() }

        // Both the card and its radio get the same listener, so tapping either one runs that
        // card's action and logs the click.
        listOf(mEmailPreferenceYes, mEmailPreferenceNo).forEach { card ->
            listOf(card.first, card.second).forEach { view ->
                view.setOnClickListener { onCardClick(card, it) }
            }
        }

        mBinding.actionButton.setOnClickListener(::onSaveClick)
    }

    private fun selectEmailPreferenceYes() {
        viewModel.setEmailEnabled(true)
    }

    private fun selectEmailPreferenceNo() {
        viewModel.setEmailEnabled(false)
    }

    private fun updateEmailSelection(value: Boolean) {
        // Each value styles both cards at once, so one card is always shown selected and the other
        // cleared. For example, true highlights the yes card and clears the no card.
        when (value) {
            true -> updateCardSelection(mEmailPreferenceYes, mEmailPreferenceNo)
            false -> updateCardSelection(mEmailPreferenceNo, mEmailPreferenceYes)
        }
    }

    private fun onCardClick(card: Triple<MaterialCardView, RadioButton, () -> Unit>, view: View) {
        UiEventTracker.onViewClick(view)
        card.third.invoke()
    }

    private fun onSaveClick(view: View) {
        UiEventTracker.onViewClick(view)
        viewModel.submit()
    }

    private fun updateCardSelection(selectedCard: Triple<MaterialCardView, RadioButton, () -> Unit>, unselectedCard: Triple<MaterialCardView, RadioButton, () -> Unit>) {
        setCardSelected(selectedCard, true)
        setCardSelected(unselectedCard, false)
    }

    private fun setCardSelected(card: Triple<MaterialCardView, RadioButton, () -> Unit>, isSelected: Boolean) {
        // The stroke colour and the radio's checked state are updated together, so the two stay
        // consistent.
        card.first.updateStrokeColor(isSelected)
        UiEventTracker.setCheckedSafely(card.second, isSelected)
    }

    private fun showError(error: IErrorViewModel) {
        errorDialog(error)
    }

    /**
     * Logs the saved event and shows the saved message when saveResult emits true.
     */
    private fun showSaveResult(success: Boolean) {
        // False emissions are ignored, so no analytics event or message is produced for them.
        if (!success) return
        injectedViewModel.launchAction(NotificationsSettingsEvents.communicationPreferenceSaved.toAnalyticsEvent())
        showMessage(getString(R.string.communicationPreferenceSaved))
    }

    private fun setSaveEnabled(enabled: Boolean) {
        mBinding.actionButton.isEnabled = enabled
    }

    /**
     * The visibility value is a View visibility constant, applied to both the save button and the
     * scroll view together.
     */
    private fun setContentVisibility(visible: Int) {
        listOf(mBinding.actionButton, mBinding.scrollView).forEach {
            it.visibility = visible
        }
    }
}

package com.almedor.resident.fragment.notifications

import app.analytics2.NotificationsSettingsEvents
import app.core.ActionLauncher
import emailsettings.EmailPreferences
import errors.IErrorViewModel
import app.epoxy.MessageUtils
import extensions.errorDialog
import resources.R
import app.ui.binding.RadioGridBinding
import app.util3.UiEventTracker
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.view.custom.updateStrokeColor
import com.google.android.material.card.MaterialCardView
import delegate.FragmentLifecycleDelegate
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
        fun createIntent(context: Context): Intent {
            val title = context.getString(R.string.communicationPreferences)
            return FragmentActivity.createIntent(
                context, CommunicationPreferencesFragment::class.java.name, title,
                trackingClassName = "Notifications - Communication Preferences"
            )
        }
    }

    val viewModel: EmailPreferences.EmailPreferencesBase by viewModel()
    private val injectedViewModel: ActionLauncher by inject()

    private lateinit var mBinding: RadioGridBinding
    private lateinit var mEmailPreferenceYes: Triple<MaterialCardView, RadioButton, () -> Unit>
    private lateinit var mEmailPreferenceNo: Triple<MaterialCardView, RadioButton, () -> Unit>

    /**
     * Reading this before onCreateView throws, because mBinding is lateinit.
     */
    override val loadingView: View get() = mBinding.loading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment creation rather than in onStart, so coming back to the screen
        // does not reload preferences.
        viewModel.loadPreferences()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = RadioGridBinding.inflate(inflater, container, false)
        setupViews()
        return mBinding.root
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // Subscribed in onStart, after onCreateView, so the lateinit binding and card triples are
        // set before any emission touches them.
        disposables.addAll(
            viewModel.loadingVisibility().subscribe(::updateLoadingIndicatorVisibility),
            viewModel.contentVisibility().subscribe {
                setContentVisibility(it)
            },
            viewModel.emailSelection().subscribe {
                updateEmailSelection(it)
            },
            viewModel.saveEnabled().subscribe {
                setSaveEnabled(it)
            },
            viewModel.saveResult().subscribe {
                showSaveResult(it)
            },
            viewModel.errors().subscribe { event ->
                event.observe { error -> showError(error) }
            }
        )
    }

    private fun setupViews() {
        // Each triple holds the card, its radio button and the action that selects it. Clicks on
        // either view run that same action.
        mEmailPreferenceYes = Triple(mBinding.emailPreferenceYesCard, mBinding.emailPreferenceYesRadioButton) { selectEmailPreferenceYes() }
        mEmailPreferenceNo = Triple(mBinding.emailPreferenceNoCard, mBinding.emailPreferenceNoRadioButton) { selectEmailPreferenceNo() }

        listOf(mEmailPreferenceYes, mEmailPreferenceNo).forEach { card ->
            listOf(card.first, card.second).forEach { view ->
                view.setOnClickListener { onCardClick(card, it) }
            }
        }

        mBinding.emailPreferenceSave.setOnClickListener(::onSaveClick)
    }

    private fun selectEmailPreferenceYes() {
        viewModel.setEmailPreference(true)
    }

    private fun selectEmailPreferenceNo() {
        viewModel.setEmailPreference(false)
    }

    private fun updateEmailSelection(value: Boolean) {
        // Both cards are updated on every emission, so exactly one shows as selected. True marks
        // the Yes card and clears the No card.
        when (value) {
            true -> updateCardSelection(mEmailPreferenceYes, mEmailPreferenceNo)
            false -> updateCardSelection(mEmailPreferenceNo, mEmailPreferenceYes)
        }
    }

    /**
     * The click is only forwarded to the view model. Cards and radio buttons change only when
     * emailSelection emits.
     */
    private fun onCardClick(card: Triple<MaterialCardView, RadioButton, () -> Unit>, view: View) {
        UiEventTracker.onViewClick(view)
        card.third.invoke()
    }

    private fun onSaveClick(view: View) {
        UiEventTracker.onViewClick(view)
        viewModel.save()
    }

    private fun updateCardSelection(selectedCard: Triple<MaterialCardView, RadioButton, () -> Unit>, unselectedCard: Triple<MaterialCardView, RadioButton, () -> Unit>) {
        setCardSelected(selectedCard, true)
        setCardSelected(unselectedCard, false)
    }

    private fun setCardSelected(card: Triple<MaterialCardView, RadioButton, () -> Unit>, isSelected: Boolean) {
        card.first.updateStrokeColor(isSelected)
        UiEventTracker.setCheckedSafely(card.second, isSelected)
    }

    private fun showError(error: IErrorViewModel) {
        errorDialog(error)
    }

    /**
     * Logs the saved event and shows the saved message on every saveResult emission.
     */
    private fun showSaveResult(success: Boolean) {
        injectedViewModel.launchAction(NotificationsSettingsEvents.communicationPreferenceSaved.toEvent())
        MessageUtils.showMessage(this, getString(R.string.communicationPreferenceSaved))
    }

    private fun setSaveEnabled(enabled: Boolean) {
        mBinding.emailPreferenceSave.isEnabled = enabled
    }

    /**
     * The argument is a View visibility constant such as View.VISIBLE or View.GONE. The save
     * button and the container always share it.
     */
    private fun setContentVisibility(visible: Int) {
        listOf(mBinding.emailPreferenceSave, mBinding.container).forEach {
            it.visibility = visible
        }
    }
}

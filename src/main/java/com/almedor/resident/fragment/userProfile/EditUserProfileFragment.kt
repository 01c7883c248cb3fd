/*
 * Drives a profile-editing form whose email, mobile, work and home fields and photo are tied to an
 * EditUserProfileViewModel. onCreateView inflates the layout, feeds each input's text changes into
 * the view model and registers the error keys with the validator. onStart starts the view model
 * and subscribes every form view to its streams, keeping the subscriptions in viewStore. A picked
 * photo returns through an activity-result launcher and goes to viewModel.updatePhoto. Pressing
 * Home with unsaved changes shows a discard dialog, and a successful save shows a message and
 * finishes the host activity.
 */
package com.almedor.resident.fragment.userProfile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.photo.ProfilePhotoSourceActivity
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.fragment.BaseFragment
import app.listmodels.ApiError
import app.ui.Checkable
import app.ui.binding.FormScreenBinding2
import app.ui.helpers.DialogBuilders
import app.ui.helpers.PhoneNumberFormatter
import app.home.EditUserProfile.EditUserProfileViewModel
import app.ui2.provideForFragment
import delegates.FragmentLifecycleDelegate
import app.resources2.ResourceIds
import app.util3.UiEventTracker
import app.epoxy.FieldValidator
import app.epoxy.InfoSheets
import app.epoxy.clearErrorOnTextChange
import app.epoxy.moveCursorToEnd
import app.epoxy.showError
import app.epoxy.showFragmentError
import app.epoxy.showMessage
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel

class EditUserProfileFragment : BaseFragment(), Checkable, FragmentLifecycleDelegate {

    /**
     * Set in onCreateView; every setter and loadingView reads it, so using them before the view
     * exists throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FormScreenBinding2
    private val viewModel by viewModel<EditUserProfileViewModel>()
    /**
     * Links server field-error keys to input layouts so onError can show each error under its own
     * field.
     */
    private val validator = FieldValidator()

    // photo picker launcher
    private val photoPickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Runs when the photo source activity returns; a cancelled or empty result is dropped
            // in onPhotoPicked.
            onPhotoPicked(it)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FormScreenBinding2.inflate(inflater, container, false).apply {
        binding = this

        getActionBarCompat()?.title = getString(ResourceIds.editProfileTitle)

        bindNameField(this)
        bindFields(this)
        registerValidators(this)

        setHasOptionsMenu(true)

    }.root

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Short-circuit means isReady, and so the discard dialog, is only checked for Home; with
        // unsaved changes the tap is consumed and the dialog decides whether to leave.
        return when (item.itemId == android.R.id.home && isReady()) {
            true -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()

        // The view model is started before the streams below are subscribed.
        viewModel.start()

        viewStore.addAll(
            viewModel.getSettingsSource().subscribe(this::updateLoadingIndicatorVisibility),
            viewModel.formVisibility.subscribe(this::setFormVisibility),
            viewModel.uploadVisibility.subscribe(this::updateUploadVisibility),
            viewModel.displayName.subscribe(this::setDisplayName),
            viewModel.email.subscribe(this::setEmail),
            viewModel.mobile.subscribe(this::setMobileNumber),
            viewModel.work.subscribe(this::setWorkNumber),
            viewModel.home.subscribe(this::setHomeNumber),
            viewModel.image.subscribe(this::showUserImage),
            viewModel.saveEnabled.subscribe(this::setSaveButtonEnabled),

            viewModel.fetch().subscribe { it.handle(this::onError) },
            viewModel.finished.subscribe { finishWithMessage() },

            viewModel.emailErrors.subject
                .subscribe { setEmailError(it as Int) },

            viewModel.mobileErrors.subject
                .subscribe { setMobileError(it as Int) },

            viewModel.homeErrors.subject
                .subscribe { setHomeError(it as Int) },

            viewModel.workErrors.subject
                .subscribe { setWorkError(it as Int) },

            viewModel.photo.subscribe(this::showPhotoFile)
        )
    }

    /**
     * Keys map to layouts the same way bindFields does: home uses the fifth layout and work the
     * third, not in on-screen order.
     */
    private fun registerValidators(binding: FormScreenBinding2) {
        validator
            .register("Email", binding.firstInputLayout)
            .register("MobilePhoneNumber", binding.secondInputLayout)
            .register("HomePhoneNumber", binding.fifthInputLayout)
            .register("WorkPhoneNumber", binding.thirdInputLayout)
    }

    /**
     * Shares firstImage with showUserImage, so whichever stream emits last decides the picture
     * shown.
     */
    private fun showPhotoFile(file: File) {
        provideForFragment(file)
            .loadInto(binding.firstImage)
    }

    private fun bindNameField(binding: FormScreenBinding2) {
        with(binding) {
            UiEventTracker.setTextSafely(firstImageLabel, viewModel.userName)
        }
    }

    /**
     * Each phone input gets its formatter before the view model watcher; TextView calls watchers
     * in the order added, so the formatter runs first on every change.
     */
    private fun bindFields(binding: FormScreenBinding2) = with(binding) {

        // EMAIL
        UiEventTracker.addTextChangedListenerSafely(firstInput, viewModel.emailText)
        firstInput.clearErrorOnTextChange(firstInputLayout)

        // MOBILE (formatter + viewModel)
        UiEventTracker.addTextChangedListenerSafely(secondInput, PhoneNumberFormatter())
        UiEventTracker.addTextChangedListenerSafely(secondInput, viewModel.mobileText)
        secondInput.clearErrorOnTextChange(secondInputLayout)

        // WORK
        UiEventTracker.addTextChangedListenerSafely(thirdInput, PhoneNumberFormatter())
        UiEventTracker.addTextChangedListenerSafely(thirdInput, viewModel.workText)
        thirdInput.clearErrorOnTextChange(thirdInputLayout)

        // HOME
        UiEventTracker.addTextChangedListenerSafely(fifthInput, PhoneNumberFormatter())
        UiEventTracker.addTextChangedListenerSafely(fifthInput, viewModel.homeText)
        fifthInput.clearErrorOnTextChange(fifthInputLayout)

        saveButton.setOnClickListener {
            UiEventTracker.onViewClick(it)
            viewModel.save()
        }

        frameContainer.setOnClickListener {
            UiEventTracker.onViewClick(it)
            launchPhotoSource()
        }
        secondImageLabel.setOnClickListener {
            UiEventTracker.onViewClick(it)
            launchPhotoSource()
        }

        // The fourth input holds the display name; its end icon only opens an info sheet and
        // changes nothing.
        fourthInputLayout.setEndIconOnClickListener {
            UiEventTracker.onViewClick(it)
            InfoSheets.showDismissableSheet(this@EditUserProfileFragment)
        }
    }


    /**
     * Does nothing if the fragment is not attached to a context.
     */
    private fun launchPhotoSource() {
        context?.let {
            photoPickerLauncher.launch(ProfilePhotoSourceActivity.createIntent(it))
        }
    }

    /**
     * Returns true only when the view model reports changes, and in that case shows the discard
     * dialog as a side effect; for example hasChanges true shows the dialog and makes
     * onOptionsItemSelected consume Home.
     */
    override fun isReady(): Boolean = viewModel.hasChanges().also {
        when (it) {
            true -> showDiscardDialog()
            else -> Unit
        }
    }

    /**
     * The dialog is added to the request cache; createNetworkFactory() returning null throws
     * NullPointerException here. Only the positive button finishes the activity, and the negative
     * one leaves the user on the form.
     */
    private fun showDiscardDialog() = getRequestCache().add(
        DialogBuilders.builder(createNetworkFactory()!!)
            .content(getString(ResourceIds.discardDialogContent))
            .positiveText(ResourceIds.discardDialogPositive)
            .negativeText(ResourceIds.discardDialogNegative)
            .onPositive { _, _ -> activity?.finish() }
            .show()
    )

    /**
     * parseResult may return null, or a pair with a null first value; either way the photo is left
     * unchanged. Otherwise the first value is cast to File and wrapped with a size of 0L.
     */
    private fun onPhotoPicked(result: ActivityResult) {
        ProfilePhotoSourceActivity.parseResult(result.resultCode, result.data)?.first
            ?.let { viewModel.updatePhoto(LocalFileDTO(it as File, 0L)) }
    }

    /**
     * Field-level errors go under their registered inputs first, then the whole error is shown at
     * fragment level.
     */
    private fun onError(error: ApiError) {
        validator.showErrors(error.fieldErrors)
        showFragmentError(error)
    }

    private fun finishWithMessage() {
        showMessage(getString(ResourceIds.saveSuccessMessage))
        activity?.finish()
    }

    /**
     * Clickability of both the label and the frame follows the label's visibility, so INVISIBLE or
     * GONE also stops the photo picker being opened from the frame.
     */
    private fun updateUploadVisibility(visibility: Int) = with(binding) {
        secondImageLabel.visibility = visibility
        listOf(secondImageLabel, frameContainer).forEach { it.isClickable = visibility == View.VISIBLE }
    }

    /**
     * The save button and the coordinator always share one visibility value.
     */
    private fun setFormVisibility(visibility: Int) = with(binding) {
        listOf(saveButton, coordinator).forEach { it.visibility = visibility }
    }

    private fun setDisplayName(displayName: String) {
        UiEventTracker.setTextSafely(binding.fourthInput, displayName)
    }

    private fun setEmail(email: String) {
        UiEventTracker.setTextSafely(binding.firstInput, email)
    }

    /**
     * The cursor is moved to the end after each set so typing continues after the value just
     * written.
     */
    private fun setMobileNumber(mobile: String) = with(binding) {
        UiEventTracker.setTextSafely(secondInput, mobile)
        secondInput.moveCursorToEnd()
    }

    private fun setWorkNumber(work: String) = with(binding) {
        UiEventTracker.setTextSafely(thirdInput, work)
        thirdInput.moveCursorToEnd()
    }

    private fun setHomeNumber(home: String) = with(binding) {
        UiEventTracker.setTextSafely(fifthInput, home)
        fifthInput.moveCursorToEnd()
    }


    private fun showUserImage(image: String) {
        val image = provideForFragment(image)
        image.loadInto(binding.firstImage)
    }

    private fun setSaveButtonEnabled(isEnabled: Boolean) = with(binding) {
        saveButton.isEnabled = isEnabled
    }


    /**
     * The overlay frame serves as the loading view.
     */
    override val loadingView: View get() = binding.overlayFrame

    /**
     * nameId is a string resource id, resolved with getString before it is shown on the email
     * layout.
     */
    private fun setEmailError(nameId: Int): Unit = with(binding) {
        firstInputLayout.showError(getString(nameId))
    }

    private fun setMobileError(nameId: Int): Unit = with(binding) {
        secondInputLayout.showError(getString(nameId))
    }

    private fun setHomeError(nameId: Int): Unit = with(binding) {
        fifthInputLayout.showError(getString(nameId))
    }

    private fun setWorkError(nameId: Int): Unit = with(binding) {
        thirdInputLayout.showError(getString(nameId))
    }

    companion object {
        /**
         * Builds an intent for the shared FragmentActivity host, which is told to show this
         * fragment by its class name.
         */
        fun createIntent(context: Context): Intent {
            return FragmentActivity.createIntent(
                context,
                EditUserProfileFragment::class.java.name
            )
        }
    }
}

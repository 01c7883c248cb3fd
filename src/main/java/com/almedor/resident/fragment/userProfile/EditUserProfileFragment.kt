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
import home.PaymentActionsPresenter.EditUserProfileViewModel
import app.ui2.provideForFragment
import loading.FragmentLifecycleDelegate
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

    private lateinit var binding: FormScreenBinding2
    private val viewModel by viewModel<EditUserProfileViewModel>()
    private val validator = FieldValidator()

    // photo picker launcher
    private val photoPickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onPhotoPicked(it)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FormScreenBinding2.inflate(inflater, container, false).apply {
        // Stored before the subscriptions in onStart, which all write through binding.
        binding = this

        supportActionBarCompat?.title = getString(ResourceIds.editProfileTitle)

        bindNameField(this)
        bindFields(this)
        registerValidators(this)

        setHasOptionsMenu(true)

    }.root

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Consumes Up only when isReady() reports unsaved changes; the discard dialog is then
        // shown instead of navigating. With no changes, the default Up handling runs.
        return when (item.itemId == android.R.id.home && isReady()) {
            true -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()

        // The view model is started before its streams are subscribed. Every subscription is added
        // to viewStore.
        viewModel.start()

        viewStore.addAll(
            viewModel.loading.subscribe(this::updateLoadingIndicatorVisibility),
            viewModel.formVisibility.subscribe(this::setFormVisibility),
            viewModel.uploadVisibility.subscribe(this::updateUploadVisibility),
            viewModel.displayName.subscribe(this::setDisplayName),
            viewModel.email.subscribe(this::setEmail),
            viewModel.mobile.subscribe(this::setMobileNumber),
            viewModel.work.subscribe(this::setWorkNumber),
            viewModel.home.subscribe(this::setHomeNumber),
            viewModel.image.subscribe(this::showUserImage),
            viewModel.saveEnabled.subscribe(this::setSaveButtonEnabled),

            viewModel.errors.subscribe { it.handle(this::onError) },
            viewModel.finished.subscribe { finishWithMessage() },

            viewModel.emailErrors.toObservable()
                .subscribe(this::setEmailError),

            viewModel.mobileErrors.toObservable()
                .subscribe(this::setMobileError),

            viewModel.homeErrors.toObservable()
                .subscribe(this::setHomeError),

            viewModel.workErrors.toObservable()
                .subscribe(this::setWorkError),

            viewModel.photo.subscribe(this::showPhotoFile)
        )
    }

    private fun registerValidators(binding: FormScreenBinding2) {
        // These keys must match the field names in ApiError.details; onError routes server errors
        // to these layouts by key.
        validator
            .register("Email", binding.userProfileEmailTextLayout)
            .register("MobilePhoneNumber", binding.userProfileMobileTextLayout)
            .register("HomePhoneNumber", binding.userProfileHomeTextLayout)
            .register("WorkPhoneNumber", binding.userProfileWorkTextLayout)
    }

    private fun showPhotoFile(file: File) {
        provideForFragment(this, file)
            .loadInto(binding.userImage)
    }

    private fun bindNameField(binding: FormScreenBinding2) {
        with(binding) {
            UiEventTracker.setTextSafely(coverCaption, viewModel.userName)
        }
    }

    private fun bindFields(binding: FormScreenBinding2) = with(binding) {

        // EMAIL
        UiEventTracker.addTextChangedListenerSafely(userProfileEmail, viewModel.emailText)
        userProfileEmail.clearErrorOnTextChange(userProfileEmailTextLayout)

        // MOBILE (formatter + viewModel)
        UiEventTracker.addTextChangedListenerSafely(userProfileMobile, PhoneNumberFormatter())
        // The formatter watcher is added before the view-model watcher, and the work and home
        // fields use the same order. Keep them consistent so the three phone fields behave alike.
        UiEventTracker.addTextChangedListenerSafely(userProfileMobile, viewModel.mobileText)
        userProfileMobile.clearErrorOnTextChange(userProfileMobileTextLayout)

        // WORK
        UiEventTracker.addTextChangedListenerSafely(userProfileWork, PhoneNumberFormatter())
        UiEventTracker.addTextChangedListenerSafely(userProfileWork, viewModel.workText)
        userProfileWork.clearErrorOnTextChange(userProfileWorkTextLayout)

        // HOME
        UiEventTracker.addTextChangedListenerSafely(userProfileHome, PhoneNumberFormatter())
        UiEventTracker.addTextChangedListenerSafely(userProfileHome, viewModel.homeText)
        userProfileHome.clearErrorOnTextChange(userProfileHomeTextLayout)

        save.setOnClickListener {
            UiEventTracker.onViewClick(it)
            viewModel.save()
        }

        imageContainer.setOnClickListener {
            UiEventTracker.onViewClick(it)
            launchPhotoSource()
        }
        uploadPhotoLink.setOnClickListener {
            UiEventTracker.onViewClick(it)
            launchPhotoSource()
        }

        countryLayout.setEndIconOnClickListener {
            UiEventTracker.onViewClick(it)
            InfoSheets.showDismissableSheet(this@EditUserProfileFragment)
        }
    }


    private fun launchPhotoSource() {
        // No context means the fragment is detached, so nothing is launched.
        context?.let {
            photoPickerLauncher.launch(ProfilePhotoSourceActivity.createIntent(it))
        }
    }

    /**
     * Returns viewModel.hasChanges and, as a side effect, shows the discard dialog when it is
     * true. Any caller therefore opens the dialog whenever there are pending edits.
     */
    override fun isReady(): Boolean = viewModel.hasChanges.also {
        when (it) {
            true -> showDiscardDialog()
            else -> Unit
        }
    }

    private fun showDiscardDialog() = requestCache.put(
        DialogBuilders.builder(requestFactory)
            .k(getString(ResourceIds.discardDialogContent))
            .F(ResourceIds.discardDialogPositive)
            .z(ResourceIds.discardDialogNegative)
            .C { _, _ -> activity?.finish() }
            .show()
    )

    private fun onPhotoPicked(result: ActivityResult) {
        // A null parse result, such as a cancelled pick, leaves the photo unchanged. Only the
        // first element of the pair is used.
        ProfilePhotoSourceActivity.parseCaptureResult(result.resultCode, result.data)?.first
            ?.let { viewModel.updatePhoto(LocalFileDTO(it, 0L)) }
    }

    private fun onError(error: ApiError) {
        // Field-level errors are placed on their inputs first, then the general error is shown.
        validator.addError(error.details)
        showFragmentError(error)
    }

    private fun finishWithMessage() {
        // The message is shown before the activity finishes.
        showMessage(getString(ResourceIds.saveSuccessMessage))
        activity?.finish()
    }

    private fun updateUploadVisibility(visibility: Int) = with(binding) {
        uploadPhotoLink.visibility = visibility
        // Tapping the image and the upload link both open the photo source. Both are clickable
        // only while the link is VISIBLE, so hiding the link also stops taps on the image.
        listOf(uploadPhotoLink, imageContainer).forEach { it.isClickable = visibility == View.VISIBLE }
    }

    private fun setFormVisibility(visibility: Int) = with(binding) {
        // The save button shares the form's visibility, so it is hidden while the form is hidden.
        listOf(save, form).forEach { it.visibility = visibility }
    }

    private fun setDisplayName(displayName: String) {
        UiEventTracker.setTextSafely(binding.countryInput, displayName)
    }

    private fun setEmail(email: String) {
        UiEventTracker.setTextSafely(binding.userProfileEmail, email)
    }

    private fun setMobileNumber(mobile: String) = with(binding) {
        UiEventTracker.setTextSafely(userProfileMobile, mobile)
        // Setting text programmatically can leave the cursor at the start; moving it to the end
        // lets further typing append.
        userProfileMobile.moveCursorToEnd()
    }

    private fun setWorkNumber(work: String) = with(binding) {
        UiEventTracker.setTextSafely(userProfileWork, work)
        userProfileWork.moveCursorToEnd()
    }

    private fun setHomeNumber(home: String) = with(binding) {
        UiEventTracker.setTextSafely(userProfileHome, home)
        userProfileHome.moveCursorToEnd()
    }


    private fun showUserImage(image: String) {
        val image = provideForFragment(this, image)
        image.loadInto(binding.userImage)
    }

    private fun setSaveButtonEnabled(isEnabled: Boolean) = with(binding) {
        save.isEnabled = isEnabled
    }


    override fun getLoadingView(): View = binding.loading

    private fun setEmailError(nameId: Int): Unit = with(binding) {
        userProfileEmailTextLayout.showError(getString(nameId))
    }

    private fun setMobileError(nameId: Int): Unit = with(binding) {
        userProfileMobileTextLayout.showError(getString(nameId))
    }

    private fun setHomeError(nameId: Int): Unit = with(binding) {
        userProfileHomeTextLayout.showError(getString(nameId))
    }

    private fun setWorkError(nameId: Int): Unit = with(binding) {
        userProfileWorkTextLayout.showError(getString(nameId))
    }

    companion object {
        fun createIntent(context: Context): Intent {
            // The host activity builds this fragment from its class name, so renaming or moving
            // the class changes what the intent opens.
            return FragmentActivity.intentBuilder.createIntent(
                context,
                EditUserProfileFragment::class.java.name
            )
        }
    }
}

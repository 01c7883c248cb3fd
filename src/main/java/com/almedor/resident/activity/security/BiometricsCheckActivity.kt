/*
 * Shows a check screen where the user confirms identity with a biometric prompt or a password, and
 * on success finishes and forwards to any Intent passed in the "dest" extra. The view model drives
 * the screen: onStart subscribes to its streams, which switch layout visibility, the keyboard,
 * prompts, dialogs and finishing, and only then calls start(). Button clicks and biometric results
 * go back into the view model. The callback ignores results once onStop has cleared
 * biometricsPrompt. The view model's state is saved as an Int under "state" and restored before
 * refreshState() when the activity is recreated.
 */
package com.almedor.resident.activity.security

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import app.store.BaseActivity
import app.ui.binding.FormScreenBinding
import app.branding.BrandingTheme
import com.afollestad.materialdialogs.MaterialDialog
import app.listmodels.ApiError as IErrorViewModel
import app.ui.helpers.DialogBuilders
import app.ui.helpers.hideKeyboard
import app.ui.helpers.setCancelAndPositiveCallback
import app.ui.helpers.showKeyboard
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ViewModelOwner
import app.presenter.base.SessionEndReason
import androidx.biometric.BiometricPrompt
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.resources2.AttrIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.ViewIds
import app.epoxy.Analytics
import app.epoxy.BiometricPromptHelper
import app.epoxy.getThemeAttrData
import app.epoxy.resolveErrorDialog
import com.afollestad.materialdialogs.Theme as DialogTheme
import app.ui.Checkable
import app.util3.UiEventTracker
import androidx.core.content.ContextCompat

class BiometricsCheckActivity : BaseActivity(), Checkable {
  private lateinit var mBinding: FormScreenBinding

  /**
   * Built on first use with no locking (LazyThreadSafetyMode.NONE), so it relies on being read
   * only on the main thread. Every use here is in a lifecycle method, a click handler or a post to
   * the main looper.
   */
  private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
    getViewModel<PasswordVerificationContract.ViewModel>(
      null,
      { ViewModelOwner.from(this, this) },
      null
    )
  }

  /**
   * The live prompt, or null when none is showing. The callback checks it, so results that arrive
   * after it is cleared never reach the view model.
   */
  private var biometricsPrompt: BiometricPromptHelper? = null
  
  /**
   * The last dialog opened by errorDialog, kept so the next error can dismiss it first.
   */
  private var dialog: MaterialDialog? = null
  
  private fun verifyPassword(password: String) {
    viewModel.verifyPassword(password)
  }
  
  /**
   * Both paths forward only the outcome: onError passes the error code and onSuccess passes
   * nothing from the AuthenticationResult.
   */
  private val biometricCallback = object : BiometricPromptHelper.BiometricCallback {
    override fun onError(errorCode: Int, errString: CharSequence) {
      // Callbacks are handled in a later main-thread message, so a cancel made just before is
      // seen before touching the view model.
      Handler(Looper.getMainLooper()).post {
        if (biometricsPrompt != null) {
          viewModel.onBiometricError(errorCode)
        }
      }
    }
    
    override fun onSuccess(result: BiometricPrompt.AuthenticationResult) {
      Handler(Looper.getMainLooper()).post {
        if (biometricsPrompt != null) {
          viewModel.onBiometricSuccess()
        }
      }
    }
  }

  companion object Launcher {
    fun createIntent(context: Context): Intent = Intent(context, BiometricsCheckActivity::class.java)

    /**
     * The target Intent travels in the "dest" extra. REORDER_TO_FRONT brings an existing instance
     * forward instead of stacking a new one, and that instance gets it through onNewIntent.
     */
    fun createIntentWithDest(context: Context, dest: Intent): Intent {
      return createIntent(context).apply {
        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        putExtra("dest", dest)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mBinding = FormScreenBinding.inflate(layoutInflater)
    setContentView(mBinding.root)
    // The neutral button, which triggers requestRetry, is labelled with the view model's prompt
    // title.
    UiEventTracker.setTextSafely(mBinding.neutralButton, viewModel.getPromptTitle())
    mBinding.neutralButton.setOnClickListener(::onRetryClick)
    mBinding.editButton.setOnClickListener(::onBiometricClick)
    mBinding.negativeButton.setOnClickListener(::onPasswordClick)
    mBinding.closeButton.setOnClickListener(::onBackClick)
    mBinding.positiveButton.setOnClickListener(::onSubmitClick)

    // This runs only on recreation, so a fresh launch leaves the view model state as it is.
    // setState comes before refreshState so the refresh starts from the saved value.
    savedInstanceState?.let { state ->
      val savedState = state.getInt("state")
      viewModel.setState(savedState)
    }
    viewModel.refreshState()
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replacing the intent lets finish() read the "dest" of the latest launch rather than the one
    // that first created the activity.
    setIntent(intent)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putInt("state", viewModel.getState())
  }

  override fun onStart() {
    super.onStart()
    // Subscribing before viewModel.start() below lets these handlers see whatever start emits. An
    // authenticated event calls finish(), which also forwards to "dest".
    disposables.apply {
      add(
        viewModel.optionsVisibility().subscribe { setContentVisibility(it) },
        viewModel.passwordVisibility().subscribe { setErrorVisibility(it) },
        viewModel.progressVisibility().subscribe { setProgressVisibility(it) },
        viewModel.passwordInputEnabled().subscribe { setPasswordFocus(it) },
        viewModel.closeRequests().subscribe { clearPasswordField() },
        viewModel.biometricPromptRequests().subscribe { (title, negativeButtonText) ->
          showBiometricDialog(title, negativeButtonText)
        },
        viewModel.errors().subscribe { it.handle(::errorDialog) },
        viewModel.errorDialogs().subscribe { (title, message) -> showAlertDialog(title, message) },
        viewModel.authenticated().subscribe { finish() },
        viewModel.cancelled().subscribe {
          Analytics.trackSessionEnd(
            this@BiometricsCheckActivity,
            SessionEndReason.ABANDONED_APP_RESUME_BIOMETRICS_CHECK
          )
        }
      )
    }
    viewModel.start()
  }
  
  private fun setContentVisibility(visibility: Int) {
    mBinding.bodyLayout.visibility = visibility
  }

  private fun setErrorVisibility(visibility: Int) {
    mBinding.editLayout.visibility = visibility
  }

  private fun setProgressVisibility(visibility: Int) {
    mBinding.iconLayout.visibility = visibility
  }

  private fun setPasswordFocus(focus: Boolean) {
    if (focus) {
      showKeyboard(mBinding.input)
    } else {
      hideKeyboard(mBinding.input)
    }
  }

  private fun clearPasswordField() {
    UiEventTracker.setTextSafely(mBinding.input, "")
  }

  private fun usePasswordInstead() {
    viewModel.onUsePassword()
  }

  override fun onStop() {
    super.onStop()
    // The field is cleared before cancelling. Any error the cancel reports is posted later, by
    // which time it finds null and is dropped.
    biometricsPrompt?.run {
      biometricsPrompt = null
      cancelAuthentication()
    }
  }

  private fun retryBiometrics() {
    viewModel.onUseBiometrics()
  }

  private fun requestRetry() {
    viewModel.onCancel()
  }

  /**
   * Whether this screen is ready is decided by the view model's handleBack() result.
   */
  override fun isReady(): Boolean {
    return viewModel.handleBack()
  }

  private fun showBiometricDialog(title: String, negativeButtonText: String) {
    // An earlier prompt is cancelled and dropped first, so this activity holds one prompt at a
    // time.
    biometricsPrompt?.run {
      biometricsPrompt = null
      cancelAuthentication()
    }

    // Prompts deliver on the main thread's executor, which holds no thread of its own (the
    // library keeps the executor past this activity, through a rotation).
    val executor = ContextCompat.getMainExecutor(this)
    val biometricPrompt = BiometricPromptHelper(this, executor, biometricCallback)
    biometricsPrompt = biometricPrompt
    
    val promptInfo = BiometricPrompt.PromptInfo.Builder()
      .setTitle(title)
      .setNegativeButtonText(negativeButtonText)
      .build()
    
    // The prompt's outcome arrives through biometricCallback, on the main executor, and is then
    // posted again to the main looper.
    biometricPrompt.authenticate(promptInfo)
  }

  private fun showAlertDialog(title: String, message: String) {
    dialogs.addDialogs(
      DialogBuilders.create(createDialogHost())
        .iconRes(DrawableIds.dialogIcon)
        .title(title)
        .content(message)
        .cancelable(false)
        .canceledOnTouchOutside(false)
        .show()
    )
  }

  /**
   * Any open error dialog is closed before the new one is built.
   */
  private fun errorDialog(errorViewModel: IErrorViewModel) {
    dialog?.dismiss()
    // resolveErrorDialog returns a pair, and its second part supplies the builder through get().
    // When errorCode is not null it replaces the builder's title.
    val dialogBuilder = errorViewModel.resolveErrorDialog(createDialogHost())
      .second
      .get()
      .apply {
        errorViewModel.errorCode?.let { title(it) }
      }

    // Both cancel and the positive button send the user back to password entry.
    dialog = dialogBuilder
      .setCancelAndPositiveCallback { viewModel.showPasswordEntry() }
      .show()
  }

  /**
   * A new object is built on every call. The color getters read the theme attributes or
   * BrandingTheme on each access, and the other fields are fixed resource ids.
   */
  override fun createDialogHost(): DialogBuilders.Requirements {
    return object : DialogBuilders.Requirements {
      private val activity = this@BiometricsCheckActivity
      override val optionalColor: Int? = null
      override val primaryColor: Int get() = activity.getThemeAttrData(AttrIds.primaryColor)
      override val spacingRes: Int = ViewIds.dialogLayout
      override val titleRes: Int = ResourceIds.dialogTitle
      override val textRes: Int = ResourceIds.dialogMessage
      override val subtitleRes: Int = ResourceIds.dialogSubtitle
      override val strokeRes: Int = ResourceIds.dialogButton
      override val themeMode: DialogTheme = DialogTheme.LIGHT
      override val footerRes: Int? = null
      override val iconColor: Int get() = activity.getThemeAttrData(AttrIds.primaryColor)
      override val hintColor: Int get() = activity.getThemeAttrData(AttrIds.dividerColor)
      override val dividerRes: Int = ResourceIds.dialogNegative
      override val badgeRes: Int? = null
      override val shapeRes: Int = ViewIds.dialogRoot
      override val backgroundRes: Int = ResourceIds.dialogMessage
      override val rippleRes: Int = ResourceIds.dialogPositive
      override val accentColor: Int get() = BrandingTheme().brandColor
      override val isEnabled: Boolean = false
      override val elevationRes: Int = ResourceIds.dialogNeutral
      override val outlineColor: Int get() = activity.getThemeAttrData(AttrIds.primaryColor)
      override val context: Context get() = activity
    }
  }

  private fun onRetryClick(view: View) {
    UiEventTracker.onViewClick(view)
    requestRetry()
  }
  private fun onBiometricClick(view: View) {
    UiEventTracker.onViewClick(view)
    retryBiometrics()
  }

  private fun onPasswordClick(view: View) {
    UiEventTracker.onViewClick(view)
    usePasswordInstead()
  }

  private fun onBackClick(view: View) {
    UiEventTracker.onViewClick(view)
    onBackPressedDispatcher.onBackPressed()
  }

  /**
   * The field text is sent exactly as typed; an empty field sends "".
   */
  private fun onSubmitClick(view: View) {
    UiEventTracker.onViewClick(view)
    verifyPassword(mBinding.input.getText().toString())
  }
  
  override fun shouldSubscribe(): Boolean = false

  /**
   * super.finish() runs first, and the destination, if any, is started afterwards.
   */
  override fun finish() {
    super.finish()
    // Continue to the screen that was waiting behind this check, if one was passed along.
    val dest = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      intent.getParcelableExtra("dest", Intent::class.java)
    } else {
      @Suppress("DEPRECATION")
      intent.getParcelableExtra<Intent>("dest")
    }
    
    // Example traces: with no "dest" nothing is started. With a "dest" that resolves to an
    // activity whose package differs from this app's, the method returns without starting it.
    // Otherwise the component is pinned to the resolved activity before starting.
    if (dest == null) return
    val target = dest.resolveActivity(packageManager) ?: return
    if (target.packageName != packageName) return
    dest.component = target
    // Clears only the four URI grant flags and keeps all others. For example, READ_URI_PERMISSION
    // together with NEW_TASK becomes just NEW_TASK.
    dest.flags = dest.flags and (
      Intent.FLAG_GRANT_READ_URI_PERMISSION or
        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
      ).inv()
    startActivity(dest)
  }
}

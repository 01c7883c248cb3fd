/*
 * An abstract sign-in walkthrough activity that inflates its layout from presenter-supplied
 * resources and restores the presenter's animated flag across recreation. In onStart it routes
 * presenter streams to the subclass callbacks, to the entry animation and to security provider
 * resolution. The hosted WalkthroughFragment reports translation and alpha through the IParent
 * methods. The activity stores those values so the entry animation can reapply them after it
 * switches constraint sets.
 */
package app.signup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import androidx.transition.ChangeBounds
import app.analytics2.LoginEvents
import app.auth.WizardStateView
import app.core.ActionLauncher
import app.epoxy.TransitionConfig
import app.store.BaseActivity
import app.ui.binding.ImageCardBinding
import app.util3.UiEventTracker
import com.almedor.resident.R
import com.almedor.resident.activity.security.SecurityProviderResolutionActivity
import com.almedor.resident.fragment.signIn.WalkthroughFragment
import org.koin.android.ext.android.getKoin
import kotlin.LazyThreadSafetyMode

abstract class BaseWalkthroughActivity : BaseActivity(), WalkthroughFragment.IParent {

    // region Fields
    private lateinit var mBinding: ImageCardBinding
    private var startConstraints: ConstraintSet? = null
    /**
     * Loaded from the presenter.maxProgress layout and null until setupConstraints runs in
     * onCreate, so playEntryAnimation skips the constraint change if it fires earlier.
     */
    private var endConstraints: ConstraintSet? = null
    /**
     * Last value reported by the fragment, kept so playEntryAnimation can reapply it after
     * applying the end constraints.
     */
    var translationX: Float? = null
        private set
    var alpha: Float? = null
        private set
    // endregion

    // region Properties
    abstract val presenter: WizardStateView

    // Resolved lazily from the root Koin scope
    private val navigator: ActionLauncher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<ActionLauncher>()
    }
    // endregion

    // region Activity Methods
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from provider resolution restarts this screen with its own
        // launch intent and finishes the current instance; any other result is ignored.
        if (requestCode == REQUEST_SECURITY_PROVIDER && resultCode == Activity.RESULT_OK) {
            startActivity(intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout resource id comes from presenter.progress, so the subclass presenter must
        // already be usable here; the view is inflated with no parent, then bound.
        mBinding = ImageCardBinding.bind(layoutInflater.inflate(presenter.progress, null))
        setContentView(mBinding.contentLayout)
        // On a fresh start there is no bundle, so the animated flag defaults to false; the state
        // is set before onRefresh so the refresh sees it.
        val state = WizardStateView.WizardStateHolder(savedInstanceState?.getBoolean(KEY_ANIMATED) ?: false)
        presenter.setState(state)
        presenter.onRefresh()
        // Must follow setContentView, because the start set clones the already attached content
        // layout.
        setupConstraints()
        setupWalkthroughFragment()
        setupClickListeners()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_ANIMATED, presenter.state.isAnimated)
    }

    override fun onStart() {
        super.onStart()
        // Values emitted on subtitleFlow are cast to Int for the request code, so any other value
        // type throws ClassCastException.
        disposables.add(
            presenter.primaryAction.subscribe { onReadyAction() },
            presenter.titleFlow.subscribe { onNegativeAction() },
            presenter.errorFlow.subscribe { onPositiveAction() },
            presenter.avatarFlow.subscribe { playEntryAnimation() },
            presenter.subtitleFlow.subscribe { startProviderResolution(it as Int) }
        )
    }

    override fun shouldSubscribe(): Boolean {
        return false
    }
    // endregion

    // region WalkthroughFragment.IParent
    override fun setContentTranslation(translationX: Float?) {
        // A null value is stored but leaves the view unchanged.
        this.translationX = translationX
        applyTranslationX(translationX)
    }

    override fun setOverlayAlpha(alpha: Float?) {
        this.alpha = alpha
        applyAlpha(alpha)
    }
    // endregion

    // region Methods
    private fun setupConstraints() {
        startConstraints = ConstraintSet().apply {
            clone(mBinding.contentLayout)
        }

        endConstraints = ConstraintSet().apply {
            clone(this@BaseWalkthroughActivity, presenter.maxProgress)
            println(this)
        }
    }

    private fun setupWalkthroughFragment() {
        // An existing fragment in the container, such as one kept across recreation, is reused;
        // only otherwise is a new one created.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer) ?: WalkthroughFragment.newInstance()

        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    }

    private fun setupClickListeners() {

        mBinding.actionButton.setOnClickListener {
            UiEventTracker.onClick(it)
            navigator.launchAction(LoginEvents.INSTANCE.landingToSignIn)
            presenter.reset()
        }

    }

    private fun playEntryAnimation() {
        // Apply transition for constraint changes
        TransitionManager.beginDelayedTransition(mBinding.contentLayout, ChangeBounds().apply {
            interpolator = TransitionConfig.defaultEasing()
        })

        endConstraints?.applyTo(mBinding.contentLayout)
        applyTranslationX(translationX)
        applyAlpha(alpha)

        // This fades trailingImage from opaque to transparent over ANIMATION_DURATION (500 ms),
        // and fillAfter keeps it transparent after the fade ends.
        mBinding.trailingImage.animation = AlphaAnimation(1f, 0f).apply {
            interpolator = AccelerateInterpolator()
            duration = ANIMATION_DURATION

            fillAfter = true
            isFillEnabled = true
        }
    }

    private fun startProviderResolution(requestCode: Int) {
        // The received code is passed into the intent, while the result returns under
        // REQUEST_SECURITY_PROVIDER for onActivityResult.
        startActivityForResult(
            SecurityProviderResolutionActivity.createIntent(this, requestCode),
            REQUEST_SECURITY_PROVIDER
        )
    }

    private fun applyTranslationX(translationX: Float?) {
        translationX?.let {
            // The view is looked up on each call, and nothing changes if the view is absent.
            findViewById<View>(R.id.walkthroughContent)?.translationX = it
        }
    }

    private fun applyAlpha(alpha: Float?) {
        alpha?.let {
            findViewById<View>(R.id.walkthroughContent)?.setAlpha(it)
        }
    }
    // endregion

    // region Callbacks
    protected abstract fun onPositiveAction()
    protected abstract fun onReadyAction()
    protected abstract fun onNegativeAction()
    // endregion

    private companion object {
        const val REQUEST_SECURITY_PROVIDER = 1
        // This is the bundle key shared by onSaveInstanceState and onCreate for the animated flag.
        const val KEY_ANIMATED = "hasAnimated"
        const val ANIMATION_DURATION = 500L
    }
}

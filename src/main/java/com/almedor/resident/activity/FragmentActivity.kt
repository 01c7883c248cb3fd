/*
 * Hosts one fragment, chosen by class name from the launching intent, inside an app bar whose
 * title, navigation icon and shadow also come from extras. createIntent writes the extras under
 * the companion keys, and the protected getters read them back; subclasses can override the
 * getters to supply values without extras. onCreate builds the bar and places the fragment.
 * onResume sends the analytics screen name, if there is one, through the lazily resolved launcher
 * on every resume.
 */
package com.almedor.resident.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.resources2.IdRes
import app.ui.binding.AppBarBinding2
import com.google.android.material.appbar.AppBarLayout
import app.core.ActionLauncher
import app.store.BaseActivity
import app.ui.Checkable
import org.koin.android.ext.android.getKoin

/**
 * A fragment activity which recreates the fragment based on fragmentName<br>
 * Fragment is added using ReplaceTransaction<br>
 */
open class FragmentActivity : BaseActivity(), Checkable {
    /**
     * Set in onCreate; getAppBar throws if it is called before then.
     */
    private lateinit var mBinding: AppBarBinding2

    private val navigator by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Resolved from Koin on first use in onResume, not when the activity is constructed.
        getKoin().get(ActionLauncher::class, null, null) as ActionLauncher
    }


    override fun isReady(): Boolean {
            // Readiness is delegated to the fragment currently in the container; when there is no
            // fragment, or it is of another type, the answer is false.
            val fragment: Fragment? = supportFragmentManager.findFragmentById(IdRes.fragmentContainer)
            if (fragment is Checkable)
                return fragment.isReady
            if (fragment is navigation.BackPressHandler)
                return fragment.isReady
            return false
        }

    /**
     * Offers this activity as the Checkable only when the intent asked for back-press handling;
     * otherwise it returns null.
     */
    override fun checkable(): Checkable? = if (getOnBackPressedHandling()) this else null

    protected open fun getTitleExtra(): String {
        return intent.getStringExtra(FRAGMENT_TITLE) ?: ""
    }

    protected open fun getNavigationIcon(): Int {
        return intent.getIntExtra(FRAGMENT_NAVIGATION_BUTTON_ICON, 0)
    }

    protected open fun getFragmentName(): String? {
        return intent.getStringExtra(FRAGMENT_NAME)
    }

    protected open fun getFragmentArgs(): Bundle {
        return intent.getBundleExtra(FRAGMENT_ARGS)  ?: Bundle()
    }

    protected open fun getTopShadow(): Boolean {
        return intent.getBooleanExtra(FRAGMENT_TOP_SHADOW, true)
    }

    protected open fun getAnalyticsScreen(): String? {
        return intent.getStringExtra(FRAGMENT_ANALYTICS_SCREEN)
    }

    protected open fun getOnBackPressedHandling(): Boolean {
        return intent.getBooleanExtra(FRAGMENT_ON_BACK_PRESSED_HANDLING, false)
    }

    fun getAppBar(): AppBarLayout {
        return mBinding.appBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = AppBarBinding2.inflate(layoutInflater)
        setContentView(mBinding.root)
        setupToolbar(mBinding.toolbar)

        if (!getTopShadow()) {
            mBinding.appBar.elevation = 0f
        }

        // With no fragment name, the activity shows only the empty bar, and the title and icon are
        // left unset.
        val name = getFragmentName() ?: return
        val iconResId = getNavigationIcon()
        supportActionBar?.title = getTitleExtra()

        if (iconResId != 0)
            mBinding.toolbar.setNavigationIcon(iconResId)

        val fragmentTag: Fragment? = supportFragmentManager.findFragmentById(IdRes.fragmentContainer)
        // After recreation, the fragment manager has already restored the fragment, so it is
        // reused with its original arguments. A new one is built only on first creation, and a
        // class name that cannot be loaded makes instantiate throw.
        val fragment: Fragment = fragmentTag
                ?: FragmentFactory().instantiate(classLoader, name).apply {
                    arguments = getFragmentArgs()
                }

        supportFragmentManager
                .beginTransaction()
                .replace(IdRes.fragmentContainer, fragment)
                .commit()
    }

    override fun onResume() {
        super.onResume()

        // A null screen, which is the default from createIntent, skips the call.
        val screenName = getAnalyticsScreen() ?: return
        navigator.launchActivity(
                this,
                screenName
        )
    }

    companion object {
        fun createIntent(context: Context,
                         fragmentName: String,
                         title: String = "",
                         navigationIcon: Int = 0,
                         fragmentArgs: Bundle = Bundle(),
                         topShadow: Boolean = true,
                         analyticsScreen: String? = null,
                         onBackPressedHandling: Boolean = false): Intent {
            return Intent(context, FragmentActivity::class.java).apply {
                putExtra(FRAGMENT_NAME, fragmentName)
                putExtra(FRAGMENT_TITLE, title)
                putExtra(FRAGMENT_ARGS, fragmentArgs)
                putExtra(FRAGMENT_NAVIGATION_BUTTON_ICON, navigationIcon)
                putExtra(FRAGMENT_TOP_SHADOW, topShadow)
                // A null analyticsScreen is stored as a null extra, which reads back as null in
                // getAnalyticsScreen.
                putExtra(FRAGMENT_ANALYTICS_SCREEN, analyticsScreen)
                putExtra(FRAGMENT_ON_BACK_PRESSED_HANDLING, onBackPressedHandling)
            }
        }

        const val FRAGMENT_NAME = "fragmentName"
        const val FRAGMENT_TITLE = "title"
        const val FRAGMENT_ARGS = "fragmentArgs"
        const val FRAGMENT_NAVIGATION_BUTTON_ICON = "navigationIcon"
        const val FRAGMENT_TOP_SHADOW = "topShadow"
        const val FRAGMENT_ANALYTICS_SCREEN = "analyticsScreen"
        const val FRAGMENT_ON_BACK_PRESSED_HANDLING = "onBackPressedHandling"
    }
}

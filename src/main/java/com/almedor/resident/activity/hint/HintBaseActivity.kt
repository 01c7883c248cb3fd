package com.almedor.resident.activity.hint

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import app.resources2.ThemeAttrIds
import app.store.BaseActivity
import app.ui.Checkable
import app.util3.UiEventTracker
import app.hint.HintViewModel

/**
 * Base for hint screens. Subclasses supply the views and the layout. The chosen action travels
 * back to the caller as the "selectedAction" extra, read by parseResult.
 */
abstract class HintBaseActivity : BaseActivity(), Checkable {

    companion object HintIntents {
        /**
         * Create an intent to launch a hint activity with the given view model.
         *
         * @param context source [Context]
         * @param viewModel hint view model parcel
         * @param cls target activity
         * @return [Intent] with the view model attached
         */
        fun createIntent(
            context: Context,
            viewModel: HintViewModel,
            cls: Class<*>,
        ): Intent {

            // The "viewModel" key must match the key read in parseResult and
            // readViewModelFromIntent. The cast picks the Parcelable overload of putExtra.
            return Intent(context, cls)
                .putExtra("viewModel", viewModel as Parcelable)

        }

        /**
         * Parse the result of the hint activity to extract the original view model and which action was chosen.
         *
         * @param resultCode code returned by the hint activity
         * @param data optional [Intent] containing the result data
         * @return [Pair] of the view model and the selected action, or null if no result was set
         */
        fun parseResult(
            resultCode: Int,
            data: Intent?,
        ): Pair<HintViewModel, Int>? {

            // finishWithAction sets a result only for actions above 0. A dismiss (action 0)
            // therefore leaves the result unset, and this returns null.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // API 33 and later use the typed getParcelableExtra. Older releases only have the
                // deprecated untyped form.
                val viewModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getParcelableExtra("viewModel", HintViewModel::class.java)
                } else
                    @Suppress("DEPRECATION")
                    data.getParcelableExtra<HintViewModel>("viewModel")
                if (viewModel != null) {
                    // This falls back to 0 if the extra is absent, although a RESULT_OK from
                    // finishWithAction always carries an action above 0.
                    val action = data.getIntExtra("selectedAction", 0)
                    return Pair(viewModel, action)
                }
            }
            return null
        }

    }

    /*
     * Return the view that serves as the container view, generally the view that should be animated
     * */
    abstract fun getContainerView(): View

    abstract fun getTitleView(): TextView

    abstract fun getContentView(): TextView

    abstract fun getActionView(): View

    /**
     * Return the view that defines the clickable background, like the dim background
     * */
    abstract fun getBackgroundView(): View

    /**
     * Asking whether the screen is ready has a side effect: it starts the dismiss, with no result,
     * and always answers true.
     */
    override fun isReady(): Boolean {

        //dismiss this activity with a default action
        finishWithAction()

        return true
    }

    /**
     * Action 0 means dismissed, and no result is set. Positive values are returned to the caller.
     * Both the result and finish() wait for the exit animation to end.
     */
    protected fun finishWithAction(action: Int = 0) {

        //play the exit animation
        AnimationUtils.loadAnimation(this, ThemeAttrIds.hintExit).let { anim ->
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {}

                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {

                    //clean up views after animation finishes
                    hideViews()

                    //set result if an action was chosen
                    if (action > 0) {
                        // This returns the view model the screen was launched with, or a default
                        // HintViewModel if the extra was missing. The caller always gets a
                        // non-null view model back.
                        setResult(
                            RESULT_OK, Intent()
                                .putExtra("selectedAction", action)
                                .putExtra("viewModel", readViewModelFromIntent())
                        )
                    }

                    finish()
                }
            })
            getContainerView().startAnimation(anim)
        }

    }

    private fun playEnterAnimation() {
        AnimationUtils
            .loadAnimation(this, ThemeAttrIds.hintEnter)
            .let {
                getContainerView().startAnimation(it)
            }
    }

    abstract fun inflateContentView(): View

    private fun onHintViewClicked(activity: HintBaseActivity, view: View) {
        //trace click and perform action
        UiEventTracker.onViewClick(view)
        // The action view yields 1. Any other view routed here, such as the background, yields 0
        // and closes without a result.
        activity.finishWithAction(if (view == activity.getActionView()) 1 else 0)
    }

    /**
     * Subclasses may set listeners before or after calling this. A View keeps one OnClickListener,
     * so whichever call comes later wins on the action and background views.
     */
    open fun bindViewModel(viewModel: HintViewModel) {

        //content and title
        UiEventTracker.setTextSafely(getTitleView(), viewModel.title)
        UiEventTracker.setTextSafely(getContentView(), viewModel.content)

        //click handlers
        val activity = this

        //action and background views
        listOf(getActionView(), getBackgroundView())
            .forEach {
                it.setOnClickListener { onHintViewClicked(activity, it) }
            }

        //play enter animation
        playEnterAnimation()
    }

    /**
     * This runs at the end of the exit animation, just before finish(). The container and
     * background views stay visible.
     */
    open fun hideViews() {
        //hide title, content and action views
        getTitleView().visibility = View.GONE
        getContentView().visibility = View.GONE
        getActionView().visibility = View.GONE
    }

    /**
     * Parse view model from intent
     *
     * @return the parcelable view model or a default view model
     */
    private fun readViewModelFromIntent(): HintViewModel {
        intent?.let { data ->
            val viewModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getParcelableExtra("viewModel", HintViewModel::class.java)
            } else
                @Suppress("DEPRECATION")
                data.getParcelableExtra<HintViewModel>("viewModel")
            if (viewModel != null) {
                return viewModel
            }
        }
        return HintViewModel()
    }

    /**
     * setContentView must come first. Subclass view getters read a lateinit binding that is
     * assigned in inflateContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        //inflate view and bind view model
        setContentView(inflateContentView())
        bindViewModel(readViewModelFromIntent())

    }

    /**
     * The exit animation has already played on the container view, so the window transition is
     * turned off.
     */
    override fun finish() {
        super.finish()
        //suppress default exit animation
        overridePendingTransition(0, 0)
    }


}

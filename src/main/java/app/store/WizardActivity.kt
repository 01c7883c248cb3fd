/*
 * Base for multi-screen wizards in which a swipe-disabled ViewPager2 shows fragments built from
 * screenFactories, with the toolbar title and progress bar following the current page. One
 * Parcelable state is restored in onCreate (falling back to defaultState), saved under a bundle
 * key, changed through updateSavedState and pushed to stateEvents subscribers. Forward moves come
 * from emitClose through a throttled subject; back moves come from isReady or up navigation. On
 * the first page, going back exits instead, with a confirmation unless the state still equals
 * defaultState.
 */
package app.store

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.events.Event
import app.ui.Checkable
import app.ui.binding.PagerBinding
import app.ui.helpers.DialogBuilders
import com.afollestad.materialdialogs.MaterialDialog
import java.util.concurrent.TimeUnit
import kotlin.math.max

abstract class WizardActivity :
    BaseActivity(),
    BaseListener<Parcelable>,
    Checkable {

    abstract val exitDialogTitle: String
    abstract val defaultState: Parcelable
    abstract var screenFactories: List<ScreenFactory>

    protected lateinit var wizardView: WizardView
        private set

    /**
     * BehaviorSubject replays the latest state, so a screen subscribing after onCreate still gets
     * the current value.
     */
    private val stateSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Parcelable>()
    override val stateEvents = stateSubject

    override val savedState get() = state
    /**
     * Publishes only when the updated state differs by equals; before onCreate sets state, the
     * call does nothing.
     */
    override fun updateSavedState(update: (Parcelable) -> Parcelable) {
        state
            ?.let {
                update(it)
                    .takeIf { updated -> updated != it }
                    ?.let { updated ->
                        state = updated
                        stateSubject.onNext(updated)
                    }
            }
    }

    abstract fun restoreState(savedInstanceState: Bundle?, key: String): Parcelable?

    private var state: Parcelable? = null
    private val nextClicks = io.reactivex.rxjava3.subjects.PublishSubject.create<Event>()

    // Screen count captured when the pager is first set up; 0 means not captured yet.
    private var itemCount: Int? = 0

    protected open fun setTitleRes(title: Int) {
        supportActionBar?.setTitle(title)
    }

    override fun handleExit() {
        // Compared by equals, so a state edited back to its default value exits without asking.
        if (state == defaultState) {
            finishWizard()
        } else {
            showExitDialog()
        }
    }

    protected open fun finishWizard() {
        finish()
    }

    override fun isReady(): Boolean {
        // Both branches return true, so onSupportNavigateUp always returns false and this code
        // handles up navigation itself.
        return if (wizardView.pager.currentItem <= 0) {
            handleExit()
            true
        } else {
            goToPreviousScreen()
            true
        }
    }

    protected open fun createWizardView(): WizardView =
        BoundWizardView(
            PagerBinding.inflate(layoutInflater)
        )

    protected open fun showExitDialog() {
        dialogs.addDialogs(
            DialogBuilders.create(createDialogHost())
                .content(exitDialogTitle)
                .onPositive(::onExitConfirmed)
                .show()
        )
    }

    protected open fun updateScreens(screens: List<ScreenFactory>) {
        screenFactories = screens
        wizardView.pager.adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        wizardView = createWizardView().apply {
            setContentView(root)
            setupToolbar(toolbar)
        }

        // With nothing saved under MODEL, the wizard starts from defaultState.
        val restored = restoreState(savedInstanceState, MODEL)
            ?: defaultState
        stateSubject.onNext(restored)
        state = restored

        // Users can't swipe; pages change only through the next and back paths below.
        wizardView.pager.isUserInputEnabled = false
        wizardView.pager.adapter = WizardPagerAdapter(this)
        // Keeps the count from first setup, which goToPreviousScreen uses on page 0 even after
        // updateScreens changes the list.
        if (itemCount == 0) {
            itemCount = wizardView.pager.adapter?.itemCount
        }
        updateProgress(itemCount)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(MODEL, state)
    }

    override fun onStart() {
        super.onStart()
        // throttleFirst passes an event and drops any arriving within 500 ms after it, so a quick
        // double tap advances one page.
        disposables.add(
            nextClicks.throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(::advanceToNextScreen)
        )
    }

    override fun onSupportNavigateUp() = !isReady()

    override fun emitClose() {
        // Goes through nextClicks; a PublishSubject drops the event if onStart has not subscribed
        // yet.
        nextClicks.onNext(Event.INSTANCE)
    }

    private fun goToPreviousScreen() {
        // Clamped at 0, though isReady only calls this when the current item is above 0.
        wizardView.pager.currentItem = max(wizardView.pager.currentItem - 1, 0)

        val count = if (wizardView.pager.currentItem == 0) {
            itemCount
        } else {
            wizardView.pager.adapter?.itemCount
        }
        updateProgress(count)
    }

    private fun advanceToNextScreen(event: Event) {
        wizardView.pager.currentItem = wizardView.pager.currentItem + 1
        updateProgress()
    }

    private fun onExitConfirmed(materialDialog: MaterialDialog, dialogAction: com.afollestad.materialdialogs.DialogAction) {
        finishWizard()
    }

    /**
     * The title is read at the current index, so the list needs currentItem + 1 entries. Progress
     * is the 1-based page as a truncated percent: index 1 of 3 screens gives 2 * 100 / 3 = 66.
     */
    private fun updateProgress(count: Int? = wizardView.pager.adapter?.itemCount) {
        setTitleRes(screenFactories[wizardView.pager.currentItem].titleRes)

        if (count == null) return
        if (wizardView.pager.adapter != null) {
            wizardView.progressBar.progress = (wizardView.pager.currentItem + 1) * 100 / count
        }
    }

    /**
     * Item ids are factory serials, so after updateScreens the adapter keeps or recreates
     * fragments by serial. Each screen therefore needs its own serial.
     */
    private inner class WizardPagerAdapter(activity: WizardActivity) : FragmentStateAdapter(activity) {

        override fun getItemCount(): Int = screenFactories.size

        override fun createFragment(position: Int): Fragment = screenFactories[position].fragment()!!

        override fun getItemId(position: Int) = screenFactories[position].serial

        override fun containsItem(itemId: Long) = screenFactories.any { it.serial == itemId }
    }

    interface WizardView {
        val root: View
        val pager: ViewPager2
        val progressBar: ProgressBar
        val toolbar: Toolbar
    }

    private class BoundWizardView(binding: PagerBinding) : WizardView {
        override val root = binding.root
        override val pager = binding.pager
        override val progressBar = binding.progress
        override val toolbar = binding.toolbar
    }

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and the restoreState call in onCreate.
         */
        private const val MODEL = "model"
    }
}

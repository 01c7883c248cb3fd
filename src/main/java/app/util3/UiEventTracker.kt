/*
 * Adds interaction tracking to UI callbacks and UI setter calls. Each entry point checks
 * ShutdownHooks first, then passes the widget to one of four lazily built trackers (clicks, text
 * changes, checkable widgets, sliders), to InteractionSuppressor, or to FragmentTrackingHelper.
 * All four trackers are built with the single InteractionEventHandler in interactionLogger, which
 * is an InteractionEventLogger by default. The setter wrappers pair tracking with the real
 * platform call. The text, checked and spinner setters record suppression or state before that
 * call; the listener setters report the listener only after it has been installed.
 */
package app.util3

import android.content.DialogInterface
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.config.RuntimeConfig
import app.events.ShutdownHooks
import app.interaction.handler.InteractionEventHandler
import app.interaction.CheckableTracker
import app.interaction.ClickTracker
import app.interaction.SliderTracker
import app.interaction.TextChangeTracker
import app.logging.Logger
import app.outcome.Failed
import app.outcome.Skipped
import app.outcome.Succeeded
import app.interaction.suppress.InteractionSuppressor
import app.interaction.suppress.SuppressionType
import app.ui.capture.FragmentComponent
import app.ui.capture.FragmentStateTracker
import app.ui.capture.FragmentTrackingHelper

/**
 * Static entry points for instrumented UI calls. Tracking failures are reported and swallowed;
 * failures of the wrapped platform call are logged and rethrown.
 */
object UiEventTracker {
    /**
     * Built on first access, with Kotlin's default synchronized lazy, so each tracker is
     * constructed once, with whatever getInteractionLogger returns at that moment.
     */
    private val viewListenerProvider: ClickTracker by lazy { ClickTracker(getInteractionLogger()) }
    private val textListenerProvider: TextChangeTracker by lazy { TextChangeTracker(getInteractionLogger()) }
    private val compoundListenerProvider: CheckableTracker by lazy { CheckableTracker(getInteractionLogger()) }
    private val seekBarListenerProvider: SliderTracker by lazy { SliderTracker(getInteractionLogger()) }

    /**
     * Handler given to every tracker at creation. Because the trackers are lazy, assigning this
     * field would reach only trackers not yet created.
     */
    private var interactionLogger: InteractionEventHandler = InteractionEventLogger()

    @JvmStatic
    fun onViewClick(view: View?) {
        try {
            // After shutdown no tracking runs at all; the bare Skipped, Succeeded and Failed
            // expressions only mark which exit was taken, and the method returns Unit on every
            // path.
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            getViewListenerProvider().trackClick(view)
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            // Any other Throwable from tracking, including an Error, goes to
            // ShutdownHooks.shutdown and is not rethrown, so the caller returns normally.
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    /**
     * Reports through the same trackClick call as onViewClick, so a press and a click look alike
     * to ClickTracker.
     */
    @JvmStatic
    fun onViewPressed(view: View?): Unit {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            getViewListenerProvider().trackClick(view)
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    /**
     * Only the AdapterView and the item view reach trackItemSelected; this hook takes no position
     * or id argument.
     */
    @JvmStatic
    fun onItemClick(adapterView: AdapterView<*>?, view: View?): Unit {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            getViewListenerProvider().trackItemSelected(adapterView, view)
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    @JvmStatic
    fun onDialogClick(dialog: DialogInterface?, i: Int): Unit {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            getViewListenerProvider().trackDialogClick(dialog, i)
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    @JvmStatic
    fun onCheckedChange(compoundButton: CompoundButton?, z: Boolean): Unit {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            getCompoundListenerProvider().trackCheckedChange(compoundButton, z)
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    @JvmStatic
    fun onRadioCheckedChange(radioGroup: RadioGroup?, i: Int): Unit {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            getCompoundListenerProvider().trackRadioCheck(radioGroup, i)
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    /**
     * Drag start and drag stop go to different SliderTracker calls, recordProgress and then
     * trackSeekBarChange. A stop with no earlier start still calls trackSeekBarChange, and what it
     * reports in that case is up to SliderTracker.
     */
    @JvmStatic
    fun onSeekBarStartTracking(seekBar: SeekBar?): Unit {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            getSeekBarListenerProvider().recordProgress(seekBar)
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    @JvmStatic
    fun onSeekBarStopTracking(seekBar: SeekBar?): Unit {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            getSeekBarListenerProvider().trackSeekBarChange(seekBar)
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    /**
     * Called from the lazy initialisers above. It returns the current field reference, so every
     * tracker built from it shares one handler.
     */
    fun getInteractionLogger(): InteractionEventHandler {
        return interactionLogger
    }

    /**
     * The private accessors send every tracker use through one place; the first call to each one
     * triggers that tracker's lazy construction.
     */
    @JvmName("getSeekBarListenerProviderTracker")
    private fun getSeekBarListenerProvider(): SliderTracker {
        return seekBarListenerProvider
    }

    @JvmName("getCompoundListenerProviderTracker")
    private fun getCompoundListenerProvider(): CheckableTracker {
        return compoundListenerProvider
    }

    @JvmName("getTextListenerProviderTracker")
    private fun getTextListenerProvider(): TextChangeTracker {
        return textListenerProvider
    }

    @JvmName("getViewListenerProviderTracker")
    private fun getViewListenerProvider(): ClickTracker {
        return viewListenerProvider
    }

    /**
     * Resets InteractionSuppressor, the state that setTextSafely and setTextResourceSafely write
     * TEXT_CHANGE suppression into, when a session starts.
     */
    @JvmStatic
    fun onSessionStart() {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            InteractionSuppressor.reset()
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    /**
     * Any touched view goes to watchSlider without filtering here, so deciding whether the view is
     * a slider is left to SliderTracker.
     */
    @JvmStatic
    fun onViewTouch(view: View?) {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            getSeekBarListenerProvider().watchSlider(view)
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    /**
     * The span and its host view are both forwarded as given, and either may be null.
     */
    @JvmStatic
    fun onSpanClick(span: ClickableSpan?, view: View?) {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            getViewListenerProvider().trackSpanClick(span, view)
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    /**
     * Unlike the callback hooks, a shutdown or a tracking failure here does not skip the platform
     * call: the text is still assigned below in every case except ThreadDeath.
     */
    @JvmStatic
    public fun setTextSafely(view: TextView?, text: CharSequence?) {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
            } else {
                // Suppression must be requested before the assignment, because setText notifies
                // attached TextWatchers during the call itself; requesting it afterwards would be
                // too late for those callbacks.
                InteractionSuppressor.suppress(SuppressionType.TEXT_CHANGE)
                Succeeded
            }
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
        try {
            // A null view makes !! throw NullPointerException. That exception, like any error from
            // setText, is logged with both arguments and then rethrown to the caller.
            view!!.text = text
        } catch (t: Throwable) {
            Logger.log(
                "User-caused error invoking TextView.setText(CharSequence) for TextView ($view) and CharSequence ($text). Rethrowing exception. Check your code.",
                RuntimeConfig.current().logLevel()
            )
            throw t
        }
    }

    /**
     * Same order as setTextSafely but with a string resource id. An id that does not resolve makes
     * setText throw Resources.NotFoundException, which is logged and rethrown.
     */
    @JvmStatic
    public fun setTextResourceSafely(view: TextView?, resId: Int) {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
            } else {
                InteractionSuppressor.suppress(SuppressionType.TEXT_CHANGE)
                Succeeded
            }
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
        try {
            view!!.setText(resId)
        } catch (t: Throwable) {
            Logger.log(
                "User-caused error invoking TextView.setText(Int) for TextView ($view) and Int ($resId). Rethrowing exception. Check your code.",
                RuntimeConfig.current().logLevel()
            )
            throw t
        }
    }

    @JvmStatic
    public fun setCheckedSafely(
        compoundButton: CompoundButton?,
        isChecked: Boolean
    ) {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
            } else {
                // syncCheckedTag runs before isChecked is assigned, so the tracker already holds
                // the new state when the platform calls OnCheckedChangeListener from inside the
                // setter. Setting true on a button that is already checked fires no platform
                // listener, but syncCheckedTag has still been called.
                getCompoundListenerProvider().syncCheckedTag(compoundButton, isChecked)
                Succeeded
            }
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
        try {
            compoundButton!!.isChecked = isChecked
        } catch (t: Throwable) {
            Logger.log(
                "User-caused error invoking CompoundButton.setChecked(Boolean) for CompoundButton ($compoundButton) and Boolean value ($isChecked). Rethrowing exception. Check your code.",
                RuntimeConfig.current().logLevel()
            )
            throw t
        }
    }

    @JvmStatic
    public fun setOnRadioCheckedChangeListenerSafely(
        radioGroup: RadioGroup?,
        onCheckedChangeListener: RadioGroup.OnCheckedChangeListener?
    ) {
        // Here the platform call comes first. If it throws, the exception leaves before
        // markRadioListener runs, so the tracker only ever sees a listener that was actually
        // installed. A null listener still reaches markRadioListener.
        try {
            radioGroup!!.setOnCheckedChangeListener(onCheckedChangeListener)
        } catch (t: Throwable) {
            Logger.log(
                "User-caused error invoking RadioGroup.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener) for RadioGroup ($radioGroup) and RadioGroup.OnCheckedChangeListener ($onCheckedChangeListener). Rethrowing exception. Check your code.",
                RuntimeConfig.current().logLevel()
            )
            throw t
        }
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            getCompoundListenerProvider().markRadioListener(radioGroup, onCheckedChangeListener)
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    @JvmStatic
    public fun setOnCheckedChangeListenerSafely(
        compoundButton: CompoundButton?,
        onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?
    ) {
        // Same order as the radio variant: install first, then markCheckListener. A null
        // compoundButton fails at !! and never reaches the tracker.
        try {
            compoundButton!!.setOnCheckedChangeListener(onCheckedChangeListener)
        } catch (t: Throwable) {
            Logger.log(
                "User-caused error invoking CompoundButton.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener) for CompoundButton ($compoundButton) and CompoundButton.OnCheckedChangeListener ($onCheckedChangeListener). Rethrowing exception. Check your code.",
                RuntimeConfig.current().logLevel()
            )
            throw t
        }
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            getCompoundListenerProvider().markCheckListener(compoundButton, onCheckedChangeListener)
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    @JvmStatic
    public fun setOnItemSelectedListenerSafely(
        spinner: Spinner?,
        onItemSelectedListener: AdapterView.OnItemSelectedListener?
    ) {
        // Unlike the other listener setters, tracking happens before the platform call, so
        // suppressSpinnerSelection has already run even if the assignment below throws.
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
            } else {
                getViewListenerProvider().suppressSpinnerSelection(spinner)
                Succeeded
            }
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
        try {
            spinner!!.onItemSelectedListener = onItemSelectedListener
        } catch (t: Throwable) {
            Logger.log(
                "User-caused error invoking Spinner.setOnItemSelectedListener(OnItemSelectedListener) for Spinner ($spinner) and OnItemSelectedListener ($onItemSelectedListener). Rethrowing exception. Check your code.",
                RuntimeConfig.current().logLevel()
            )
            throw t
        }
    }

    @JvmStatic
    public fun setOnLongClickListenerSafely(
        view: View?,
        onLongClickListener: View.OnLongClickListener?
    ) {
        try {
            // The listener is installed first; setLongClickTracker then receives the view and the
            // listener, including a null listener.
            view!!.setOnLongClickListener(onLongClickListener)
        } catch (t: Throwable) {
            Logger.log(
                "User-caused error invoking View.setOnLongClickListener(View.OnLongClickListener) for View ($view) and View.OnLongClickListener ($onLongClickListener). Rethrowing exception. Check your code.",
                RuntimeConfig.current().logLevel()
            )
            throw t
        }
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            getViewListenerProvider().setLongClickTracker(view, onLongClickListener)
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    @JvmStatic
    public fun addTextChangedListenerSafely(textView: TextView?, textWatcher: TextWatcher?) {
        try {
            // addTextChangedListener appends rather than replaces, so repeated calls on one
            // TextView add another watcher and call watchTextView each time. Only the TextView is
            // passed to the tracker, not the watcher.
            textView!!.addTextChangedListener(textWatcher)
        } catch (t: Throwable) {
            Logger.log(
                "User-caused error invoking TextView.addTextChangedListener(TextWatcher) for TextView ($textView) and TextWatcher ($textWatcher). Rethrowing exception.Check your code.",
                RuntimeConfig.current().logLevel()
            )
            throw t
        }
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            getTextListenerProvider().watchTextView(textView)
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    @JvmStatic
    public fun trackFragmentEnabled(fragment: Fragment?, isEnabled: Boolean) {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            // isEnabled is never read: every non-null fragment is reported through
            // onFragmentAttachedTo, whether the flag is true or false. A null fragment skips
            // tracking but still exits through Succeeded.
            if (fragment != null) {
                FragmentTrackingHelper.onFragmentAttachedTo(FragmentStateTracker.instance, FragmentComponent(fragment))
            }
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    @JvmStatic
    public fun trackFragmentHidden(fragment: Fragment?, isHidden: Boolean) {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            // isHidden is likewise not consulted, so every non-null fragment goes to
            // onFragmentDetachedFrom.
            if (fragment != null) {
                FragmentTrackingHelper.onFragmentDetachedFrom(FragmentStateTracker.instance, FragmentComponent(fragment))
            }
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    @JvmStatic
    public fun trackFragmentDetached(fragment: Fragment?) {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            if (fragment != null) {
                // This detach hook routes to onFragmentChanged.
                FragmentTrackingHelper.onFragmentChanged(FragmentStateTracker.instance, FragmentComponent(fragment))
            }
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    @JvmStatic
    public fun trackFragmentAttached(fragment: Fragment?) {
        try {
            if (ShutdownHooks.isShutdown()) {
                Skipped
                return
            }
            if (fragment != null) {
                // Each call wraps the fragment in a new FragmentComponent, so repeated calls for
                // one fragment pass a different wrapper object every time.
                FragmentTrackingHelper.trackFragmentView(FragmentStateTracker.instance, FragmentComponent(fragment))
            }
            Succeeded
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
            Failed
        }
    }

    // The same hooks under the names that call sites in the tree use.

    @JvmStatic
    fun trackClick(view: View?) = onViewClick(view)

    /**
     * Like trackClick above, this alias and the next two delegate to onViewClick and share its
     * shutdown check and error handling.
     */
    @JvmStatic
    fun trackViewClick(view: View?) = onViewClick(view)

    @JvmStatic
    fun onViewClicked(view: View?) = onViewClick(view)

    @JvmStatic
    fun onClick(view: View?) = onViewClick(view)

    @JvmStatic
    fun trackSpanClick(span: ClickableSpan?, view: View?) = onSpanClick(span, view)

    @JvmStatic
    fun onCheckedChanged(compoundButton: CompoundButton?, z: Boolean) = onCheckedChange(compoundButton, z)

    /**
     * setText and applyText both go through setTextSafely, so TEXT_CHANGE suppression comes before
     * the platform call for either name.
     */
    @JvmStatic
    fun setText(view: TextView?, text: CharSequence?) = setTextSafely(view, text)

    @JvmStatic
    fun applyText(view: TextView?, text: CharSequence?) = setTextSafely(view, text)

    /**
     * Delegates to setCheckedSafely, so syncCheckedTag still runs before the button's state
     * changes.
     */
    @JvmStatic
    fun setChecked(compoundButton: CompoundButton?, isChecked: Boolean) = setCheckedSafely(compoundButton, isChecked)

    @JvmStatic
    fun setOnCheckedChangeListener(
        compoundButton: CompoundButton?,
        onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?
    ) = setOnCheckedChangeListenerSafely(compoundButton, onCheckedChangeListener)

    @JvmStatic
    fun addTextChangedListener(textView: TextView?, textWatcher: TextWatcher?) =
        addTextChangedListenerSafely(textView, textWatcher)

    /**
     * onStart, onFragmentStart and attach all map to trackFragmentAttached, which reports the
     * fragment through trackFragmentView.
     */
    @JvmStatic
    fun onStart(fragment: Fragment?) = trackFragmentAttached(fragment)

    @JvmStatic
    fun onFragmentStart(fragment: Fragment?) = trackFragmentAttached(fragment)

    @JvmStatic
    fun attach(fragment: Fragment?) = trackFragmentAttached(fragment)
}

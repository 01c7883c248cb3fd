/*
 * Collects the extra answers for a new maintenance request, namely two yes/no card pairs, a time
 * window and entry notes, and returns them to the calling activity as result extras. Taps only
 * call setters on the view model. The cards, footer, notes text and confirm button are redrawn
 * from its observables, which onStart subscribes to. Schedule and notes are edited in other
 * screens through two result launchers, whose results feed back into the view model. onCreateView
 * must run first, because it reads the arguments, builds the card triples and sets the binding
 * that every subscriber uses. Submitting calls finishWithResult, whose keys parseResult reads
 * back.
 */
package com.almedor.resident.fragment.requests.maintenance

import app.result.RequestSchedulingContract.RequestSchedulingBase
import app.result.EditRequestAdditionalDetails
import app.result.ScheduleYourAvailabilityUiState as ScheduleAvailabilityUiState
import app.core.ActionLauncher
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.view.isVisible
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import com.almedor.resident.fragment.BaseWizardFragment
import com.almedor.resident.fragment.requestScheduling.ScheduleAvailabilityFragment
import com.almedor.resident.view.custom.updateStrokeColor
import com.google.android.material.card.MaterialCardView
import app.ui.binding.OptionGridBinding
import analytics.Analytics.AnalyticsEvents
import java.text.DateFormat
import app.ui.helpers.hideKeyboard as hideKeyboardFromFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import resources.Strings
import resources.Titles
import app.util3.UiEventTracker
import app.branding.OptionalValue

class NewMaintenanceRequestAdditionalDetailsFragment : BaseWizardFragment<ModifyTaskDTO>() {

  private val tracker: ActionLauncher by inject()

  /**
   * Both formats come from Koin by qualifier. renderUiState uses the first for the start date and
   * the second for the start and end times.
   */
  private val dateFormat: DateFormat by inject(named("dateWeekdayMonthDayYear"))
  private val timeFormat: DateFormat by inject(named("time"))

  private lateinit var binding: OptionGridBinding

  /**
   * Koin's viewModel() scopes this to the fragment, so its state outlives configuration changes.
   * The onCreateView check relies on that.
   */
  private val viewModel: RequestSchedulingBase by viewModel()

  /**
   * Each Triple holds a card, its radio button and the action that either one runs when tapped.
   * bindCardSelectors sets them in onCreateView, and they must exist before the terms or pets
   * streams emit.
   */
  private lateinit var permissionYesCard: Triple<MaterialCardView, RadioButton, () -> Unit>
  private lateinit var permissionNoCard: Triple<MaterialCardView, RadioButton, () -> Unit>
  private lateinit var petsYesCard: Triple<MaterialCardView, RadioButton, () -> Unit>
  private lateinit var petsNoCard: Triple<MaterialCardView, RadioButton, () -> Unit>

  private fun bindCardSelectors(binding: OptionGridBinding) {
    permissionYesCard = Triple(
      binding.firstCard,
      binding.firstRadio,
      {
        wizardChild.setTerms(true)
      })
    permissionNoCard = Triple(
      binding.secondCard,
      binding.secondRadio,
      {
        wizardChild.setTerms(false)
      })
    petsYesCard = Triple(
      binding.thirdCard,
      binding.thirdRadio,
      {
        wizardChild.setPermission(true)
      })
    petsNoCard = Triple(
      binding.fourthCard,
      binding.fourthRadio,
      {
        wizardChild.setPermission(false)
      })
    // Inside this loop `binding` is the triple, not the view binding. The card and its radio run
    // the same action, and the action only updates the view model. The check mark and stroke come
    // back through the observables subscribed in onStart.
    listOf(permissionYesCard, permissionNoCard, petsYesCard, petsNoCard).forEach { binding ->
      listOf(binding.first, binding.second).forEach {
        it.setOnClickListener { view ->
          UiEventTracker.onViewClick(view)
          binding.third.invoke()
        }
      }
    }

    // Logs the scheduling event, then opens the availability screen with the current slot and
    // anytime flag. Its result arrives in onScheduleResult.
    binding.footerSubtitle.setOnClickListener { view ->
      UiEventTracker.onViewClick(view)
      getCallbacks()?.launchAction(AnalyticsEvents.schedulingEvent().build())
      val ctx = context ?: return@setOnClickListener
      scheduleLauncher.launch(
        ScheduleAvailabilityFragment.createIntent(
          ctx,
          // Falls back to 1 when the task has no id yet
          wizardChild.getView()?.savedState?.subCategoryId ?: 1L,
          wizardChild.getSelectedTimeSlot(),
          noTimesWork = wizardChild.getAnytimeSelected()
        )
      )
    }
    // Visible only when enableEditButton is set. It opens the same screen with the same arguments
    // as the subtitle.
    binding.trailingIcon.setOnClickListener { view ->
      UiEventTracker.onViewClick(view)
      getCallbacks()?.launchAction(AnalyticsEvents.schedulingEvent().build())
      val ctx = context ?: return@setOnClickListener
      scheduleLauncher.launch(
        ScheduleAvailabilityFragment.createIntent(
          ctx,
          wizardChild.getView()?.savedState?.subCategoryId ?: 1L,
          wizardChild.getSelectedTimeSlot(),
          noTimesWork = wizardChild.getAnytimeSelected()
        )
      )
    }

    // Opens the notes editor prefilled with the current notes. The edited text comes back through
    // onEntryNotesResult.
    binding.noteText.setOnClickListener { view ->
      UiEventTracker.onViewClick(view)
      val ctx = context ?: return@setOnClickListener
      entryNotesLauncher.launch(
        NewMaintenanceRequestEntryNotesFragment.createIntent(
          ctx,
          wizardChild.getNotes())
      )
    }
    // getSubmitEnabledObservable sets whether this button is enabled. The view model's submit
    // stream, not this click, leads to finishWithResult.
    binding.confirmButton.setOnClickListener { view ->
      UiEventTracker.onViewClick(view)
      wizardChild.onSubmit()
    }
  }

  /**
   * GONE removes the options from the layout, so the space they took is freed.
   */
  private fun collapseBinding(isVisible: Boolean) {
    binding.optionsLayout.visibility = when (isVisible) {
      true -> View.VISIBLE
      false -> View.GONE
    }
  }

  /**
   * When the footer is hidden this returns at once, so the other views keep whatever was last set.
   * The text is cleared first, so when neither branch below applies, no stale window is left.
   * Footer example: showNoTimesAvailable with slotsCount 0 shows only bottomLayout.
   * showNoTimesAvailable false with slotsCount 3 shows only contentLayout. A null slotsCount hides
   * both.
   */
  private fun renderUiState(uiState: ScheduleAvailabilityUiState) {
    binding.footerLayout.isVisible = uiState.isVisible
    if (!uiState.isVisible) return
    binding.footerSubtitle.isEnabled = uiState.isScheduleEnabled
    binding.footerSubtitle.hint = uiState.subheaderHintResId?.let { getString(it) }
    UiEventTracker.setTextSafely(binding.footerSubtitle, null)
    // The template receives three values: the start date, the start time and the end time. The
    // start and end of a window are expected on the same day.
    if (uiState.startTime != null && uiState.endTime != null) {
      UiEventTracker.setTextSafely(binding.footerSubtitle,
        java.lang.String.format(
          getString(Strings.timeWindowTemplate),
          (uiState.startTime)?.let { date -> dateFormat.format(date) },
          (uiState.startTime)?.let { date -> timeFormat.format(date) },
          (uiState.endTime)?.let { date -> timeFormat.format(date) }
        )
      )
    } else if (uiState.subheaderTextResId != null) {
      UiEventTracker.setTextSafely(binding.footerSubtitle, getString(uiState.subheaderTextResId))
    }

    binding.leadingIcon.isVisible = uiState.subheaderDrawableResId != null
    uiState.subheaderDrawableResId?.let {
      // Capping the icon height at one text line of the title keeps the icon from growing taller
      // than the text beside it.
      binding.leadingIcon.maxHeight = binding.footerTitle.lineHeight
      binding.leadingIcon.setImageResource(it)
    }

    binding.trailingIcon.isVisible = uiState.enableEditButton

    val slotsCount = uiState.slotsCount
    binding.bottomLayout.isVisible = uiState.showNoTimesAvailable && slotsCount != null && slotsCount == 0
    binding.contentLayout.isVisible = !uiState.showNoTimesAvailable && uiState.slotsCount != null
    binding.bottomLayout.isClickable = !uiState.showNoTimesAvailable
  }

  /**
   * setLoading(true) marks the arguments as read, which is the flag onCreateView checks. Each key
   * is applied only when present, so missing answers keep the view model's values. A false
   * no-times-work flag does nothing, because it never clears an anytime choice.
   */
  private fun readArguments() {
    val arg = arguments ?: return
    // Arguments come only with createIntent: the step stands alone and hands its answers back.
    wizardChild.setLoading(true)
    if (arg.containsKey(EXTRA_PERMISSION_TO_ENTER)) {
      wizardChild.setTerms(arg.getBoolean(EXTRA_PERMISSION_TO_ENTER))
    }
    if (arg.containsKey(EXTRA_NO_TIMES_WORK) && arg.getBoolean(EXTRA_NO_TIMES_WORK)) {
      wizardChild.selectAnytime()
    }
    if (arg.containsKey(EXTRA_SCHEDULE_AVAILABILITY)) {
      // API 33 and later use the typed getParcelable overload. Older releases fall back to the
      // untyped call.
      val t = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arg.getParcelable(
        EXTRA_SCHEDULE_AVAILABILITY, ResidentScheduledTimeSlotDTO::class.java
      ) else arg.getParcelable<ResidentScheduledTimeSlotDTO>(
        EXTRA_SCHEDULE_AVAILABILITY
      )
      if (t != null) {
        wizardChild.selectTimeSlot(t)
      }
    }
    if (arg.containsKey(EXTRA_HAS_PETS)) {
      wizardChild.setPermission(arg.getBoolean(EXTRA_HAS_PETS))
    }
    arg.getString(EXTRA_ENTRY_NOTES)?.let {
      wizardChild.setNotes(it)
    }
  }

  /**
   * The first three streams copy saved task state into the view model. Wrapping hasPets in
   * OptionalValue lets a null pass through and clear both pets cards. A null entryNotes becomes an
   * empty string.
   */
  override fun onStart() {
    UiEventTracker.trackFragmentAttached(this)
    super.onStart()
    wizardChild.getView()?.let { state ->
      disposables().add(
        state.stateEvents.filter { it.hasPermissionToEnter != null }
          .map { it.hasPermissionToEnter!! }.subscribe {
            if (it != null) wizardChild.setTerms(it)
          },
        state.stateEvents.map { OptionalValue(it.hasPets) }.subscribe {
          wizardChild.setPermission(it.value)
        },
        state.stateEvents.map { it.entryNotes.orEmpty() }.subscribe {
          wizardChild.setNotes(it)
        })

      wizardChild.onRefresh()
    }
    // These subscriptions drive every visual update: the card selection, footer, options
    // visibility, notes text, confirm state and the final result.
    disposables().add(wizardChild.getTermsObservable().subscribe(::onPermissionToEnterChanged),
      wizardChild.getStateObservable().subscribe(::renderUiState),
      wizardChild.getEnabledObservable().subscribe(::collapseBinding),
      wizardChild.getPermissionObservable().subscribe(::onPetsChanged),
      wizardChild.getNotesObservable().subscribe {
        UiEventTracker.setTextSafely(binding.noteText, it)
      },
      wizardChild.getSubmitEnabledObservable().subscribe {
        binding.confirmButton.isEnabled = it
      },
      wizardChild.getSubmitObservable().subscribe {
        finishWithResult(
          it.permissionToEnter,
          it.requestedTime,
          it.hasPets,
          it.entryNotes
        )
      })
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ) = OptionGridBinding.inflate(inflater, container, false).let {
    // Arguments are applied before the card triples exist. The card visuals are only updated once
    // onStart subscribes to the change streams.
    // Only a view model that has not read them yet takes the arguments: one kept across a
    // recreation holds the user's edits, and one made anew after the process ended needs them.
    if (!wizardChild.isLoading()) {
      readArguments()
    }
    // The triples and listeners are built here, before onStart, because the terms and pets
    // subscribers look up these triples.
    bindCardSelectors(it)
    // The field is assigned only after the listeners are bound. renderUiState and the notes
    // subscriber read it, so they need onCreateView to have run.
    binding = it
    return@let binding.root
  }

  /**
   * true selects the Yes card and clears the No card, and false does the reverse, so exactly one
   * card of the pair stays checked.
   */
  private fun onPermissionToEnterChanged(selected: Boolean) {
    when (selected) {
      true -> updateCardSelection(permissionYesCard, permissionNoCard)
      false -> updateCardSelection(permissionNoCard, permissionYesCard)
    }
  }

  private fun updateCardSelection(
    selected: Triple<MaterialCardView, RadioButton, () -> Unit>,
    unselected: Triple<MaterialCardView, RadioButton, () -> Unit>
  ) {
    applyCardState(selected, true)
    applyCardState(unselected, false)
  }

  /**
   * The card stroke and the radio check are set together, so a card and its button never disagree.
   */
  private fun applyCardState(
    card: Triple<MaterialCardView, RadioButton, () -> Unit>,
    isSelected: Boolean
  ) {
    card.first.updateStrokeColor(isSelected)
    UiEventTracker.setCheckedSafely(card.second, isSelected)
  }

  /**
   * Hides any open keyboard and logs the screen under a fixed name each time the step is shown.
   */
  override fun onShown() {
    hideKeyboardFromFragment()
    tracker.launchFragment(this@NewMaintenanceRequestAdditionalDetailsFragment, "Create request - More details")
  }

  override val wizardChild: RequestSchedulingBase
    get() = viewModel

  /**
   * A cancelled or empty result parses to null and leaves the notes unchanged.
   */
  private fun onEntryNotesResult(result: ActivityResult) {
    val edit = NewMaintenanceRequestEntryNotesFragment.parseResult(result.resultCode, result.data) ?: return
    wizardChild.setNotes(edit)
  }

  /**
   * Both launchers are registered in property initializers, because the Activity Result API
   * requires registration before the fragment is created.
   */
  private val scheduleLauncher: ActivityResultLauncher<Intent> =
    registerForActivityResult(StartActivityForResult(), ::onScheduleResult)

  private val entryNotesLauncher: ActivityResultLauncher<Intent> =
    registerForActivityResult(StartActivityForResult(), ::onEntryNotesResult)

  /**
   * A null value, meaning unanswered, clears both pets cards instead of picking one.
   */
  private fun onPetsChanged(selected: OptionalValue<Boolean>) {
    when (selected.value) {
      true -> updateCardSelection(petsYesCard, petsNoCard)
      false -> updateCardSelection(petsNoCard, petsYesCard)
      else -> listOf(petsYesCard, petsNoCard).forEach {
        applyCardState(it, false)
      }
    }
  }

  /**
   * The booleans are added only when non-null, so parseResult can use containsKey to tell
   * "unanswered" from false. The slot and notes are always added, even when null. The anytime flag
   * is read from the view model. Returns null, and sends no result, when the fragment has no
   * activity.
   */
  private fun finishWithResult(
    permissionToEnter: Boolean?,
    requestTime: ResidentScheduledTimeSlotDTO?,
    hasPets: Boolean?,
    entryNotes: String?
  ): androidx.fragment.app.FragmentActivity? {
    val activity = activity ?: return null
    val intent = Intent()
    if (permissionToEnter != null) {
      intent.putExtra(EXTRA_PERMISSION_TO_ENTER, permissionToEnter)
    }
    intent.putExtra(EXTRA_SCHEDULE_AVAILABILITY, requestTime)
    wizardChild.getAnytimeSelected()?.let { intent.putExtra(EXTRA_NO_TIMES_WORK, it) }
    if (hasPets != null) {
      intent.putExtra(EXTRA_HAS_PETS, hasPets)
    }
    intent.putExtra(EXTRA_ENTRY_NOTES, entryNotes)
    activity.setResult(Activity.RESULT_OK, intent)
    activity.finish()
    return activity
  }

  /**
   * An anytime choice (second == true) takes precedence over any returned slot. If neither is set,
   * nothing changes.
   */
  private fun onScheduleResult(result: ActivityResult) {
    val pair = ScheduleAvailabilityFragment.parseResult(result.resultCode, result.data)
      ?: return
    val requestTime = pair.first
    if (pair.second == true) {
      wizardChild.selectAnytime()
    } else if (requestTime != null) {
      wizardChild.selectTimeSlot(requestTime)
    }
  }

  /**
   * These functions call the private handlers directly, so code in the same module can drive the
   * view without the streams.
   */
  companion object {
    internal fun forwardPermissionSelection(fragment: NewMaintenanceRequestAdditionalDetailsFragment, selected: Boolean) = fragment.onPermissionToEnterChanged(selected)
    internal fun forwardUiState(fragment: NewMaintenanceRequestAdditionalDetailsFragment, uiState: ScheduleAvailabilityUiState) = fragment.renderUiState(uiState)
    internal fun forwardBindingVisibility(fragment: NewMaintenanceRequestAdditionalDetailsFragment, isVisible: Boolean) = fragment.collapseBinding(isVisible)
    /**
     * The cast is unchecked, so callers must pass an OptionalValue that holds a Boolean or null.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun forwardPetsResult(fragment: NewMaintenanceRequestAdditionalDetailsFragment, selected: OptionalValue<*>) = fragment.onPetsChanged(selected as OptionalValue<Boolean>)
    /**
     * The arguments Bundle and the result Intent use the same keys, so input and output line up.
     */
    private const val EXTRA_PERMISSION_TO_ENTER = "permissionToEnter"
    private const val EXTRA_NO_TIMES_WORK = "noTimesWork"
    private const val EXTRA_SCHEDULE_AVAILABILITY = "scheduleAvailability"
    private const val EXTRA_HAS_PETS = "hasPets"
    private const val EXTRA_ENTRY_NOTES = "entryNotes"
    /**
     * Null answers and blank notes are left out, so readArguments skips them. For example, notes
     * of "  " are never stored, and the view model keeps its own value.
     */
    fun createIntent(
      context: Context,
      permissionToEnter: Boolean?,
      noTimesWork: Boolean?,
      requestTime: ResidentScheduledTimeSlotDTO?,
      hasPets: Boolean?,
      entryNotes: String,
    ): Intent = FragmentActivity.createIntent(
      context,
      NewMaintenanceRequestAdditionalDetailsFragment::class.java.name,
      title = context.getString(Titles.newMaintenanceRequest),
      fragmentArgs = Bundle().also {
        if (permissionToEnter != null) {
          it.putBoolean(EXTRA_PERMISSION_TO_ENTER, permissionToEnter)
        }
        if (noTimesWork != null) {
          it.putBoolean(EXTRA_NO_TIMES_WORK, noTimesWork)
        }
        if (requestTime != null) {
          it.putParcelable(EXTRA_SCHEDULE_AVAILABILITY, requestTime)
        }
        if (hasPets != null) {
          it.putBoolean(EXTRA_HAS_PETS, hasPets)
        }
        if (entryNotes.isNotBlank()) {
          it.putString(EXTRA_ENTRY_NOTES, entryNotes)
        }
      }
    )

    /**
     * Any code other than RESULT_OK gives null. containsKey keeps absent answers null: a result
     * without hasPets gives hasPets = null, not false, and the default of false is never used.
     */
    fun parseResult(resultCode: Int, data: Intent?) = if(resultCode == Activity.RESULT_OK) {
      EditRequestAdditionalDetails(
        permissionToEnter = data?.extras?.let {
          if(it.containsKey(EXTRA_PERMISSION_TO_ENTER)) data.getBooleanExtra(EXTRA_PERMISSION_TO_ENTER, false) else null
        },
        noTimesWork = data?.extras?.let {
          if(it.containsKey(EXTRA_NO_TIMES_WORK)) data.getBooleanExtra(EXTRA_NO_TIMES_WORK, false) else null
        },
        requestedTime = if(data?.extras?.containsKey(EXTRA_SCHEDULE_AVAILABILITY) == true) @Suppress("DEPRECATION") data.getParcelableExtra<ResidentScheduledTimeSlotDTO>(EXTRA_SCHEDULE_AVAILABILITY) else null,
        hasPets = data?.extras?.let {
          if(it.containsKey(EXTRA_HAS_PETS)) data.getBooleanExtra(EXTRA_HAS_PETS, false) else null
        },
        entryNotes = data?.getStringExtra(EXTRA_ENTRY_NOTES)
      )
    } else null
  }
}

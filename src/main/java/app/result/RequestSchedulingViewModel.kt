/*
 * Drives the scheduling step of a request, which covers the entry terms answer, a time slot or
 * "anytime", a permission answer saved as hasPets, and entry notes. Each setter updates private
 * fields, mirrors the choice into the view's saved ModifyTaskDTO through updateSavedState, and
 * pushes a value into a subject that the UI observes. Every change rebuilds the UI state by copy
 * and publishes it on stateSubject, and updateSubmitEnabled then recomputes the submit flag. Slot
 * lists come from ScheduledTimeSlotApi for the saved subcategory, and the list size drives the
 * empty and no-times-available state. Scheduling settings are read again from storage on every
 * check.
 */
package app.result

import app.api.ScheduledTimeSlotApi
import app.branding.OptionalValue
import app.core.FeatureFlagManager2
import app.presenter.base.Pausable
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.session2.MaintenanceSettingsStorage
import app.store.BaseListener
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

internal class RequestSchedulingViewModel(
    mRequestSchedulingModel: ScheduledTimeSlotApi,
    mMaintenanceSettingsStorage: MaintenanceSettingsStorage,
    mFeatureFlagManager: FeatureFlagManager2,
) : RequestSchedulingContract.RequestSchedulingBase() {

    private var loading: Boolean = false
    private var view: BaseListener<ModifyTaskDTO>? = null
    /**
     * Null until setTerms is first called; true and false select different submit rules and
     * visibility.
     */
    private var termsAccepted: Boolean? = null
    /**
     * Has three states: true after selectAnytime, false after selectTimeSlot, and null when
     * cleared by an empty slot list or by declined terms without always-allowed selection.
     */
    private var anytimeSelected: Boolean? = null
    private var selectedTimeSlot: ResidentScheduledTimeSlotDTO? = null
    private val requestSchedulingModel: ScheduledTimeSlotApi = mRequestSchedulingModel
    private val maintenanceSettingsStorage: MaintenanceSettingsStorage = mMaintenanceSettingsStorage
    private val featureFlagManager: FeatureFlagManager2 = mFeatureFlagManager

    override fun setView(listener: BaseListener<ModifyTaskDTO>?) {
        this.view = listener
    }

    override fun getView(): BaseListener<ModifyTaskDTO>? {
        return this.view
    }

    private val termsSubject = BehaviorSubject.create<Boolean>()
    private val stateSubject = BehaviorSubject.create<ScheduleYourAvailabilityUiState>()
    private val enabledSubject = BehaviorSubject.create<Boolean>()
    private val permissionSubject = BehaviorSubject.create<OptionalValue<Boolean>>()
    private val notesSubject = BehaviorSubject.create<String>()
    private val submitEnabledSubject = BehaviorSubject.create<Boolean>()
    /**
     * Submit events go through a PublishSubject, so they reach only current subscribers and are
     * not replayed, unlike the BehaviorSubjects above, which replay their latest value.
     */
    private val submitSubject = PublishSubject.create<EditRequestAdditionalDetails>()
    private val termsObservable = observeState(termsSubject)
    private val stateObservable = observeState(stateSubject)
    private val enabledObservable = observeState(enabledSubject)
    private val permissionObservable = observeState(permissionSubject)
    private val submitEnabledObservable = observeState(submitEnabledSubject)
    private val notesObservable = observeState(notesSubject)
    private val submitObservable = observeEvents(submitSubject)
    /**
     * Null means unanswered. Submit enabling only checks for non-null, so an answer of false still
     * counts as answered.
     */
    private var permissionGranted: Boolean? = null
    private var state = ScheduleYourAvailabilityUiState()

    /**
     * termsAccepted is still null here, so isVisible is true only when scheduling is enabled and
     * time selection is always allowed. The state is not emitted here, and nothing changes when
     * settings are absent.
     */
    init {
        val settings = maintenanceSettingsStorage.getMaintenanceSettings()

        settings?.let {
            state = state.copy(
                isVisible = shouldShowTimes(termsAccepted),
                isScheduleEnabled = settings.residentSchedulingEnabled
            )
        }
    }

    override fun getStateObservable(): Observable<ScheduleYourAvailabilityUiState> {
        return stateObservable
    }

    /**
     * Terms true with scheduling on needs a permission answer and a time slot. Terms true with
     * scheduling off needs only the answer. Terms false with scheduling on needs a time slot.
     * Terms false with scheduling off is always enabled. No terms answer disables submit. Example:
     * terms false, scheduling on and anytime chosen gives true.
     */
    private fun updateSubmitEnabled() {
        if (termsAccepted == true) {
            if (isScheduleEnabled()) {
                submitEnabledSubject.onNext(permissionGranted != null && hasTimeSlot())
            } else {
                submitEnabledSubject.onNext(permissionGranted != null)
            }
        } else if (termsAccepted == false) {
            if (isScheduleEnabled()) {
                submitEnabledSubject.onNext(hasTimeSlot())
            } else {
                submitEnabledSubject.onNext(true)
            }
        } else {
            submitEnabledSubject.onNext(false)
        }
    }

    override fun getEnabledObservable(): Observable<Boolean> {
        return enabledObservable
    }

    override fun getAnytimeSelected(): Boolean? {
        return anytimeSelected
    }

    /**
     * A repeated count returns early. Because slots starts at 0, an empty list arriving first also
     * returns here without touching state.
     */
    private fun onSlotCountChanged(count: Int) {
        if (count == slots) return
        slots = count
        val empty = slots == 0
        // With no slots left, any earlier choice is dropped both locally and in the saved DTO.
        if (empty) {
            selectedTimeSlot = null
            anytimeSelected = null
            view?.updateSavedState {
                it.copy(
                    noTimesWork = null,
                    requestedTime = null
                )
            }
        }
        state = state.copy(
            enableEditButton = hasTimeSlot(),
            slotsCount = count,
            showNoTimesAvailable = empty
        )

        // The state is published only once terms are answered, but the updated copy is kept so
        // that setTerms publishes it later.
        if (termsAccepted != null) stateSubject.onNext(state)
        updateSubmitEnabled()
    }

    /**
     * True for anytime, for an empty slot list, or for a chosen slot with both ends set. For
     * example, a slot with a startTime but a null endTime counts as no slot.
     */
    private fun hasTimeSlot() = anytimeSelected == true || slots == 0 ||
            (selectedTimeSlot?.startTime != null &&
                    selectedTimeSlot?.endTime != null)

    /**
     * Both the section-visibility flag and the scheduling flag must be true; missing settings mean
     * disabled.
     */
    private fun isScheduleEnabled(): Boolean {
        val settings = maintenanceSettingsStorage.getMaintenanceSettings()
        return settings?.canViewRequestSchedulingSection == true
                && settings.residentSchedulingEnabled == true
    }

    /**
     * Choosing a concrete slot turns anytime off and clears the subheader text while setting the
     * selected-time icon.
     */
    override fun selectTimeSlot(requestedTime: ResidentScheduledTimeSlotDTO) {
        anytimeSelected = false
        selectedTimeSlot = requestedTime
        state = state.copy(
            subheaderTextResId = null,
            subheaderDrawableResId = DrawableIds.timeSelectedIcon,
            startTime = requestedTime.startTime,
            endTime = requestedTime.endTime,
            enableEditButton = true,
            slotsCount = slots,
            showNoTimesAvailable = slots == 0
        )
        stateSubject.onNext(state)
        view?.updateSavedState {
            it.copy(
                noTimesWork = anytimeSelected,
                requestedTime = requestedTime
            )
        }
        updateSubmitEnabled()
    }

    override fun onRefresh() {
        // Slots are fetched only when scheduling is enabled.
        if (isScheduleEnabled()) {
            if (subscribeToSlots())
                lastSlots?.stop()
        }
    }

    private var slots: Int = 0

    // Subscribes only when the model hands out a different slot source than the current one.
    private fun subscribeToSlots(): Boolean {
        // The subcategory comes from the saved DTO, falling back to 1 when none is saved. Each
        // emitted list replaces data before its size is handled, and the subscription is added to
        // disposables.
        val id = view?.savedState?.subCategoryId ?: 1L
        var slots = requestSchedulingModel.getTimeSlot(id)
        return if (slots != this.lastSlots) {
            disposables.add(slots.pause().subscribe { list -> list as List<ResidentScheduledTimeSlotDTO>
                data = list
                onSlotCountChanged(list.size)
            })
            this.lastSlots = slots
            true
        } else {
            false
        }
    }

    /**
     * Times are shown only when scheduling is enabled and either selection is always allowed or
     * the terms were declined. For example, terms true with the always-allow flag unset hides
     * them.
     */
    private fun shouldShowTimes(
        terms: Boolean?
    ) = run {
        val settings = maintenanceSettingsStorage.getMaintenanceSettings()
        isScheduleEnabled() && (settings?.residentSchedulingAlwaysAllowTimeSelection == true || terms == false)
    }

    private var lastSlots: Pausable? = null
    override fun setTerms(terms: Boolean) {
        // Repeating the current answer does nothing, so saved state and subjects are not emitted
        // again.
        if (termsAccepted == terms) return
        termsAccepted = terms

        view?.updateSavedState {
            it.copy(hasPermissionToEnter = termsAccepted)
        }

        // terms is non-null, so this block runs on every real change, and "this" refers to the new
        // answer.
        termsAccepted?.apply {
            termsSubject.onNext(this)

            val settings = maintenanceSettingsStorage.getMaintenanceSettings()
            // Without entry permission the chosen time is kept only when time selection is always allowed.
            if (!this && settings?.residentSchedulingAlwaysAllowTimeSelection != true) {
                selectedTimeSlot = null
                anytimeSelected = null
            }
            // Only an explicit false counts as disabled; absent settings leave disabled as false.
            val disabled = settings?.residentSchedulingEnabled == false

            // Subheader text is the anytime text when anytime is chosen and scheduling is not
            // disabled, the disabled text when disabled, and otherwise none. The icon is the
            // disabled icon first, then the selected icon for a complete slot or for anytime.
            state = state.copy(
                isVisible = shouldShowTimes(this),
                subheaderHintResId = ResourceIds.scheduleAvailabilityHint,
                subheaderTextResId = if (anytimeSelected == true && !disabled) {
                    ResourceIds.anytimeSelectedText
                } else if (disabled) {
                    ResourceIds.schedulingDisabledText
                } else {
                    null
                },
                subheaderDrawableResId = if (disabled) {
                    DrawableIds.schedulingDisabledIcon
                } else if (selectedTimeSlot?.startTime != null && selectedTimeSlot?.endTime != null || anytimeSelected == true) {
                    DrawableIds.timeSelectedIcon
                } else null,
                startTime = selectedTimeSlot?.startTime,
                endTime = selectedTimeSlot?.endTime,
                enableEditButton = selectedTimeSlot?.startTime != null && selectedTimeSlot?.endTime != null || anytimeSelected == true,
                slotsCount = slots,
                showNoTimesAvailable = slots == 0
            )

            stateSubject.onNext(state)

            enabledSubject.onNext(this)
        }

        // Accepting writes the current choice to the saved DTO. Declining also resets the
        // permission answer and the notes, so the saved hasPets and entryNotes are cleared as
        // well.
        if (termsAccepted == true) {
            view?.updateSavedState {
                it.copy(
                    noTimesWork = anytimeSelected,
                    requestedTime = selectedTimeSlot
                )
            }
            updateSubmitEnabled()
        } else if (termsAccepted == false) {
            permissionGranted = null
            setNotes("")
            view?.updateSavedState {
                it.copy(
                    hasPets = permissionGranted,
                    noTimesWork = anytimeSelected,
                    requestedTime = selectedTimeSlot
                )
            }
            updateSubmitEnabled()
        }
    }

    private var notes: String = ""

    override fun getNotesObservable(): Observable<String> {
        return notesObservable
    }

    override fun setNotes(value: String) {
        notes = value
        // The saved state is updated before emitting, so observers reading the DTO see the new
        // notes.
        view?.updateSavedState {
            it.copy(
                entryNotes = notes
            )
        }
        notesSubject.onNext(notes)
    }

    override fun getSelectedTimeSlot(): ResidentScheduledTimeSlotDTO? {
        return selectedTimeSlot
    }

    override fun selectAnytime() {
        // Anytime and a concrete slot are exclusive, so the slot and its times are cleared.
        anytimeSelected = true
        selectedTimeSlot = null

        state = state.copy(
            subheaderTextResId = ResourceIds.anytimeSelectedText,
            subheaderDrawableResId = DrawableIds.timeSelectedIcon,
            startTime = null,
            endTime = null,
            enableEditButton = true,
            slotsCount = slots,
            showNoTimesAvailable = slots == 0
        )
        stateSubject.onNext(state)
        view?.updateSavedState {
            it.copy(
                noTimesWork = anytimeSelected,
                requestedTime = selectedTimeSlot
            )
        }
        updateSubmitEnabled()
    }

    override fun getTermsObservable(): Observable<Boolean> {
        return termsObservable
    }

    override fun getSlots(): List<ResidentScheduledTimeSlotDTO> {
        return data
    }

    override fun getPermissionObservable(): Observable<OptionalValue<Boolean>> {
        return permissionObservable
    }

    override fun getNotes(): String {
        return notes
    }

    override fun setPermission(permission: Boolean?) {
        permissionGranted = permission
        view?.updateSavedState {
            it.copy(
                hasPets = permissionGranted
            )
        }
        // The answer is wrapped in OptionalValue so a null answer can still pass through the
        // subject, since RxJava 3 subjects cannot carry null items.
        permissionSubject.onNext(OptionalValue(permissionGranted))
        updateSubmitEnabled()
    }

    override fun isLoading(): Boolean {
        return loading
    }

    override fun getSubmitObservable(): Observable<EditRequestAdditionalDetails> {
        return submitObservable
    }

    override fun onSubmit() {
        if (isLoading())
            submitSubject.onNext(
                EditRequestAdditionalDetails(
                    termsAccepted,
                    anytimeSelected,
                    selectedTimeSlot,
                    permissionGranted,
                    notes
                )
            )
        else view?.emitClose()
    }

    override fun setLoading(value: Boolean) {
        loading = value
    }

    override fun getSubmitEnabledObservable(): Observable<Boolean> {
        return submitEnabledObservable
    }

    /**
     * Holds the latest slot list from subscribeToSlots; it stays empty until the first emission.
     */
    private var data: List<ResidentScheduledTimeSlotDTO> = emptyList()
}

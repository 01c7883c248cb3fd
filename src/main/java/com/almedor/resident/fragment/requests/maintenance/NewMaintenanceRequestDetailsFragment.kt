/*
 * Connects the maintenance form's inputs to wizardChild and shows wizardChild's state in the bound
 * views. Two end-icon buttons open sub-screens for a subcategory and for scheduling details. Their
 * results are copied into wizardChild, as are state events from the wizard host in onStart.
 * wizardChild's step streams then push values back into the views, so wizardChild is the shared
 * state between every input and the display. All subscriptions are collected in viewStore.
 */
package com.almedor.resident.fragment.requests.maintenance

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.almedor.resident.data.LookupDTO
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import com.almedor.resident.fragment.requests.BaseNewRequestDetailsFragment
import databinding.FragmentNewRequestDetailsBinding as FilterFormBinding
import app.store.BaseListener
import com.almedor.resident.data.ModifyTaskDTO
import app.display.ScheduleFormatter
import app.ui.helpers.hideKeyboard
import tracking.trackFragmentAttached as notifyStarted
import tracking.setTextSafely
import app.branding.OptionalValue
import app.epoxy.setEndIconClickListener
import app.epoxy.visibilityMap as visibilityByState

class NewMaintenanceRequestDetailsFragment : BaseNewRequestDetailsFragment() {

    /**
     * A null from getSelectedSubcategory leaves the current category unchanged.
     */
    private val subcategoryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        NewMaintenanceRequestSubcategoryFragment.getSelectedSubcategory(result.resultCode, result.data)
            ?.let { wizardChild.category = it }
    }

    /**
     * Copies each field of the parsed result into wizardChild. A null parse result changes
     * nothing.
     */
    private val additionalDetailsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        NewMaintenanceRequestAdditionalDetailsFragment.parseResult(result.resultCode, result.data)?.let { result ->
            wizardChild.setRemind(result.permissionToEnter)
            wizardChild.setAllDay(result.hasPets)
            wizardChild.setConfirmed(result.noTimesWork)
            wizardChild.timeSlot = result.requestedTime
            // entryNotes is applied only when non-null, so a null result keeps the earlier value.
            result.entryNotes?.let {
                wizardChild.setContactPhone(it)
            }
        }
    }

    /**
     * The base listeners are set up first; the two end-icon listeners below are added on top of
     * them.
     */
    override fun setupFieldListeners(binding: FilterFormBinding) {
        super.setupFieldListeners(binding)

        binding.requestSubcategory.setEndIconClickListener(binding.requestSubcategoryTextLayout) { view ->
            hideKeyboard()
            // With no context, as when the fragment is detached, nothing is launched and the click
            // is ignored.
            context?.let {
                subcategoryLauncher.launch(
                    NewMaintenanceRequestSubcategoryFragment.createIntent(
                        it,
                        wizardChild.category,
                    )
                )
            }
        }

        binding.requestScheduling.setEndIconClickListener(binding.requestSchedulingTextLayout) { view ->
            hideKeyboard()
            context?.let {
                // The intent carries the current wizardChild values, so the sub-screen receives
                // the state that is already set.
                additionalDetailsLauncher.launch(
                    NewMaintenanceRequestAdditionalDetailsFragment.createIntent(
                        it,
                        wizardChild.remindFlag,
                        wizardChild.isConfirmed,
                        wizardChild.timeSlot,
                        wizardChild.isAllDay,
                        wizardChild.label
                    )
                )
            }
        }
    }

    override fun setupLayout(binding: FilterFormBinding) {
        binding.secondRowLayout.isVisible = true
        // getValue throws NoSuchElementException if visibilityByState has no entry for the current
        // isValid value.
        binding.rowLayout.visibility = visibilityByState.getValue(wizardChild.isValid)
    }

    override fun onStart() {
        notifyStarted()
        super.onStart()
        // A null host skips all host subscriptions, but a non-null host of another type fails the
        // cast. The first four streams drop events whose field is null, so a null never clears
        // those values. hasPets and entryNotes are forwarded on every event, null included.
        @Suppress("UNCHECKED_CAST")
        (wizardChild.getWizardHost() as BaseListener<ModifyTaskDTO>?)?.let { wizardHost ->
            viewStore.add(
                wizardHost.stateEvents
                    .filter { it.subCategoryId != null }
                    .map {
                        // The filter above has already removed null ids, so the 0 fallback only
                        // satisfies the type.
                        LookupDTO(
                            id = it.subCategoryId ?: 0,
                            name = it.subCategoryName
                        )
                    }
                    .subscribe {
                        // This assignment is expected to make categoryStep emit, which then calls
                        // bindSubcategoryName.
                        wizardChild.category = it
                    },
                wizardHost.stateEvents
                    .filter { it.hasPermissionToEnter != null }
                    .map { it.hasPermissionToEnter!! }
                    .subscribe {
                        wizardChild.setRemind(it)
                    },
                wizardHost.stateEvents
                    .filter { it.noTimesWork != null }
                    .map { it.noTimesWork!! }
                    .subscribe {
                        wizardChild.setConfirmed(it)
                    },
                wizardHost.stateEvents
                    .filter { it.requestedTime != null }
                    .map { it.requestedTime!! }
                    .subscribe { requestedTime ->
                        wizardChild.timeSlot = requestedTime
                    },
                wizardHost.stateEvents
                    .map { OptionalValue(it.hasPets) }
                    .subscribe { hasPets ->
                        wizardChild.setAllDay(hasPets.value)
                    },
                wizardHost.stateEvents
                    .map { it.entryNotes }
                    .subscribe { entryNotes ->
                        wizardChild.setContactPhone(entryNotes)
                    }

            )
        }
        // Each cast must match the element type its step emits, or the subscriber throws
        // ClassCastException at runtime.
        viewStore.add(
            // Enable/disable subcategory field
            wizardChild.backStep.subscribe { setTextLabelEnabled(it as Boolean) },

            // Subcategory updated
            wizardChild.categoryStep.subscribe { bindSubcategoryName(it as LookupDTO?) },

            wizardChild.cancelAllStep.subscribe { bindPolicyText(it as Boolean) },

            wizardChild.retryStep.subscribe { bindScheduleAvailability(it as Boolean) },

            // Time slot changed
            wizardChild.submitStep.subscribe { bindTimeSlotAvailability(it as ResidentScheduledTimeSlotDTO?) },

            wizardChild.contactStep.subscribe { bindStatusText(it as OptionalValue<*>) },

            wizardChild.timeSlotStep.subscribe { bindHelperText(it as String) },
        )
    }

    private fun setTextLabelEnabled(enabled: Boolean) {
        binding.requestSubcategoryTextLayout.isEnabled = enabled
    }

    private fun bindSubcategoryName(category: LookupDTO?) {
        binding.requestSubcategory.setTextSafely(category?.name.orEmpty())
    }

    private fun bindPolicyText(hasCancel: Boolean) {
        // The formatter receives getString so it can resolve string resources itself.
        binding.labelOne.setTextSafely(ScheduleFormatter.formatStatusSecondary(hasCancel, ::getString))
    }

    /**
     * This view is also written by bindTimeSlotAvailability, so whichever step emits last sets its
     * visibility and text.
     */
    private fun bindScheduleAvailability(hasSlot: Boolean) {
        binding.requestScheduleAvailability.isVisible = hasSlot
        if (hasSlot) {
            binding.requestScheduleAvailability.setTextSafely(ScheduleFormatter.formatTimeSlot(null, ::getString))
        }
    }

    private fun bindTimeSlotAvailability(timeSlot: ResidentScheduledTimeSlotDTO?) {
        // A null time slot hides the view, but its text is still set from formatTimeSlot(null).
        binding.requestScheduleAvailability.isVisible = timeSlot != null
        binding.requestScheduleAvailability.setTextSafely(ScheduleFormatter.formatTimeSlot(timeSlot, ::getString))
    }

    private fun bindStatusText(status: OptionalValue<*>) {
        // A value that is not a Boolean or null makes this cast throw.
        val isEnabled = status.value as Boolean?
        // An unset value shows no text
        val text = if (isEnabled != null) {
            ScheduleFormatter.formatStatusPrimary(isEnabled, ::getString)
        } else {
            ""
        }
        binding.labelTwo.setTextSafely(text)
    }

    private fun bindHelperText(helperText: String) {
        // Every value from timeSlotStep, empty ones included, goes through formatEntryNotes before
        // it is shown.
        val displayText = ScheduleFormatter.formatEntryNotes(helperText, ::getString)
        binding.startHint.setTextSafely(displayText)
    }
}

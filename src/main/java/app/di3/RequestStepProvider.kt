/*
 * Supplies two ordered lists of screen factories for a new-request flow: the first for maintenance
 * requests and the second for general inquiries. Each call to getFirst filters the maintenance
 * list again. It drops the additional-details step unless the stored maintenance settings turn on
 * the scheduling section. getSecond returns the general-inquiry list without any check.
 */
package app.di3

import app.session2.MaintenanceSettingsStorage
import app.store.ScreenFactory
import com.almedor.resident.fragment.requests.NewRequestAttachmentsFragment
import com.almedor.resident.fragment.requests.NewRequestDescriptionFragment
import com.almedor.resident.fragment.requests.NewRequestFragment
import com.almedor.resident.fragment.requests.NewRequestTitleFragment
import com.almedor.resident.fragment.requests.general.NewGeneralInquiryDetailsFragment
import com.almedor.resident.fragment.requests.maintenance.NewMaintenanceRequestAdditionalDetailsFragment
import com.almedor.resident.fragment.requests.maintenance.NewMaintenanceRequestDetailsFragment
import app.di3.ListPair as DataSource
import com.almedor.resident.fragment.requests.maintenance.NewMaintenanceRequestSubcategoryFragment

class RequestStepProvider(
    private val mMaintenanceSettingsSessionStorage: MaintenanceSettingsStorage
) : DataSource<List<ScreenFactory>> {

    /**
     * The list order is the screen order of the maintenance flow, and getFirst keeps that order
     * after filtering.
     */
    private val requestSteps = listOf(
        ScreenFactory(::NewRequestFragment),
        ScreenFactory(::NewMaintenanceRequestSubcategoryFragment),
        ScreenFactory(::NewRequestTitleFragment),
        ScreenFactory(::NewRequestDescriptionFragment),
        ScreenFactory(::NewRequestAttachmentsFragment),
        ScreenFactory(::NewMaintenanceRequestAdditionalDetailsFragment),
        ScreenFactory(::NewMaintenanceRequestDetailsFragment)
    )

    /**
     * General inquiries skip the subcategory and additional-details steps and end on their own
     * details screen.
     */
    private val generalInquirySteps = listOf(
        ScreenFactory(::NewRequestFragment),
        ScreenFactory(::NewRequestTitleFragment),
        ScreenFactory(::NewRequestDescriptionFragment),
        ScreenFactory(::NewRequestAttachmentsFragment),
        ScreenFactory(::NewGeneralInquiryDetailsFragment)
    )

    // The additional details step is only shown when the maintenance settings allow it
    override fun getFirst(): List<ScreenFactory> = requestSteps.filter { factory ->
        if (factory.fragment() is NewMaintenanceRequestAdditionalDetailsFragment) {
            // Settings are read on every call, so a stored change shows up the next time the list
            // is asked for; a null settings object hides the step.
            val settings = mMaintenanceSettingsSessionStorage.getMaintenanceSettings()
            settings?.canViewRequestSchedulingSection ?: false
        } else {
            true
        }
    }

    /**
     * Returned as is, with no settings lookup.
     */
    override fun getSecond(): List<ScreenFactory> = generalInquirySteps
}

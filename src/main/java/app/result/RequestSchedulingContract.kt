/*
 * Declares the availability step of the request wizard as an abstract view-model that is both a
 * list view and a wizard child editing a ModifyTaskDTO. Subclasses keep the host through setView
 * and getView. They expose each answer through a getter, a setter and an Observable, and add a
 * submit stream and a loading flag.
 */
package app.result

import app.branding.OptionalValue
import app.store.BaseListener
import app.viewmodels.BaseListView
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import com.almedor.resident.fragment.IWizardChild
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.Subject

/**
 * The availability step of the maintenance request wizard: the entry-permission, pets, notes and
 * time-slot answers, which the presenter copies into the wizard's task.
 */
interface RequestSchedulingContract {

    abstract class RequestSchedulingBase : BaseListView(), IWizardChild<ModifyTaskDTO> {
        abstract fun setView(listener: BaseListener<ModifyTaskDTO>?)
        abstract fun getView(): BaseListener<ModifyTaskDTO>?

        @Suppress("UNCHECKED_CAST")
        override fun setWizardHost(wizardHost: BaseListener<*>?) = setView(wizardHost as BaseListener<ModifyTaskDTO>?)

        /**
         * Returns whatever setView stored, so the wizard and the subclass share one host
         * reference. The cast in setWizardHost is unchecked and, because of erasure, accepts any
         * BaseListener.
         */
        override fun getWizardHost(): BaseListener<*>? = getView()
        abstract fun getStateObservable(): Observable<ScheduleYourAvailabilityUiState>
        abstract fun getEnabledObservable(): Observable<Boolean>
        abstract fun getAnytimeSelected(): Boolean?
        abstract fun selectTimeSlot(requestedTime: ResidentScheduledTimeSlotDTO)
        abstract fun setTerms(terms: Boolean)
        /**
         * Notes come in three forms: a stream, the current String and a setter. An implementation
         * has to keep the stream and getNotes in step.
         */
        abstract fun getNotesObservable(): Observable<String>
        abstract fun setNotes(value: String)
        abstract fun getSelectedTimeSlot(): ResidentScheduledTimeSlotDTO?
        abstract fun selectAnytime()
        abstract fun getTermsObservable(): Observable<Boolean>
        abstract fun getSlots(): List<ResidentScheduledTimeSlotDTO>
        /**
         * Permission travels as OptionalValue because RxJava 3 streams cannot emit null, while
         * setPermission accepts a null Boolean.
         */
        abstract fun getPermissionObservable(): Observable<OptionalValue<Boolean>>
        abstract fun getNotes(): String
        abstract fun setPermission(permission: Boolean?)
        abstract fun getSubmitObservable(): Observable<EditRequestAdditionalDetails>
        abstract fun onSubmit()
        abstract fun setLoading(value: Boolean)
        abstract fun isLoading(): Boolean
        abstract fun getSubmitEnabledObservable(): Observable<Boolean>

        /** A state stream: the subject's values, read-only. */
        protected fun <T : Any> observeState(subject: Subject<T>): Observable<T> = asStream(subject)

        /** An event stream: the subject's one-off values, read-only. */
        protected fun <T : Any> observeEvents(subject: Subject<T>): Observable<T> = asStream(subject)
    }
}

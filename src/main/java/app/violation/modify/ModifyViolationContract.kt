/*
 * Declares the contract between the modify-violation screen and its presenter. Getters hand out Rx
 * streams and resource ids, and commands edit the description, add files and submit. State bundles
 * the edited ModifyViolationDTO with an upload id and can be written to and restored from a
 * Parcel. ModifyViolationBase gives implementations helpers that expose subjects only as read-only
 * streams.
 */
package app.violation.modify

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Completable
import app.viewmodels.BaseListView
import app.events.Event
import app.listmodels.ListState
import events.ErrorEvent
import app.viewmodels.EventHooks
import app.branding.TestSuiteBase
import android.os.Parcel
import android.os.Parcelable
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.ModifyViolationDTO
import java.io.File
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.Subject

interface ModifyViolationContract : EventHooks {
    fun getValidators(): TestSuiteBase
    fun getDescription(): String
    fun getState(): State
    fun getTitleResId(): Int
    fun getMessageResId(): Int
    fun getEmptyFilesStream(): Observable<Event>
    fun getFilesStream(): Observable<ListState>
    fun getNoFilesPickerStream(): Observable<Int>
    fun getPickFilesStream(): Observable<Int>
    fun getFileErrorStream(): Observable<Pair<List<LocalFileDTO>, Long>>
    fun getFilesPickerStream(): Observable<ErrorEvent<String>>
    fun getSubmitEnabledStream(): Observable<Boolean>
    fun getHasFilesStream(): Observable<ErrorEvent<Int>>
    fun getErrorCodeStream(): Observable<Boolean>
    fun getDescriptionStream(): Observable<String>
    fun getFinishStream(): Completable

    fun submit()
    fun onAddPhotos()
    fun setDescription(value: String)
    fun addFile(file: File)
    fun setState(value: State)
    fun addFiles(files: List<LocalFileDTO>): Boolean

    data class State(
        val dto: ModifyViolationDTO,
        val uploadId: Long
    ) : Parcelable {

        /**
         * Reads the fields in the same order writeToParcel writes them, dto first and then the
         * long, so changing one side without the other misreads the parcel.
         */
        constructor(parcel: Parcel) : this(
            ModifyViolationDTO.CREATOR.createFromParcel(parcel),
            parcel.readLong()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            dto.writeToParcel(parcel, flags)
            parcel.writeLong(uploadId)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * True when the dto differs, by ModifyViolationDTO's equals, from a fresh DTO built with
         * only the same id, so an untouched edit reports false.
         */
        fun hasChanges() = ModifyViolationDTO(dto.id) != dto

        /**
         * Naming the companion CREATOR gives State the static CREATOR field that Android's Parcel
         * machinery looks up.
         */
        companion object CREATOR : Parcelable.Creator<State> {
            override fun createFromParcel(parcel: Parcel): State {
                return State(parcel)
            }

            override fun newArray(size: Int): Array<State?> {
                return arrayOfNulls(size)
            }
        }
    }

    abstract class ModifyViolationBase : BaseListView(), ModifyViolationContract {
        /**
         * hide() wraps the subject so callers get an Observable they cannot cast back to a Subject
         * and push values into.
         */
        protected fun <T : Any> Subject<T>.asEventStream(): Observable<T> = hide()

        protected fun CompletableSubject.asFlowable(): Completable = hide()

        override fun onRefresh() {
            // Runs the onRefresh inherited through ModifyViolationContract instead of
            // BaseListView's version.
            super<ModifyViolationContract>.onRefresh()
        }
    }
}

/*
 * Defines the contract for the renters-insurance policy form and the parcelable State that holds
 * its inputs. The nested base class gives the form screen its own names, each forwarding to one
 * member of this interface, so screen code and implementations share one set of methods. State is
 * written to and rebuilt from a Parcel field by field in one fixed order, and isValid decides
 * whether the inputs are complete enough to submit. getFileName reads the pending file from
 * getState to label it.
 */
package app.renters

import android.os.Parcel
import android.os.Parcelable
import android.text.TextWatcher
import app.branding.TestSuite
import app.branding.TestSuiteBase
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.RentersInsurancePolicyUserDTO
import io.reactivex.rxjava3.core.Observable
import java.util.Calendar
import java.util.Date

interface PolicyFormView : PolicyScreen {

    abstract class PolicyFormViewBase : RentersInsurancePresenter(), PolicyFormView {

        /**
         * Forwards to the default body in PolicyFormView, so the name comes from getState.
         */
        override fun getFileName() = super<PolicyFormView>.getFileName()

        // The form screen's names for this contract's members.
        fun hasChanges() = isFormValid()
        fun restoreState(state: State) = setRestoredState(state)
        fun restoreOriginalState(state: State) = bindState(state)
        fun getOriginalState() = getStateSnapshot()
        fun initialize() = onRefresh()
        fun liabilityLimitFocusRequests() = liabilityLimitStream()
        fun startDatePickerRequests() = startDateStream()
        fun endDatePickerRequests() = endDateStream()
        fun updateStartDate(date: Date) = setEndDateValue(date)
        fun updateEndDate(date: Date) = setStartDateValue(date)
        fun attachmentTitle() = getPendingFiles()
        fun fileCoverImage() = getPendingRoommates()
        fun filePlaceholderIcon() = getPendingDocuments()
        fun submitButtonText() = getCarrierNameStream()
        fun submitButtonEnabled() = policyUsersStream()
        fun attachmentVisibility() = uploadIdStream()
        fun removeMyselfVisibility() = getDataStream()
        fun fileSourceRequests() = carrierNameStream()
        fun submittedSuccessfully() = fileNameStream()
        fun fileValidator() = getPolicyUsersAdapter()
        fun maxFileSizeLabel() = getFileName()
        fun onCoveredIndividualsClicked() = resetSelection()
        fun onFileSelected(file: LocalFileDTO) = setFileToUpload(file)
        fun removeMyself() = showFilePicker()
        fun deleteAttachment() = showSaveError()
        fun updateCoveredIndividuals(people: List<RentersInsurancePolicyUserDTO>) = setPolicyUsers(people)
        fun onStartDateClicked() = showUploadProgress()
        fun onEndDateClicked() = hideKeyboard()
        fun onSubmitClicked() = showDatePicker()
        fun onAddFileClicked() = hideProgress()
    }

    /**
     * Falls back to the literal "This file" when fileToUpload or its file is null.
     */
    fun getFileName(): String = getState().fileToUpload?.file?.name ?: "This file"

    fun getState(): State

    fun hideProgress()
    fun setPolicyUsers(users: List<RentersInsurancePolicyUserDTO>)
    fun getPolicyUsersAdapter(): TestSuiteBase
    fun getCarrierNameStream(): Observable<Int>
    fun carrierNameStream(): Observable<*>
    fun setEndDateValue(date: Date)
    fun bindState(state: State)
    fun getStateSnapshot() : State

    fun getDataStream(): Observable<Int>
    fun carrierNameWatcher(): TextWatcher
    fun showDatePicker()
    fun showFilePicker()
    fun isFormValid(): Boolean
    fun setFileToUpload(file: LocalFileDTO)
    fun showUploadProgress()
    fun fileNameStream(): Observable<Int>
    fun policyIdentifierWatcher()
    : TextWatcher
    fun policyUsersStream(): Observable<Boolean>
    fun startDateStream(): Observable<Pair<Date, Calendar?>>
    fun setStartDateValue(date: Date)
    fun setRestoredState(state: State)
    fun uploadIdStream(): Observable<Pair<Int, Int>>
    fun endDateStream(): Observable<Pair<Date, Calendar?>>
    fun liabilityLimitWatcher(): TextWatcher
    fun liabilityLimitStream(): Observable<*>
    fun showSaveError()
    fun hideKeyboard()

    /**
     * Immutable apart from uploadId; each instance built without explicit users gets its own new
     * empty list.
     */
    data class State(
        val guid: String? = null,
        val carrierName: String? = null,
        val policyIdentifier: String? = null,
        val startDate: Date? = null,
        val endDate: Date? = null,
        val liabilityLimit: Double? = null,
        val fileToUpload: LocalFileDTO? = null,
        val policyAttachment: FileDTO? = null,
        var uploadId: Long = 0,
        val policyUsers: List<RentersInsurancePolicyUserDTO> = mutableListOf(),
    )
    : Parcelable {

        // 0 means no special contents such as file descriptors are flagged.
        override fun describeContents() = 0
        override fun writeToParcel(
            dest: Parcel,
            flags: Int
        ) {

            // The write order here must match the read order in createFromParcel exactly, since a
            // Parcel carries no field names; moving or adding a field in only one place shifts
            // every later read.
            with(dest) {
                writeString(guid)
                writeString(carrierName)
                writeString(policyIdentifier)
                writeSerializable(startDate)
                writeSerializable(endDate)

                // Nullable numbers use a presence flag: null writes only 0, while 2500.0 writes 1
                // and then 2500.0.
                if(liabilityLimit == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeDouble(liabilityLimit)
                }
                writeParcelable(fileToUpload, flags)

                when {
                    // Same flag scheme for the attachment, whose own writeToParcel appends its
                    // fields, read back through FileDTO.CREATOR.
                    policyAttachment == null -> writeInt(0)
                    else -> {
                        writeInt(1)
                        policyAttachment.writeToParcel(this, flags)
                    }
                }

                writeLong(uploadId)
                // The count goes first so the reader knows how many users to rebuild.
                writeInt(policyUsers.size)
                policyUsers.forEach { it.writeToParcel(this, flags) }
            }
        }

        fun
        isValid(fileValidation: TestSuite): Boolean {

            // Carrier name and policy identifier must hold non-whitespace text.
            if (carrierName.isNullOrBlank()) return false
            if (policyIdentifier.isNullOrBlank()) return false
            if (startDate == null) return false
            if (endDate == null) return false
            // Start must be strictly before end, so equal dates fail.
            if (startDate >= endDate) return false
            if (liabilityLimit == null) return false
            // A limit of 0.5 fails here while 1.0 passes.
            if (liabilityLimit < 1) return false

            // Needs either an existing attachment or a file to upload that passed validation
            if (policyAttachment == null) {
                if (fileToUpload == null) {
                    return false
                } else if (fileValidation.anyTestPasses()) {

                    // There is a file but it failed the validation check
                    return false
                }
            }

            // Reached when all field checks hold and either an attachment exists or the file
            // branch did not return.
            return true
        }

        companion object {

            @JvmField
            val CREATOR = PolicyFormStateCreator()
        }

        class PolicyFormStateCreator : Parcelable.Creator < State > {

            /**
             * Reads fields in the same order writeToParcel wrote them, using each 0/1 flag to
             * decide whether a value follows.
             */
            override fun createFromParcel(source: Parcel) = State(
                guid = source.readString(),
                carrierName = source.readString(),
                policyIdentifier = source.readString(),
                startDate = source.readSerializable() as Date?,
                endDate = source.readSerializable() as Date?,
                liabilityLimit = if (source.readInt() == 0) null else source.readDouble(),
                fileToUpload = source.readParcelable(State::class.java.classLoader),
                policyAttachment = if (source.readInt() == 0) {
                    null
                } else {
                    FileDTO.CREATOR.createFromParcel(source)
                },
                uploadId = source.readLong(),
                policyUsers = source.run {
                    val size = readInt()
                    // MutableList calls the factory size times in index order, so users are read
                    // back in the order written.
                    MutableList(size) {
                        RentersInsurancePolicyUserDTO.CREATOR
                                .createFromParcel(source)
                    }
                }
            )

            /**
             * Returns an array of the requested size with every slot null.
             */
            override fun newArray(size: Int) = arrayOfNulls < State > (size)
        }
    }
}

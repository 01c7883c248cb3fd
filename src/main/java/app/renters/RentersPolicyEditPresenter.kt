package app.renters

import android.text.TextWatcher
import android.view.View
import app.api.PairQuery
import app.batchupload.BatchUploadHost
import app.batchupload.UploadProgressSource
import app.branding.ConditionalCase
import app.branding.TestSuite
import app.display.CalendarUtils
import app.display.DateFormats
import app.display.RentersInsurancePolicyFormats
import app.events.ErrorEvent
import app.events.Event
import app.presenter.base.RetryPolicy
import app.renters.PolicyFormView.PolicyFormState
import app.ui.helpers.CurrencyWatcherCallbacks
import app.ui.helpers.TextWatcherFactory
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.ModifyRentersInsurancePolicyDTO
import com.almedor.resident.data.RentersInsurancePolicyDTO
import com.almedor.resident.data.RentersInsurancePolicyUserDTO
import dd.h_2
import gd.b_2
import xd.a_2
import xd.c_2
import java.io.File
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

abstract class RentersPolicyEditPresenter : PolicyFormView.PolicyFormViewBase() {
    private var uploader: BatchUploadHost? = null
    /**
     * View.VISIBLE is 0. Each pair holds two opposing visibilities that swap between the shown and
     * hidden layouts.
     */
    private val filePickerVisible = 0 to View.GONE
    private val filePickerHidden = View.GONE to 0
    private val startRangeRelay = c_2.c0<Pair<Date?, Calendar?>>()
    private val endRangeRelay = c_2.c0<Pair<Date?, Calendar?>>()
    private val saveButtonRelay = a_2.c0<Boolean>()
    private val startControlsRelay = a_2.c0<Int>()
    private val fileControlsRelay = a_2.c0<Pair<Int, Int>>()
    private val amountRelay = c_2.c0<Event>()
    private val nameRelay = a_2.c0<Int>()
    private var savedState = PolicyFormView.PolicyFormState()
    private val clearRelay = a_2.c0<Event>()
    private var state = PolicyFormView.PolicyFormState()
    private val amountStream = behaviorStream(clearRelay)
    private val startRangeStream = eventStream(startRangeRelay)
    private val endRangeStream = eventStream(endRangeRelay)
    private val saveButtonStream = behaviorStream(saveButtonRelay)
    private val startControlsStream = behaviorStream(startControlsRelay)
    private val fileControlsStream = behaviorStream(fileControlsRelay)
    private val amountStream2 = eventStream(amountRelay)
    private val nameStream = behaviorStream(nameRelay)
    private val numberWatcher =
        TextWatcherFactory.onTextChanged { n -> onPolicyNumberChanged(n) }
    private val companyWatcher = TextWatcherFactory.onTextChanged { c -> onCompanyChanged(c) }
    private val amountWatcher by lazy { createAmountWatcher() }
    private val attachmentPicker = TestSuite(listOf(ConditionalCase("5") { isFileTooLarge() }))

    private fun refreshSaveEnabled() {
        // When the state is invalid, the suite runs first and validity is then evaluated again.
        // The pushed flag therefore reflects the state after that run.
        if (!getState().isValid(getPolicyUsersAdapter())) {
            getPolicyUsersAdapter().runFirstPassingTest()
        }
        saveButtonRelay.d(getState().isValid(getPolicyUsersAdapter()))
    }

    private fun subscribeUploads() {
        val host = uploader ?: return
        host.setFiles(listOf(getState().fileToUpload))
        subscriptions.add(
            subscribeToUploadStatus(host.getStatusStream(false)),
            subscribeUploadedFiles(host.objectStream),
            subscribeToUploadErrors(getPolicyRepository().getErrorStream(false))
        )
    }

    private fun onPolicyNumberChanged(n: String) {
        setRestoredState(getState().copy(carrierName = n))
        refreshSaveEnabled()
    }

    private fun isFileTooLarge(): Boolean {
        val file: File? = getState().fileToUpload?.file
        // 5 MB
        return file != null && file.length() > 5242880L
    }

    private fun subscribeAttachmentTypes() {
        val session = session ?: return
        // With at least one selected user the session is updated from the DTO. Otherwise it is
        // reloaded.
        if (!buildPolicyDto().policyUserIds.isNullOrEmpty()) {
            session.update(buildPolicyDto())
        } else {
            session.reload()
        }
        subscriptions.add(
            session.load(false).Q { onUploadTypeChanged(it) },
            subscribeToErrors(uploadProgressSource.getErrorStream(false))
        )
    }

    private fun onUploadTypeChanged(id: Int) {
        setInProgress(!RetryPolicy.shouldRetry(id))
        // Only ids 1 and 3 reset the name control to the default type.
        if (id == 1 || id == 3) nameRelay.d(getDefaultTypeId())
    }

    private fun formatDate(date: Date): String =
        DateFormats.formatDate(date, dateFormat)

    private fun buildPolicyDto(): ModifyRentersInsurancePolicyDTO {
        val s = getState()
        return ModifyRentersInsurancePolicyDTO(
            s.guid,
            s.carrierName,
            s.policyIdentifier,
            s.liabilityLimit,
            s.startDate,
            s.endDate,
            policyAttachment = s.policyAttachment,
            policyUserIds = s.policyUsers.filter { it.isSelected }.map { it.userId }.toMutableList()
        )
    }

    private fun onRenterUserListChanged(user: RentersInsurancePolicyUserDTO) {
        // This only seeds an empty list, and that first user is marked selected. Later emissions
        // are ignored once users exist.
        if (getState().policyUsers.isEmpty()) {
            setPolicyUsers(listOf(user.copy(isSelected = true)))
        }
    }

    private fun createAmountWatcher(): TextWatcher = TextWatcherFactory.currency(
        CurrencyWatcherCallbacks(
            numberFormat.maximumFractionDigits,
            ::formatAmount,
            ::onAmountFieldChanged,
            ::onAmountFieldFocused,
            ::onAmountChanged
        )
    )

    private fun formatAmount(bd: BigDecimal): String = numberFormat.format(bd)

    private fun onAmountFieldChanged(text: String) {
        amountTextRelay.d(text)
    }

    private fun onAmountFieldFocused() {
        clearRelay.d(Event)
    }

    private fun onAmountChanged(bd: BigDecimal) {
        setRestoredState(getState().copy(liabilityLimit = bd.toDouble()))
        refreshSaveEnabled()
    }

    private fun onCompanyChanged(c: String) {
        setRestoredState(getState().copy(policyIdentifier = c))
        refreshSaveEnabled()
    }

    private fun createUserSelector(
        value: Boolean
    ): (RentersInsurancePolicyUserDTO) -> RentersInsurancePolicyUserDTO =
        { toggleUserSelection(value, it) }

    private fun toggleUserSelection(
        value: Boolean,
        policyUser: RentersInsurancePolicyUserDTO
    ): RentersInsurancePolicyUserDTO {
        val user = accountSession.currentUser
        return if (user?.id == policyUser.userId) policyUser.copy(isSelected = value) else policyUser
    }

    private fun subscribeToUploadErrors(stream: h_2<UploadProgressSource.UploadHandle>): b_2 =
        stream.Q { subscribeUploadErrors(it) }

    private fun subscribeUploadErrors(attempt: UploadProgressSource.UploadHandle) {
        // The handle is cancelled before the error event is sent.
        attempt.cancel()
        ErrorEvent(attempt.request, eventSource).send()
    }

    private fun subscribeToUploadStatus(stream: h_2<Int>): b_2 =
        stream.Q { subscribeUploadStatus(it) }

    private fun subscribeUploadStatus(status: Int) {
        val retry = RetryPolicy.shouldRetry(status)
        setInProgress(!retry)
        uploader?.load(retry)
        // Status 1 also refreshes attachment types after the retry decision.
        if (status == 1) subscribeAttachmentTypes()
    }

    private fun subscribeUploadedFiles(stream: h_2<List<FileDTO>>): b_2 =
        stream.F { list -> list.firstOrNull() }.Q { onFileUploaded(it) }

    private fun onFileUploaded(file: FileDTO?) {
        setRestoredState(getState().copy(policyAttachment = file))
    }

    override fun hideProgress() {
        amountRelay.d(Event)
    }

    override fun carrierNameStream(): h_2<Event> = amountStream2

    override fun carrierNameWatcher(): TextWatcher = amountWatcher

    override fun setEndDateValue(date: Date) {
        val str = formatDate(date)
        startTextRelay.d(str)
        // Parsing the formatted text keeps only what dateFormat prints, so the stored date matches
        // the displayed text.
        setRestoredState(getState().copy(startDate = dateFormat.parse(str)))
        refreshSaveEnabled()
    }

    override fun showDatePicker() {
        // With no pending local file the attachment types are refreshed. Otherwise the pending
        // file is uploaded.
        if (getState().fileToUpload == null) subscribeAttachmentTypes() else subscribeUploads()
    }

    override fun showSaveError() {
        // Dropping both the pending file and the stored attachment leaves nothing to show, so the
        // picker goes to its hidden layout.
        setRestoredState(getState().copy(fileToUpload = null, policyAttachment = null))
        refreshSaveEnabled()
        fileControlsRelay.d(filePickerHidden)
    }

    override fun setRestoredState(value: PolicyFormState) {
        state = value
    }

    override fun setFileToUpload(file: LocalFileDTO) {
        setRestoredState(getState().copy(fileToUpload = file))
        refreshSaveEnabled()
        file.uploadedFile?.let { publishFile(it) }
        fileControlsRelay.d(filePickerVisible)
    }

    /**
     * This is true when any user-editable field differs from the snapshot. fileToUpload, guid and
     * uploadId are not compared.
     */
    override fun isFormValid(): Boolean =
        savedState.carrierName != getState().carrierName ||
            savedState.policyIdentifier != getState().policyIdentifier ||
            savedState.startDate != getState().startDate ||
            savedState.endDate != getState().endDate ||
            savedState.liabilityLimit != getState().liabilityLimit ||
            savedState.policyAttachment != getState().policyAttachment ||
            savedState.policyUsers != getState().policyUsers

    override fun getCarrierNameStream(): h_2<Int> = startControlsStream

    override fun bindState(value: PolicyFormState) {
        savedState = value
    }

    override fun policyIdentifierWatcher(): TextWatcher = companyWatcher

    override fun liabilityLimitStream(): h_2<Event> = amountStream

    override fun setStartDateValue(date: Date) {
        val str = formatDate(date)
        endTextRelay.d(str)
        setRestoredState(getState().copy(endDate = dateFormat.parse(str)))
        refreshSaveEnabled()
    }

    override fun showFilePicker() {
        // Only the current account user is toggled, because toggleUserSelection leaves other users
        // unchanged. During showDatePicker the DTO omits that user's id. Afterwards the user is
        // always selected, whatever the earlier value.
        setPolicyUsers(getState().policyUsers.map(createUserSelector(false)))
        showDatePicker()
        setPolicyUsers(getState().policyUsers.map(createUserSelector(true)))
    }

    override fun getPolicyUsersAdapter(): TestSuite = attachmentPicker

    override fun showUploadProgress() {
        val start = getState().startDate ?: CalendarUtils.newCalendar().time
        val endDate = getState().endDate
        startRangeRelay.d(
            start to (endDate?.let {
                CalendarUtils.newCalendar().apply {
                    time = it
                    // Field 5 is Calendar.DATE, so the start picker's upper bound is the day
                    // before the end date. For example, an end date of 10 March allows starts up
                    // to 9 March. With no end date the bound is null.
                    add(5, -1)
                }
            }))
    }

    override fun liabilityLimitWatcher(): TextWatcher = numberWatcher

    override fun getStateSnapshot(): PolicyFormState = savedState

    override fun applyPolicy(policy: RentersInsurancePolicyDTO) {
        val incomingState = PolicyFormState(
            policy.guid,
            policy.carrierName,
            policy.policyIdentifier,
            policy.startDate,
            policy.endDate,
            policy.liabilityLimit,
            null,
            policy.policyAttachment,
            policyUsers = policy.policyUsers?.map { it.copy(isSelected = true) }?.toMutableList()
                ?: mutableListOf<RentersInsurancePolicyUserDTO>()
        )
        // Reapplying a policy equal to the saved snapshot does nothing, so pending edits survive
        // and super.applyPolicy is not repeated. Every incoming user arrives selected and
        // fileToUpload starts null.
        if (incomingState != savedState) {
            setRestoredState(incomingState)
            // State and snapshot become the same instance here, so in-place changes to one show in
            // the other.
            savedState = incomingState
            fileControlsRelay.d(filePickerVisible)
            super.applyPolicy(policy)
        }
    }

    override fun endDateStream(): h_2<Pair<Date?, Calendar?>> = endRangeStream

    override fun startDateStream(): h_2<Pair<Date?, Calendar?>> = startRangeStream

    override fun setPolicyUsers(policyUsers: List<RentersInsurancePolicyUserDTO>) {
        // The list is copied, so later changes to the caller's list do not reach the state.
        setRestoredState(getState().copy(policyUsers = policyUsers.toMutableList()))
        activeUserNamesRelay.d(RentersInsurancePolicyFormats.activeUserNames(getState()))
    }

    override fun onRefresh() {
        super.onRefresh()
        // The uploader is bound only once. Later refreshes still call super but add no second
        // currentUserStream subscription.
        if (uploader != null) return
        val (id, host) = getPolicyRepository().getPairById(getState().uploadId)
        // This sets uploadId in place rather than through copy.
        getState().uploadId = id.toLong()
        uploader = host
        subscriptions.add(currentUserStream.Q { onRenterUserListChanged(it) })
    }

    override fun getState(): PolicyFormState = state

    override fun policyUsersStream(): h_2<Boolean> = saveButtonStream

    override fun uploadIdStream(): h_2<Pair<Int, Int>> = fileControlsStream

    override fun hideKeyboard() {
        // With no end date the range opens one day after the start date. If neither date is set,
        // the calendar is left at its current time.
        val until = getState().endDate ?: CalendarUtils.newCalendar().apply {
            getState().startDate?.let {
                time = it
                add(5, 1)
            }
        }.time
        val startDate = getState().startDate
        endRangeRelay.d(until to (startDate?.let {
            CalendarUtils.newCalendar().apply {
                time = it
                // The lower bound for the end picker is the day after the start date, so a start
                // of 9 March allows ends from 10 March.
                add(5, 1)
            }
        }))
    }

    /**
     * fileToUpload and uploadId are not considered.
     */
    fun isEmptyState(): Boolean =
        getState().carrierName == null && getState().policyIdentifier == null && getState().startDate == null &&
            getState().endDate == null && getState().liabilityLimit == null && getState().guid == null &&
            getState().policyAttachment == null && getState().guid == null && getState().policyUsers.isEmpty()

    override fun start() {
        fileControlsRelay.d(
            if ((getState().policyAttachment ?: getState().fileToUpload) == null) filePickerHidden else filePickerVisible
        )
        refreshSaveEnabled()
        startControlsRelay.d(getUploadTypeId())
        super.start()
    }

    /**
     * This checks the saved snapshot, while isRoommateMember checks the current edits.
     */
    override fun isRoommateId(id: Long): Boolean =
        getStateSnapshot().policyUsers.any { it.userId == id && it.isSelected }

    override fun isRoommateMember(id: Long): Boolean =
        getState().policyUsers.any { it.userId == id && it.isSelected }

    override fun isRoommateAdmin(id: Long): Boolean =
        accountSession.currentUser?.id == id

    override fun fileNameStream(): h_2<Int> = nameStream

    abstract fun getDefaultTypeId(): Int

    abstract fun getPolicyRepository(): PairQuery
    abstract fun getUploadTypeId(): Int
}

/*
 * Holds the state of a renters insurance policy edit form and turns view input into state changes
 * and view output. Text watchers and date setters copy edits into a working `state`, and each edit
 * re-checks validity and pushes it to the save-button relay. `savedState` keeps the policy as last
 * loaded, so the form can tell whether anything was edited. Subjects feed the streams the view
 * reads: Behavior subjects replay their latest value to a new subscriber, while Publish subjects
 * do not. Saving either sends the policy straight away or first uploads the pending file and sends
 * the policy once the upload reports status 1.
 */
package app.renters

import android.text.TextWatcher
import android.view.View
import app.api.PairQuery
import app.batchupload.BatchUploadHost
import app.batchupload.UploadProgressSource
import app.branding.ConditionalCase
import app.branding.TestSuite
import app.display.CalendarUtils
import app.display.formatDate
import app.display.activeUserNames
import events.ErrorEvent
import app.events.Event
import app.presenter.base.RetryPolicy
import app.renters.PolicyFormView.State as PolicyFormState
import app.ui.helpers.CurrencyWatcherCallbacks
import app.ui.helpers.TextWatcherFactory
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.ModifyRentersInsurancePolicyDTO
import com.almedor.resident.data.RentersInsurancePolicyDTO
import com.almedor.resident.data.RentersInsurancePolicyUserDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

abstract class RentersPolicyEditPresenter : PolicyFormView.PolicyFormViewBase() {
    /**
     * Set only once, by the first `onRefresh`, from the repository pair; while it is null,
     * `subscribeUploads` does nothing.
     */
    private var uploader: BatchUploadHost? = null
    /**
     * The first value is the visibility of the file picker controls and the second that of the
     * alternative controls; the Hidden pair below swaps them.
     */
    private val filePickerVisible = View.VISIBLE to View.GONE
    private val filePickerHidden = View.GONE to View.VISIBLE
    private val startRangeRelay = PublishSubject.create<Pair<Date, Calendar?>>()
    private val endRangeRelay = PublishSubject.create<Pair<Date, Calendar?>>()
    private val saveButtonRelay = BehaviorSubject.create<Boolean>()
    private val startControlsRelay = BehaviorSubject.create<Int>()
    private val fileControlsRelay = BehaviorSubject.create<Pair<Int, Int>>()
    private val amountRelay = PublishSubject.create<Event>()
    private val nameRelay = BehaviorSubject.create<Int>()
    /**
     * Baseline for `isFormValid` and `isRoommateId`; only `bindState` and `applyPolicy` replace
     * it.
     */
    private var savedState = PolicyFormState()
    private val clearRelay = BehaviorSubject.create<Event>()
    /**
     * Working copy that every edit replaces through `setRestoredState`.
     */
    private var state = PolicyFormState()
    private val amountStream = observeLatest(clearRelay)
    private val startRangeStream = observe(startRangeRelay)
    private val endRangeStream = observe(endRangeRelay)
    private val saveButtonStream = observeLatest(saveButtonRelay)
    private val startControlsStream = observeLatest(startControlsRelay)
    private val fileControlsStream = observeLatest(fileControlsRelay)
    private val amountStream2 = observe(amountRelay)
    private val nameStream = observeLatest(nameRelay)
    private val numberWatcher =
        TextWatcherFactory.create { n -> onPolicyNumberChanged(n) }
    private val companyWatcher = TextWatcherFactory.create { c -> onCompanyChanged(c) }
    /**
     * Built on first use, so `getNumberFormat` is read then rather than while this object is
     * constructed.
     */
    private val amountWatcher by lazy { createAmountWatcher() }
    /**
     * A suite with one case whose predicate is `isFileTooLarge`; it is passed to `isValid`, so the
     * size of the pending file takes part in validation.
     */
    private val attachmentPicker = TestSuite(listOf(ConditionalCase("5") { isFileTooLarge() }))

    private fun refreshSaveEnabled() {
        // When the state is invalid, the suite's first passing test is run before the result is
        // published.
        if (!getState().isValid(getPolicyUsersAdapter())) {
            getPolicyUsersAdapter().runFirstPassingTest()
        }
        saveButtonRelay.onNext(getState().isValid(getPolicyUsersAdapter()))
    }

    private fun subscribeUploads() {
        // Does nothing until `onRefresh` has set the host.
        val host = uploader ?: return
        // Queues the pending file, which may be null, as the single upload item.
        host.update(listOf(getState().fileToUpload))
        disposables.add(
            subscribeToUploadStatus(host.load(false) as Observable<Int>),
            subscribeUploadedFiles(host.result() as Observable<List<FileDTO>>),
            subscribeToUploadErrors(getPolicyRepository().getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
        )
    }

    private fun onPolicyNumberChanged(n: String) {
        // The policy number watcher writes into `carrierName`, and `selectionStream` reads that
        // field back.
        setRestoredState(getState().copy(carrierName = n))
        refreshSaveEnabled()
    }

    private fun isFileTooLarge(): Boolean {
        val file: File? = getState().fileToUpload?.file
        // 5 MB
        return file != null && file.length() > 5242880L
    }

    private fun subscribeAttachmentTypes() {
        val session = getPolicyLoader() ?: return
        // `buildPolicyDto` rebuilds from the current state on each call, so the DTO that is sent
        // includes every edit made so far.
        if (!buildPolicyDto().policyUserIds.isNullOrEmpty()) {
            session.update(buildPolicyDto())
        } else {
            // With no selected users, the session reloads rather than being updated.
            session.reload()
        }
        disposables.add(
            (session.load(false) as Observable<Int>).subscribe { onUploadTypeChanged(it) },
            subscribeToErrors(getDataSource().getProgressFor(false))
        )
    }

    private fun onUploadTypeChanged(id: Int) {
        // A progress indicator shows only while the status is one `RetryPolicy` does not retry.
        showProgress(!RetryPolicy.shouldRetry(id))
        // Statuses 1 and 3 reset the name stream to the default type id.
        if (id == 1 || id == 3) nameRelay.onNext(getDefaultTypeId())
    }

    private fun formatDate(date: Date): String =
        date.formatDate(dateFormat)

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
            policyUserIds = s.policyUsers.filter { it.selected }.map { it.userId }.toMutableList()
        )
    }

    private fun onRenterUserListChanged(user: RentersInsurancePolicyUserDTO) {
        // Seeds the list with the current user, selected, only while it is empty, so a loaded or
        // edited list is never replaced.
        if (getState().policyUsers.isEmpty()) {
            setPolicyUsers(listOf(user.copy(selected = true)))
        }
    }

    private fun createAmountWatcher(): TextWatcher = TextWatcherFactory.create(
        CurrencyWatcherCallbacks(
            getNumberFormat().maximumFractionDigits,
            ::formatAmount,
            ::onAmountFieldChanged,
            ::onAmountFieldFocused,
            ::onAmountChanged
        )
    )

    private fun formatAmount(bd: BigDecimal): String = getNumberFormat().format(bd)

    private fun onAmountFieldChanged(text: String) {
        // Raw text as typed is echoed to the view, and the parsed value arrives separately through
        // `onAmountChanged`.
        getCityStateSubject().onNext(text)
    }

    private fun onAmountFieldFocused() {
        // Feeds `liabilityLimitStream`; a BehaviorSubject, so a later subscriber still receives
        // the last event.
        clearRelay.onNext(Event.INSTANCE)
    }

    private fun onAmountChanged(bd: BigDecimal?) {
        // A cleared field gives null and so a null limit; any other value is stored as a Double.
        setRestoredState(getState().copy(liabilityLimit = bd?.toDouble()))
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
        val user = getAccountSession().getCurrentUser()
        // Only the current user's entry changes, and with no current user no entry matches, so the
        // list is returned unchanged.
        return if (user?.id == policyUser.userId) policyUser.copy(selected = value) else policyUser
    }

    private fun subscribeToUploadErrors(stream: Observable<UploadProgressSource.UploadHandle>): Disposable =
        stream.subscribe { subscribeUploadErrors(it) }

    private fun subscribeUploadErrors(attempt: UploadProgressSource.UploadHandle) {
        // The attempt is cancelled before the error is sent, so a failed upload does not continue.
        attempt.cancel()
        ErrorEvent(attempt.request, eventSource).send()
    }

    private fun subscribeToUploadStatus(stream: Observable<Int>): Disposable =
        stream.subscribe { subscribeUploadStatus(it) }

    private fun subscribeUploadStatus(status: Int) {
        val retry = RetryPolicy.shouldRetry(status)
        showProgress(!retry)
        // Passes the retry flag back to the host, which triggers its next load.
        uploader?.load(retry)
        // Status 1 chains into sending the policy, now with the uploaded attachment that
        // `onFileUploaded` stored.
        if (status == 1) subscribeAttachmentTypes()
    }

    private fun subscribeUploadedFiles(stream: Observable<List<FileDTO>>): Disposable =
        stream.subscribe { list -> onFileUploaded(list.firstOrNull()) }

    private fun onFileUploaded(file: FileDTO?) {
        // Only the first uploaded file is kept, and an empty result clears the attachment.
        setRestoredState(getState().copy(policyAttachment = file))
    }

    override fun hideProgress() {
        amountRelay.onNext(Event.INSTANCE)
    }

    override fun carrierNameStream(): Observable<Event> = amountStream2

    override fun carrierNameWatcher(): TextWatcher = numberWatcher

    override fun setEndDateValue(date: Date) {
        val str = formatDate(date)
        getCoverageSubject().onNext(str)
        // The date goes through format and parse, so any time of day the format drops is lost.
        // This setter writes `startDate`, and `setStartDateValue` writes `endDate`.
        setRestoredState(getState().copy(startDate = dateFormat.parse(str)))
        refreshSaveEnabled()
    }

    override fun showDatePicker() {
        // With no pending file the policy is sent directly; otherwise the upload runs first and
        // status 1 sends the policy.
        if (getState().fileToUpload == null) subscribeAttachmentTypes() else subscribeUploads()
    }

    override fun showSaveError() {
        // Both the pending file and the existing attachment are dropped, and the file controls go
        // back to the picker-hidden layout.
        setRestoredState(getState().copy(fileToUpload = null, policyAttachment = null))
        refreshSaveEnabled()
        fileControlsRelay.onNext(filePickerHidden)
    }

    override fun setRestoredState(value: PolicyFormState) {
        state = value
    }

    override fun setFileToUpload(file: LocalFileDTO) {
        setRestoredState(getState().copy(fileToUpload = file))
        refreshSaveEnabled()
        // State is updated and validated before the file is published, so the size check sees the
        // new file.
        publishFile(file)
        fileControlsRelay.onNext(filePickerVisible)
    }

    override fun isFormValid(): Boolean =
        savedState.carrierName != getState().carrierName ||
            savedState.policyIdentifier != getState().policyIdentifier ||
            savedState.startDate != getState().startDate ||
            savedState.endDate != getState().endDate ||
            savedState.liabilityLimit != getState().liabilityLimit ||
            savedState.policyAttachment != getState().policyAttachment ||
            savedState.policyUsers != getState().policyUsers

    override fun getCarrierNameStream(): Observable<Int> = startControlsStream

    override fun bindState(value: PolicyFormState) {
        savedState = value
    }

    override fun policyIdentifierWatcher(): TextWatcher = companyWatcher

    override fun liabilityLimitStream(): Observable<Event> = amountStream

    override fun setStartDateValue(date: Date) {
        val str = formatDate(date)
        getAddressSubject().onNext(str)
        setRestoredState(getState().copy(endDate = dateFormat.parse(str)))
        refreshSaveEnabled()
    }

    override fun showFilePicker() {
        // The current user is deselected, the save path runs, and then the user is selected again.
        // On the direct path the DTO built during the call therefore leaves out the current user,
        // while after an upload the DTO is built from the reselected list.
        setPolicyUsers(getState().policyUsers.map(createUserSelector(false)))
        showDatePicker()
        setPolicyUsers(getState().policyUsers.map(createUserSelector(true)))
    }

    override fun getPolicyUsersAdapter(): TestSuite = attachmentPicker

    override fun showUploadProgress() {
        val start = getState().startDate ?: CalendarUtils.newCalendar().time
        val endDate = getState().endDate
        startRangeRelay.onNext(
            start to (endDate?.let {
                CalendarUtils.newCalendar().apply {
                    time = it
                    // The start picker's upper bound is the day
                    // before the end date. For example, an end date of 10 March allows starts up
                    // to 9 March. With no end date the bound is null.
                    add(Calendar.DATE, -1)
                }
            }))
    }

    override fun liabilityLimitWatcher(): TextWatcher = amountWatcher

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
            policyUsers = policy.policyUsers?.map { it.copy(selected = true) }?.toMutableList()
                ?: mutableListOf<RentersInsurancePolicyUserDTO>()
        )
        // An identical policy delivered again is ignored, so it does not overwrite edits made
        // since the last load.
        if (incomingState != savedState) {
            setRestoredState(incomingState)
            savedState = incomingState
            // The file controls follow whether the loaded policy has an attachment.
            fileControlsRelay.onNext(if (incomingState.policyAttachment == null) filePickerHidden else filePickerVisible)
            super.applyPolicy(policy)
        }
    }

    override fun endDateStream(): Observable<Pair<Date, Calendar?>> = endRangeStream

    override fun startDateStream(): Observable<Pair<Date, Calendar?>> = startRangeStream

    override fun setPolicyUsers(policyUsers: List<RentersInsurancePolicyUserDTO>) {
        setRestoredState(getState().copy(policyUsers = policyUsers.toMutableList()))
        getPolicyDateSubject().onNext(getState().activeUserNames())
    }

    override fun onRefresh() {
        super.onRefresh()
        // Runs only on the first refresh; later refreshes keep the same host and subscription.
        if (uploader != null) return
        val (id, host) = getPolicyRepository().getPairById(getState().uploadId)
        // Writes the resolved id back into the state so later refreshes look up the same pair.
        getState().uploadId = (id as Number).toLong()
        uploader = host as BatchUploadHost?
        disposables.add(getCurrentUserSubject().subscribe { onRenterUserListChanged(it) })
    }

    override fun getState(): PolicyFormState = state

    /**
     * The carrier and number the form shows are the state's, as typed: the policy's values, which
     * these streams send again to a form that starts again (back from Covered individuals), would
     * otherwise be set in the fields and undo the typing through their watchers. The dates and the
     * limit send their typed text on these streams themselves.
     */
    override fun selectionStream(): Observable<String> = super.selectionStream().map { getState().carrierName ?: it }

    /**
     * Same substitution as `selectionStream`, using `policyIdentifier`.
     */
    override fun saveStream(): Observable<String> = super.saveStream().map { getState().policyIdentifier ?: it }

    override fun policyUsersStream(): Observable<Boolean> = saveButtonStream

    override fun uploadIdStream(): Observable<Pair<Int, Int>> = fileControlsStream

    override fun hideKeyboard() {
        // The end picker opens on the end date, otherwise the day after the start date, otherwise
        // today. For example, a start of 10 March with no end date opens on 11 March.
        val until = getState().endDate ?: CalendarUtils.newCalendar().apply {
            getState().startDate?.let {
                time = it
                add(Calendar.DATE, 1)
            }
        }.time
        val startDate = getState().startDate
        // The lower bound is the day after the start date, so an end equal to the start cannot be
        // chosen; with no start date the bound is null.
        endRangeRelay.onNext(until to (startDate?.let {
            CalendarUtils.newCalendar().apply {
                time = it
                add(Calendar.DATE, 1)
            }
        }))
    }

    fun isEmptyState(): Boolean =
        getState().carrierName == null && getState().policyIdentifier == null && getState().startDate == null &&
            getState().endDate == null && getState().liabilityLimit == null && getState().guid == null &&
            getState().policyAttachment == null && getState().guid == null && getState().policyUsers.isEmpty()

    override fun start() {
        fileControlsRelay.onNext(
            if ((getState().policyAttachment ?: getState().fileToUpload) == null) filePickerHidden else filePickerVisible
        )
        refreshSaveEnabled()
        startControlsRelay.onNext(getUploadTypeId())
        // Relays are filled before `super.start`, so the view receives the current values as soon
        // as it subscribes.
        super.start()
    }

    override fun isRoommateId(id: Long): Boolean =
        getStateSnapshot().policyUsers.any { it.userId == id && it.selected }

    override fun isRoommateMember(id: Long): Boolean =
        getState().policyUsers.any { it.userId == id && it.selected }

    override fun isRoommateAdmin(id: Long): Boolean =
        getAccountSession().getCurrentUser()?.id == id

    override fun fileNameStream(): Observable<Int> = nameStream

    abstract fun getDefaultTypeId(): Int

    abstract fun getPolicyRepository(): PairQuery
    abstract fun getUploadTypeId(): Int
}

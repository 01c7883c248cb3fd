/*
 * Presents a renters insurance policy and the roommates on it as a set of reactive streams for a
 * policy screen. onRefresh publishes the signed-in user and, only on its first run, takes a
 * roommates loader and a policy loader from the data source. The policy stream, narrowed by
 * mergePolicy when roommates are available, feeds applyPolicy, which caches the policy and pushes
 * formatted fields into BehaviorSubjects. Roommate lists pass through applyRoommates and are
 * combined with the current user and a save signal to give the flagged list on loadingStream.
 * Membership and admin checks read the cached policy, so they return false until applyPolicy has
 * run.
 */
package app.renters

import android.view.View
import app.api.UnitQuery
import app.branding.OptionalValue
import app.display.fileName
import app.display.fileTypeLabel
import app.display.formatCoverageAmount
import app.display.formatPolicyDate
import app.display.formatPolicyEndDate
import app.display.otherUserNames
import app.display.policyDescription
import app.display.policyTypeLabelRes
import app.display.previewName
import app.display.previewSource
import app.epoxy.visibilityMap
import app.events.Event
import app.presenter.base.FullSession
import app.presenter.base.Pausable
import app.session2.ICurrentUserProvider
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.RentersInsurancePolicyDTO
import com.almedor.resident.data.RentersInsurancePolicyUserDTO
import io.reactivex.rxjava3.core.Observable
import resident.files.FileCallback
import resident.files.PhotoViewModel
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.DateFormat
import java.text.NumberFormat

abstract class RentersInsurancePresenter : PolicyScreen.PolicyScreenBase(), FileCallback {

    /**
     * Loaders are created once in onRefresh and reused afterwards, so later refreshes do not add
     * duplicate subscriptions.
     */
    private var policyLoader: FullSession? = null
    private var roommatesLoader: Pausable? = null
    private var currentPolicy: RentersInsurancePolicyDTO? = null
    private var roommates: List<RentersInsurancePolicyUserDTO>? = null
    /**
     * Receives policy attachments through onFileReceived and supplies the documents and photos
     * lists.
     */
    private val fileDelegate = PhotoViewModel()

    /**
     * BehaviorSubjects replay their latest value, so a view that subscribes late still gets the
     * last policy fields. The two PublishSubjects below do not replay.
     */
    private val policyNumberSubject = BehaviorSubject.create<String>()
    private val policyIdentifierSubject = BehaviorSubject.create<String>()
    private val coverageSubject = BehaviorSubject.create<String>()
    private val addressSubject = BehaviorSubject.create<String>()
    private val cityStateSubject = BehaviorSubject.create<String>()
    private val premiumSubject = BehaviorSubject.create<String>()
    private val policyNumberText = BehaviorSubject.create<Int>()
    private val policyDateText = BehaviorSubject.create<String>()
    private val roommatesFlags = BehaviorSubject.create<Int>()
    private val fileNameSubject = BehaviorSubject.create<String>()
    private val previewNameSubject = BehaviorSubject.create<String>()
    private val fileTypeLabelSubject = BehaviorSubject.create<Int>()
    private val roommatesSubject = BehaviorSubject.create<List<RentersInsurancePolicyUserDTO>>()
    private val currentUserSubject = BehaviorSubject.create<RentersInsurancePolicyUserDTO>()
    private val saveSubject = PublishSubject.create<Event>()
    private val resetSubject = PublishSubject.create<String>()

    /**
     * Each stream is the exposed form of the subject above it, and the override methods below hand
     * these streams out.
     */
    private val policyNumberStream = asStream(policyNumberSubject)
    private val policyIdentifierStream = asStream(policyIdentifierSubject)
    private val coverageStream = asStream(coverageSubject)
    private val addressStream = asStream(addressSubject)
    private val cityStateStream = asStream(cityStateSubject)
    private val premiumStream = asStream(premiumSubject)
    private val policyNumberTextStream = asStream(policyNumberText)
    private val policyDateStream = asStream(policyDateText)
    private val roommatesFlagsStream = asStream(roommatesFlags)
    private val fileNameStream = asStream(fileNameSubject)
    private val previewNameStream = asStream(previewNameSubject)
    private val fileTypeLabelStream = asStream(fileTypeLabelSubject)
    /**
     * combineLatest emits only after all three sources have emitted. saveSubject is a
     * PublishSubject fed only by resetSelection, so nothing appears here until resetSelection has
     * been called at least once. After that, each new roommates list, current user or save
     * emission produces a fresh list.
     */
    private val roommatesResult: Observable<Pair<String, List<RentersInsurancePolicyUserDTO>>> =
        Observable.combineLatest(
            roommatesSubject,
            currentUserSubject,
            saveSubject
        ) { roommatesIn, currentUser, unused -> combineRoommates(roommatesIn, currentUser, unused) }

    // Current user first, followed by the roommates that are not excluded, each flagged against the policy.
    private fun combineRoommates(
        roommatesIn: List<RentersInsurancePolicyUserDTO>,
        currentUser: RentersInsurancePolicyUserDTO,
        unused: Event
    ): Pair<String, List<RentersInsurancePolicyUserDTO>> {
        // The first element of the pair is the cached policy's guid, or an empty string before any
        // policy has been applied.
        val selfId = primaryUserName()
        // A roommate is dropped only when it is a member and its id is absent from the cached
        // policy's users.
        val filtered = roommatesIn
            .filter { !it.isMember || isRoommateId(it.userId) }
        // Example: policy users {1 admin, 5}, current user 1 and roommates [5, 9 (not a member)]
        // give [1 locked and selected, 5 selected, 9 neither].
        return selfId to (listOf(currentUser) + filtered).map {
            it.copy(
                isLocked = isRoommateAdmin(it.userId),
                selected = isRoommateMember(it.userId)
            )
        }
    }

    private fun primaryUserName() = currentPolicy?.guid ?: ""

    private fun subscribeRoommates(
        policySource: Observable<RentersInsurancePolicyDTO>,
        roommatesIn: Observable<RentersInsurancePolicyUserDTO>,
        userIds: Observable<List<RentersInsurancePolicyUserDTO>>?
    ) {
        // When there is no roommates source, every policy emission is applied unfiltered.
        if (userIds == null) {
            disposables.add(policySource.subscribe { policy -> applyPolicy(policy) })
        } else {
            // Both side streams start with an empty OptionalValue so that combineLatest can emit
            // as soon as the first policy arrives, without waiting for the user or the roommates.
            val userSignal = Observable.just(OptionalValue<RentersInsurancePolicyUserDTO>(null))
            val user = userSignal.mergeWith(roommatesIn.map { OptionalValue(it) })
            val flagSignal = Observable.just(OptionalValue<List<RentersInsurancePolicyUserDTO>>(null))
            val flags = flagSignal.mergeWith(userIds.map { OptionalValue(it) })
            disposables.add(
                Observable.combineLatest(
                    policySource,
                    user,
                    flags
                ) { policy, self, selected -> mergePolicy(policy, self, selected) }
                    .subscribe { policy -> applyPolicy(policy) })
        }
    }

    // Keeps only the policy users that are the current user or one of the roommates.
    private fun mergePolicy(
        policy: RentersInsurancePolicyDTO,
        self: OptionalValue<RentersInsurancePolicyUserDTO>,
        others: OptionalValue<List<RentersInsurancePolicyUserDTO>>
    ): RentersInsurancePolicyDTO {
        // Filtering happens only when both a roommates list and a user are present. Example:
        // roommate ids [5, 7] and user 3 keep only policy users 3, 5 and 7. A null policyUsers
        // stays null.
        return others.value?.let { extras ->
            val selected = self.value
            if (selected != null) {
                val ids = extras.map { it.userId } + selected.userId
                policy.copy(
                    policyUsers = policy.policyUsers?.filter { it.userId in ids }?.toMutableList()
                )
            } else policy
        } ?: policy
    }

    private fun subscribeDocuments(source: Observable<List<RentersInsurancePolicyUserDTO>>) {
        disposables.add(source.subscribe { rows -> applyRoommates(rows) })
    }

    override fun onFileReceived(file: FileDTO) {
        fileDelegate.onFileReceived(file)
    }

    /**
     * These overrides map screen slots to streams whose contents differ from the slot names. For
     * example, carrierStream emits the formatted policy date and policyStream emits the formatted
     * end date.
     */
    override fun carrierStream(): Observable<String> = addressStream

    override fun policyStream(): Observable<String> = coverageStream

    override fun saveStream(): Observable<String> = policyIdentifierStream

    override fun rawFlagStream(): Observable<String> = policyDateStream

    /**
     * The detail is emitted only when it is non-empty. It goes through a PublishSubject, so only
     * current subscribers of validationStream receive it.
     */
    open fun publishPolicyDetail() {
        val policy = currentPolicy
        if (policy != null) {
            val detail = policy.otherUserNames()
            if (detail.length > 0) {
                resetSubject.onNext(detail)
            }
        }
    }

    protected fun publishFile(file: FileDTO) {
        fileNameSubject.onNext(file.fileName)
        val preview = file.previewName
        // Without a preview name, the previous preview value stays in the subject.
        if (preview != null) {
            previewNameSubject.onNext(preview)
        }
        fileTypeLabelSubject.onNext(file.fileTypeLabel)
    }

    /** A picked file, which has no server record until it is uploaded: its own name, preview and type. */
    protected fun publishFile(file: LocalFileDTO) {
        fileNameSubject.onNext(file.fileName)
        file.previewSource?.let { previewNameSubject.onNext(it.toString()) }
        fileTypeLabelSubject.onNext(file.fileTypeLabel)
    }

    /**
     * Does nothing when no policy is cached or the policy has no attachment.
     */
    open fun downloadPolicyDocument() {
        val document = currentPolicy?.policyAttachment
        if (document != null) {
            onFileReceived(document)
        }
    }

    open fun getPendingFiles(): Observable<String> = fileNameStream

    open fun getPendingRoommates(): Observable<String> = previewNameStream

    open fun getPendingDocuments(): Observable<Int> = fileTypeLabelStream

    /**
     * These protected accessors let subclasses push values into the same subjects that feed the
     * exposed streams, or read the cached state.
     */
    protected fun getPolicyNumberSubject(): BehaviorSubject<Int> = policyNumberText

    protected fun getPolicyDateSubject(): BehaviorSubject<String> = policyDateText

    protected fun getCurrentPolicy(): RentersInsurancePolicyDTO? = currentPolicy

    protected fun getCurrentUserSubject(): BehaviorSubject<RentersInsurancePolicyUserDTO> = currentUserSubject

    protected fun getAddressSubject(): BehaviorSubject<String> = addressSubject

    protected fun getCityStateSubject(): BehaviorSubject<String> = cityStateSubject

    protected fun getPolicyLoader(): FullSession? = policyLoader

    protected fun getPremiumSubject(): BehaviorSubject<String> = premiumSubject

    protected fun getCoverageSubject(): BehaviorSubject<String> = coverageSubject

    /**
     * errorStream carries the policy type label resource and usersStream the roommates section
     * visibility, both as Int values.
     */
    override fun errorStream(): Observable<Int> = policyNumberTextStream

    override fun usersStream(): Observable<Int> = roommatesFlagsStream

    override fun flagSourceStream(): Observable<String> = premiumStream

    override fun selectionStream(): Observable<String> = policyNumberStream

    override fun resultStream(): Observable<String> = cityStateStream

    override fun loadingStream(): Observable<Pair<String, List<RentersInsurancePolicyUserDTO>>> = roommatesResult

    override fun validationStream(): Observable<String> = asStream(resetSubject)

    open fun applyPolicy(policy: RentersInsurancePolicyDTO) {
        // The policy is cached first, so the isRoommate checks and combineRoommates see it on the
        // next emission.
        currentPolicy = policy
        // Carrier name and identifier are pushed only when non-null. A policy without them leaves
        // the previous values in place.
        policy.carrierName?.let(policyNumberSubject::onNext)
        policy.policyIdentifier?.let(policyIdentifierSubject::onNext)
        coverageSubject.onNext(policy.formatPolicyEndDate(dateFormat))
        addressSubject.onNext(policy.formatPolicyDate(dateFormat))
        cityStateSubject.onNext(policy.formatCoverageAmount(getNumberFormat()))
        premiumSubject.onNext(policy.policyDescription())
        policyNumberText.onNext(policy.policyTypeLabelRes())
        policyDateText.onNext(policy.otherUserNames())
        val document = policy.policyAttachment
        if (document != null) {
            publishFile(document)
        }
        // Progress is hidden only after every field has been published.
        showProgress(false)
    }

    open fun applyRoommates(roommates: List<RentersInsurancePolicyUserDTO>) {
        this.roommates = roommates
        if (roommates != null) {
            // The roommates section visibility is chosen from whether the list has any entries.
            roommatesFlags.onNext(visibilityMap.getValue(!roommates.isEmpty()))
            roommatesSubject.onNext(roommates)
        }
    }

    override fun onRefresh() {
        // The signed-in user is always published as an admin entry. With no signed-in user,
        // currentUserSubject keeps its earlier value or stays empty, which holds back
        // roommatesResult.
        val current = getAccountSession().getCurrentUser()
        if (current != null) {
            currentUserSubject.onNext(
                RentersInsurancePolicyUserDTO(
                    userId = current.id,
                    name = current.displayName,
                    isAdmin = true
                )
            )
        }
        // The roommates loader is set up before the policy loader so that its stream can be passed
        // to subscribeRoommates as the filter source. If it yields no stream, policies are applied
        // unfiltered.
        if (roommatesLoader == null) {
            roommatesLoader = getDataSource().getUnitSummary()
            (roommatesLoader?.pause() as Observable<List<RentersInsurancePolicyUserDTO>>?)?.let { subscribeDocuments(it) }
        }
        if (policyLoader == null) {
            policyLoader = getDataSource().getUnitList()
            (policyLoader?.result() as Observable<RentersInsurancePolicyDTO>?)?.let {
                subscribeRoommates(
                    it,
                    currentUserSubject,
                    roommatesLoader?.pause() as Observable<List<RentersInsurancePolicyUserDTO>>?
                )
            }
        }
    }

    open fun resetSelection() {
        saveSubject.onNext(Event.INSTANCE)
    }

    open fun getDocuments() = fileDelegate.getDocuments()

    /**
     * The policy loader is stopped only when isPolicyLoaded reports true. Progress then shows only
     * if no policy has been cached yet, and the roommates section is hidden.
     */
    override fun start() {
        roommatesLoader?.stop()
        if (isPolicyLoaded()) {
            policyLoader?.stop()
            showProgress(currentPolicy == null)
            roommatesFlags.onNext(View.GONE)
        }
        disposables.add(subscribeToErrors(getDataSource().getProgressFor(false)))
    }

    open fun getPhotos() = fileDelegate.getPhotos()

    open fun isRoommateId(userId: Long): Boolean {
        // Returns false when no policy is cached or its users list is null.
        return currentPolicy?.policyUsers?.any { it.userId == userId } == true
    }

    open fun isRoommateMember(userId: Long): Boolean {
        return isRoommateId(userId)
    }

    /**
     * True only for a cached policy user with this id who is also flagged admin. This value
     * becomes isLocked in combineRoommates.
     */
    open fun isRoommateAdmin(userId: Long): Boolean {
        return currentPolicy?.policyUsers?.any { it.userId == userId && it.isAdmin } == true
    }

    abstract fun getAccountSession(): ICurrentUserProvider

    /**
     * Used by applyPolicy to format the policy start and end dates.
     */
    abstract val dateFormat: DateFormat

    abstract fun getNumberFormat(): NumberFormat

    abstract fun getDataSource(): UnitQuery

    /**
     * Gates whether start stops the policy loader and resets progress and roommates visibility.
     */
    abstract fun isPolicyLoaded(): Boolean
}

/*
 * Holds the state of one violation's detail screen and exposes it to the view as Rx streams.
 * setSelectedId stores the id, and onRefresh loads a data subscription for it. bindData then
 * pushes each result into selectedViolation, which is paired with the stored site settings to
 * drive the error, delete and empty streams. View input such as phone, email and reload goes into
 * subjects that are re-exposed through asStream.
 */
package app.violation.modify

import android.view.View
import app.api.AccountQuery
import app.api.GroupQuery
import app.display.buildPhotoDiff
import app.display.isStageFlagged
import app.epoxy.visibilityMap as EmptyFeeMap
import app.batchupload.UploadProgressSource
import app.presenter.base.StoppableResult
import app.resources2.ResourceIds
import app.session2.SiteSettingsStorage
import com.almedor.resident.data.SiteSettingsV2DTO
import com.almedor.resident.data.ViolationDTO
import io.reactivex.rxjava3.core.Observable
import events.ErrorEvent
import events.Event
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.disposables.Disposable
class ViolationDetailPresenter(
    private val mViolationsModel: GroupQuery,
    private val mSiteSettingsModel: AccountQuery,
    private val mSiteSettingsStorage: SiteSettingsStorage
) : PhotoGalleryContract.PhotoGalleryBase() {

    private var dataSubscription: StoppableResult? = null
    private var resultHandle: Disposable? = null
    private var progressHandle: Disposable? = null

    /**
     * Disposes and forgets both handles, so a rebind or an id change leaves no old subscription
     * feeding selectedViolation or navigationRelay.
     */
    private fun releaseDataHandlers() {
        resultHandle?.dispose()
        progressHandle?.dispose()
        resultHandle = null
        progressHandle = null
    }

    private var violationId: Long = 0

    /**
     * BehaviorSubjects replay their latest value to new subscribers and expose .value, while the
     * PublishSubjects below forward only later items.
     */
    private val selectedViolation: BehaviorSubject<ViolationDTO> = BehaviorSubject.create()
    private val navigationRelay: BehaviorSubject<Any> = BehaviorSubject.create()
    private val descriptionRelay: PublishSubject<String> = PublishSubject.create()
    private val refreshRelay: PublishSubject<Event<Unit>> = PublishSubject.create()
    private val phoneRelay: PublishSubject<String> = PublishSubject.create()
    private val emailRelay: PublishSubject<String> = PublishSubject.create()

    /**
     * Emits only after both the violation and the stored settings relay have emitted; the settings
     * inside the wrapper may be null.
     */
    private val viewState: Observable<Pair<ViolationDTO, SiteSettingsV2DTO?>> = Observable.combineLatest(
        selectedViolation,
        mSiteSettingsStorage.getRelay()
    ) { violation, siteSettings -> Pair(violation, siteSettings.value) }

    /**
     * Starts VISIBLE, then emits INVISIBLE on every view-state emission.
     */
    private val errorStream = Observable.merge<Int>(
        Observable.just(View.VISIBLE),
        getEmptyStream().map { View.INVISIBLE }
    )

    private val loadingStream = asStream(navigationRelay)
    private val detailsStream = asStream(descriptionRelay)
    private val retryStream = asStream(refreshRelay)
    private val selectionStream = asStream(phoneRelay)
    private val selectedStream = asStream(emailRelay)

    /**
     * Starts GONE; afterwards the key is true only for a stage-flagged violation whose non-null
     * settings allow resolving violations.
     */
    private val deleteStream = Observable.merge<Int>(
        Observable.just(View.GONE),
        getEmptyStream().map { (violation, settings) ->
            EmptyFeeMap.getValue(
                violation.isStageFlagged() && (settings?.canResolveViolations ?: false)
            )
        }
    )

    /**
     * Returns null without subscribing when nothing is loaded; otherwise it releases the old
     * handles first and stores the new ones.
     */
    private fun bindData() = dataSubscription?.let { data ->
        releaseDataHandlers()
        disposables.add(
            data.result().subscribe { selectedViolation.onNext(it as ViolationDTO) }
                .also { resultHandle = it },
            mViolationsModel.getProgressFor(false).subscribe {
                // Each progress item is cast to an upload handle and cancelled, then reported as
                // an ErrorEvent through navigationRelay, which feeds loadingStream.
                it as UploadProgressSource.UploadHandle
                it.cancel()
                ErrorEvent(it.request, navigationRelay).send()
            }.also { progressHandle = it }
        )
        data
    }

    /**
     * Passing the current id keeps the existing subscription; a new id clears it, so the next
     * onRefresh loads that id.
     */
    override fun setSelectedId(id: Long) {
        if (violationId == id) return
        violationId = id
        releaseDataHandlers()
        dataSubscription = null
    }

    override fun setSortOrder(direction: SwipeDirection) {
        dataSubscription?.stop()
        bindData()
    }

    override fun onRefresh() {
        if (dataSubscription == null) {
            dataSubscription = mViolationsModel.getGroupById(violationId).also { it.stop() }
            bindData()
        }
        mSiteSettingsModel.getAccount().stop()
    }

    override fun onListQueryChanged(phoneNumber: String) = phoneRelay.onNext(phoneNumber)
    override fun onFilterChanged(emailAddress: String) = emailRelay.onNext(emailAddress)
    override fun onReload() = refreshRelay.onNext(Event(Unit))

    override fun getEmptyStream(): Observable<Pair<ViolationDTO, SiteSettingsV2DTO?>> = viewState

    override fun getRetryStream(): Observable<*> = retryStream
    override fun getSelectedStream(): Observable<*> = selectedStream
    override fun getSelectionStream(): Observable<*> = selectionStream
    override fun getDeleteStream(): Observable<Int> = deleteStream

    /**
     * Does nothing until a violation has arrived; a null description is sent as an empty string.
     */
    override fun onEmpty() {
        selectedViolation.value?.let {
            descriptionRelay.onNext(it.description ?: "")
        }
    }

    override fun getErrorStream(): Observable<Int> = errorStream

    override fun getPhotoCount(): Int = ResourceIds.violationDetails

    override fun getLoadingStream(): Observable<Any> = loadingStream
    override fun getDetailsStream(): Observable<*> = detailsStream

    override fun onSelectionChanged(index: Int) {
        selectedViolation.value?.run {
            // The photos update only when a diff is built for the index; a null result leaves them
            // unchanged.
            buildPhotoDiff(
                index,
            )?.let { diff ->
                setPhotosViewModel(diff)
            }
        }
    }
}

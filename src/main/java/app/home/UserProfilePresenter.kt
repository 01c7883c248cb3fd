/*
 * Backs the profile editing screen by loading a user from the summary source of mUsersModel,
 * pushing its fields into behavior subjects the view reads, and tracking edits through text
 * watchers that replace editedUser with copies. Each assignment to editedUser recomputes
 * saveEnabled. save() checks the four TestSuites, then either submits the update directly or
 * uploads the picked photo through the BatchUploadHost and submits once the upload reports status
 * 1. start() must run first, since it creates the user source, the update model and the upload
 * host that the later steps depend on.
 */
package app.home

import util.FieldValidator
import util.EmailValidator

import app.presenter.base.UpdatableResult
import app.presenter.base.StoppableResult
import app.presenter.base.RetryPolicy

import app.resources2.ResourceIds

import app.ui.helpers.TextWatcherFactory

import app.api.FeeQuery
import app.api.PairQuery

import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.LoginSettingsStorage

import app.branding.ConditionalCase
import app.branding.TestSuite

import android.text.TextWatcher

import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.UserDTO

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.CompletableSubject

import java.io.File

import app.epoxy.visibilityMap

import app.display.isEnabledFlag

import app.lease.PhotoSource

import app.batchupload.BatchUploadHost
import app.batchupload.UploadProgressSource

class UserProfilePresenter(
    private val mUsersModel: FeeQuery,
    private val mFilesModel: PairQuery,
    loginSettingsStorage: LoginSettingsStorage,
    private val mCurrentAgreementStorage: ICurrentUserUnitAgreementStorage
) : EditUserProfile.EditUserProfileViewModel() {

    /**
     * Behavior subjects replay their latest value, so a view that subscribes after the user has
     * loaded still gets the current fields.
     */
    private val emailSubject = BehaviorSubject.create<String>()
    private val firstNameSubject = BehaviorSubject.create<String>()
    private val lastNameSubject = BehaviorSubject.create<String>()
    private val phoneSubject = BehaviorSubject.create<String>()
    private val saveEnabledSubject = BehaviorSubject.create<Boolean>()
    private val optInSubject = BehaviorSubject.create<Boolean>()
    private val addressSubject = BehaviorSubject.create<String>()
    private val citySubject = BehaviorSubject.create<String>()
    private val photoSubject = BehaviorSubject.create<File>()
    /**
     * Completed when an update reports status 1 and exposed as finished; a completed subject
     * ignores any later completion.
     */
    private val uploadRelayBus = CompletableSubject.create()

    override val email: Observable<String> = asStream(emailSubject)
    override val work: Observable<String> = asStream(firstNameSubject)
    override val home: Observable<String> = asStream(lastNameSubject)
    override val mobile: Observable<String> = asStream(phoneSubject)
    private val optInStream: Observable<Boolean> = asStream(optInSubject)
    /**
     * Unlike the fields above, these two hand out the subjects themselves rather than going
     * through asStream.
     */
    override val image: BehaviorSubject<String> = addressSubject
    override val displayName: BehaviorSubject<String> = citySubject
    override val saveEnabled: Observable<Boolean> = asStream(saveEnabledSubject)
    override val finished: Completable = asSignal(uploadRelayBus)
    override val photo: Observable<File> = asStream(photoSubject)

    // Falls back to the name of the current agreement while no name came with the user
    override var userName: String? = null
        get() = field ?: mCurrentAgreementStorage.getAgreement()?.userUnitAgreement?.initials

    // Maps the login settings flag to the value the view shows; an unmapped flag throws
    override val uploadVisibility: Observable<Int> = loginSettingsStorage.getSettingsSubject()
        .map { visibilityMap.getValue(it.value?.isEnabledFlag!!) }

    /**
     * Each watcher copies editedUser with one field changed, so the assignment goes through the
     * setter and refreshes saveEnabled on every keystroke.
     */
    override val workText: TextWatcher = TextWatcherFactory.create { s ->
        editedUser = editedUser.copy(workPhone = s)
    }

    override val homeText: TextWatcher = TextWatcherFactory.create { s ->
            editedUser = editedUser.copy(homePhone = s)
        }

    override val mobileText: TextWatcher = TextWatcherFactory.create { s ->
        editedUser = editedUser.copy(mobilePhone = s)
    }
    override val emailText: TextWatcher = TextWatcherFactory.create { s ->
        editedUser = editedUser.copy(email = s)
    }

    /**
     * The required case fires on a null or blank email. The invalid case fires only for a non-null
     * email that EmailValidator rejects, because a null email yields true and then the negation
     * gives false. So a null email reports only the required error.
     */
    override val emailErrors: TestSuite = TestSuite(buildList {
        add(ConditionalCase(ResourceIds.emailRequired) {
            editedUser.email.isNullOrBlank()
        })
        add(ConditionalCase(ResourceIds.emailInvalid) {
            !(editedUser.email?.let {
                EmailValidator.isValid(it)
            } ?: true)
        })
    })

    /**
     * The phone suites use isValidOrEmpty, so an empty field never fires its case.
     */
    override val mobileErrors: TestSuite = TestSuite(buildList {
        add(ConditionalCase(ResourceIds.phoneInvalid) {
                !isValidInput(editedUser.mobilePhone)
        })
    })

    override val workErrors: TestSuite = TestSuite(buildList {
        add(ConditionalCase(ResourceIds.firstNameInvalid) {
            !isValidInput(editedUser.workPhone)
        })
    })

    override val homeErrors: TestSuite = TestSuite(buildList {
        add(ConditionalCase(ResourceIds.lastNameInvalid) {
            !isValidInput(editedUser.homePhone)
        })
    })

    /**
     * save() checks and reports the suites in this order.
     */
    val fieldValidators: List<TestSuite> = listOf(emailErrors, mobileErrors, workErrors, homeErrors)

    private var userSource: StoppableResult? = null
    private var updateUserModel: UpdatableResult? = null
    /**
     * Starts at 0 and is replaced with the id returned by getPairById. If that call gives no host,
     * the next start() looks it up again using the new id.
     */
    private var uploadId: Long = 0
    private var uploadRelay: BatchUploadHost? = null

    private var localPhoto: LocalFileDTO = LocalFileDTO()
    private var uploadedFile: FileDTO = FileDTO()
    private val validator = FieldValidator()

    /**
     * hasChanges compares savedUser with editedUser using !=. Both are set from the same loaded
     * user, so a fresh load reports no change unless a photo was picked.
     */
    var savedUser = UserDTO()
    var editedUser = UserDTO()
        set(value) {
            field = value
            updateSaveEnabled()
        }

    /**
     * Progress shows until the first user arrives. The sources are created before
     * updateSaveEnabled so the button reflects the state after loading.
     */
    override fun start() {
        showProgress(true)
        ensureUserSource()
        ensureUpdateModel()
        ensureUploadModel()
        updateSaveEnabled()
    }

    /**
     * A photo without a file is still stored. hasChanges then ignores it, because it tests
     * localPhoto.file.
     */
    override fun updatePhoto(value: LocalFileDTO) {
        localPhoto = value
        value.file?.let { photoSubject.onNext(it) }
        updateSaveEnabled()
    }

    override fun hasChanges(): Boolean = savedUser != editedUser || localPhoto.file != null

    override fun save() {
        // When any suite has a passing case, every suite shows its first passing case and nothing
        // is saved.
        if (fieldValidators.any { it.anyTestPasses() }) {
            fieldValidators.forEach { it.runFirstPassingTest() }
        } else {
            // A picked photo is uploaded first; the user is saved once the upload finishes
            val file = localPhoto.file
            // A null file or an empty path skips the upload and saves the user at once.
            if (file?.path.isNullOrEmpty()) {
                submitUpdate()
            } else {
                uploadPhoto()
            }
        }
    }

    private fun updateSaveEnabled() {
        val hasRequiredInfo = !(editedUser.email.isNullOrEmpty())
        saveEnabledSubject.onNext(hasRequiredInfo && hasChanges())
    }

    private fun uploadPhoto() {
        // Without an upload host this returns silently, and the user is not saved either.
        val host = uploadRelay ?: return
        host.update(mutableListOf(localPhoto))
        disposables.add(
            subscribeToUploadStatus(host.load(false) as Observable<Int>),
            subscribeToUploadedProfilePhoto(host.result() as Observable<List<FileDTO>>)
        )
        notifyModel(mFilesModel)
    }

    private fun isValidInput(value: String?): Boolean = validator.isValidOrEmpty(value)

    private fun submitUpdate() {
        // Only after an upload has produced a physical file name does the photo URL point at the
        // download path for that name, with the type set to the upload source. Otherwise the
        // existing photo fields are sent unchanged.
        if (uploadedFile.physicalFileName != null) {
            editedUser.profilePhotoUrl = "/Resident/api/files/download?fileName=${uploadedFile.physicalFileName}"
            editedUser.profilePhotoType = PhotoSource.UPLOAD.value
        }

        // This does nothing if start() has not created the update model yet.
        updateUserModel?.let {
            it.update(editedUser)
            disposables.add(
                subscribeToUpdateUserStatus(it.load(false) as Observable<Int>)
            )
            notifyModel(mUsersModel)
        }
    }

    private fun ensureUpdateModel() {
        if (updateUserModel == null) {
            // The status subscription is added before notifyModel, so statuses that follow the
            // notification reach onUpdateStatus.
            val model = mUsersModel.getFees()
            disposables.add(
                subscribeToUpdateUserStatus(model.load(false) as Observable<Int>)
            )
            notifyModel(mUsersModel)
            updateUserModel = model
        }
    }

    private fun ensureUserSource() {
        if (userSource == null) {
            val source = mUsersModel.getFeeSummary()
            // The new source is stopped right after creation. subscribeUserSource then runs on
            // every start(), even when the source already existed.
            source.stop()
            userSource = source
        }
        subscribeUserSource()
        notifyModel(mUsersModel)
    }

    private fun ensureUploadModel() {
        if (uploadRelay == null) {
            // The first element of the pair is the id and the second is the host, which may be
            // null.
            val fileModel = mFilesModel.getPairById(uploadId)
            uploadId = (fileModel.first as Number).toLong()
            uploadRelay = fileModel.second as BatchUploadHost?
            uploadRelay?.also { host ->
                disposables.add(
                    subscribeToUploadStatus(host.load(false) as Observable<Int>),
                    subscribeToUploadedProfilePhoto(host.result() as Observable<List<FileDTO>>)
                )
                notifyModel(mFilesModel)
            }
        }
    }

    private fun subscribeToUpdateUserStatus(statusStream: Observable<Int>) =
        statusStream.subscribe { onUpdateStatus(it) }

    private fun subscribeToUploadStatus(statusStream: Observable<Int>) =
        statusStream.subscribe { onUploadStatus(it) }

    private fun subscribeToUploadedProfilePhoto(objectStream: Observable<List<FileDTO>>) =
        objectStream.subscribe { onUploadedFile(it) }

    private fun onUpdateStatus(status: Int) {
        // The progress shows while the save runs and goes once it ends (shouldRetry: 1 or 4).
        showProgress(!RetryPolicy.shouldRetry(status))
        // The same retry flag that hides the progress is passed to load.
        updateUserModel?.load(RetryPolicy.shouldRetry(status))

        // Status 1 ends the finished signal that the view waits on.
        if (status == 1) {
            uploadRelayBus.onComplete()
        }
    }

    private fun onUploadStatus(status: Int) {
        showProgress(!RetryPolicy.shouldRetry(status))
        uploadRelay?.load(RetryPolicy.shouldRetry(status))

        // Status 1 from the upload triggers the user save, which reads uploadedFile as set by
        // onUploadedFile.
        if (status == 1) {
            submitUpdate()
        }
    }

    private fun onUploadedFile(files: List<FileDTO>) {
        // Only the first file is kept; an empty list (a new save's batch, cleared before its
        // upload, as a new subscriber first gets it) leaves the file kept before.
        files.firstOrNull()?.let { uploadedFile = it }
    }

    /**
     * Null strings are mapped to "" so that text cleared in a watcher compares equal to the loaded
     * value. For example, a null mobilePhone becomes "", and an emptied field then leaves
     * hasChanges false.
     */
    private fun subscribeUserSource(): StoppableResult? {
        return userSource?.let {
            disposables.add(
                (it.result() as Observable<UserDTO>)
                    .map { user ->
                        user.copy(
                            profilePhotoUrl = user.profilePhotoUrl ?: "",
                            email = user.email ?: "",
                            workPhone = user.workPhone ?: "",
                            mobilePhone = user.mobilePhone ?: "",
                            homePhone = user.homePhone ?: "",
                        )
                    }
                    .subscribe { user ->
                        showProgress(false)

                        // savedUser is set before editedUser, because the editedUser setter calls
                        // hasChanges, which compares the two.
                        savedUser = user
                        editedUser = user
                        firstNameSubject.onNext(editedUser.workPhone ?: "")
                        lastNameSubject.onNext(editedUser.homePhone ?: "")
                        emailSubject.onNext(editedUser.email ?: "")
                        phoneSubject.onNext(editedUser.mobilePhone ?: "")
                        // A null value here lets the getter fall back to the current agreement's initials
                        userName = editedUser.initials
                        addressSubject.onNext(editedUser.profilePhotoUrl ?: "")
                        citySubject.onNext(editedUser.displayName ?: "")
                        // Only an smsOptInStatus of exactly 1 counts as opted in; any other value,
                        // including null, gives false.
                        optInSubject.onNext(editedUser.smsOptInStatus == 1)
                    },
            )
            it
        }
    }
}

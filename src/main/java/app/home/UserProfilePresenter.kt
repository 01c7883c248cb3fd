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

import app.epoxy.EmptyFeeMap

import app.display.isEnabled

import app.lease.PhotoSource

import app.batchupload.BatchUploadHost

/**
 * Keeps the loaded user apart from the edited copy; Save is enabled only while the email is
 * non-empty and something differs from what was loaded.
 */
class UserProfilePresenter(
    private val mUsersModel: FeeQuery,
    private val mFilesModel: PairQuery,
    loginSettingsStorage: LoginSettingsStorage,
    private val mCurrentAgreementStorage: ICurrentUserUnitAgreementStorage
) : PaymentActionsPresenter.PaymentActionsCallbacks() {

    private val emailSubject = BehaviorSubject.create<String>()
    private val firstNameSubject = BehaviorSubject.create<String>()
    private val lastNameSubject = BehaviorSubject.create<String>()
    private val phoneSubject = BehaviorSubject.create<String>()
    private val saveEnabledSubject = BehaviorSubject.create<Boolean>()
    private val optInSubject = BehaviorSubject.create<Boolean>()
    private val addressSubject = BehaviorSubject.create<String>()
    private val citySubject = BehaviorSubject.create<String>()
    private val photoSubject = BehaviorSubject.create<File>()
    private val uploadRelayBus = CompletableSubject.create()

    override val emailStream: Observable<String> = asObservable(emailSubject)
    override val firstNameStream: Observable<String> = asObservable(firstNameSubject)
    override val lastNameStream: Observable<String> = asObservable(lastNameSubject)
    override val phoneStream: Observable<String> = asObservable(phoneSubject)
    private val optInStream: Observable<Boolean> = asObservable(optInSubject)
    override val addressInput: BehaviorSubject<String> = addressSubject
    override val cityInput: BehaviorSubject<String> = citySubject
    override val saveEnabledStream: Observable<Boolean> = asObservable(saveEnabledSubject)
    override val updateCompletedStream: Completable = asCompletable(uploadRelayBus)
    override val photoStream: Observable<File> = asObservable(photoSubject)

    // Falls back to the name of the current agreement while no name came with the user
    override var agreementName: String? = null
        get() = field ?: mCurrentAgreementStorage.getCurrentAgreement()?.userUnitAgreement?.name

    // Maps the login settings flag to the value the view shows; an unmapped flag throws
    override val loginSettingsStream: Observable<Int> = loginSettingsStorage.getLoginSettingsStream()
        .map { EmptyFeeMap.visibilities().getValue(it.value?.isEnabled()) }

    /**
     * Each text change replaces editedUser with a copy, which runs its setter and recomputes Save.
     */
    override val firstNameWatcher: TextWatcher = TextWatcherFactory.create { s ->
        editedUser = editedUser.copy(firstName = s)
    }

    override val lastNameWatcher: TextWatcher = TextWatcherFactory.create { s ->
            editedUser = editedUser.copy(lastName = s)
        }

    override val phoneWatcher: TextWatcher = TextWatcherFactory.create { s ->
        editedUser = editedUser.copy(phone = s)
    }
    override val emailWatcher: TextWatcher = TextWatcherFactory.create { s ->
        editedUser = editedUser.copy(email = s)
    }

    override val requiredRules: TestSuite = TestSuite(buildList {
        add(ConditionalCase(ResourceIds.emailRequired) {
            editedUser.email.isNullOrBlank()
        })
        add(ConditionalCase(ResourceIds.emailInvalid) {
            // A null email passes this rule; the required rule above reports it instead.
            !(editedUser.email?.let {
                EmailValidator.isValid(it)
            } ?: true)
        })
    })

    override val phoneRules: TestSuite = TestSuite(buildList {
        add(ConditionalCase(ResourceIds.phoneInvalid) {
                !isValidInput(editedUser.phone)
        })
    })

    override val firstNameRules: TestSuite = TestSuite(buildList {
        add(ConditionalCase(ResourceIds.firstNameInvalid) {
            !isValidInput(editedUser.firstName)
        })
    })

    override val lastNameRules: TestSuite = TestSuite(buildList {
        add(ConditionalCase(ResourceIds.lastNameInvalid) {
            !isValidInput(editedUser.lastName)
        })
    })

    val fieldValidators: List<TestSuite> = listOf(requiredRules, phoneRules, firstNameRules, lastNameRules)

    private var userSource: StoppableResult? = null
    private var updateUserModel: UpdatableResult? = null
    private var uploadId: Long = 0
    private var uploadRelay: BatchUploadHost? = null

    private var localPhoto: LocalFileDTO = LocalFileDTO()
    private var uploadedFile: FileDTO = FileDTO()
    private val validator = FieldValidator()

    /**
     * Assigning this, rather than mutating it, is what keeps the Save state in step with the
     * fields.
     */
    var savedUser = UserDTO()
    var editedUser = UserDTO()
        set(value) {
            field = value
            updateSaveEnabled()
        }

    override fun start() {
        progressVisibility().onNext(0)
        ensureUserSource()
        ensureUpdateModel()
        ensureUploadModel()
        updateSaveEnabled()
    }

    override fun setLocalPhoto(value: LocalFileDTO) {
        localPhoto = value
        // A value without a file still replaces localPhoto but leaves the shown photo as it was.
        value.file?.let { photoSubject.onNext(it) }
        updateSaveEnabled()
    }

    /**
     * A picked photo counts as a change even when every field matches the loaded user.
     */
    override fun hasChanges(): Boolean = savedUser != editedUser || localPhoto.file != null

    override fun submit() {
        // One failing suite makes every suite show its errors, and nothing is sent.
        if (fieldValidators.any { it.isInvalid() }) {
            fieldValidators.forEach { it.showErrors() }
        } else {
            // A picked photo is uploaded first; the user is saved once the upload finishes
            val file = localPhoto.fileDTO
            if (file?.path.isNullOrEmpty()) {
                submitUpdate()
            } else {
                uploadPhoto()
            }
        }
    }

    private fun updateSaveEnabled() {
        // Only an empty email blocks Save; a blank one enables it and is caught by requiredRules
        // on submit.
        val hasRequiredInfo = !(editedUser.email.isNullOrEmpty())
        saveEnabledSubject.onNext(hasRequiredInfo && hasChanges())
    }

    private fun uploadPhoto() {
        // Without an upload host, neither the photo nor the user is saved.
        val host = uploadRelay ?: return
        host.setRequest(mutableListOf(localPhoto))
        disposables().add(
            subscribeToUploadStatus(host.getStatusStream(false)),
            subscribeToUploadedProfilePhoto(host.getObjectStream())
        )
        runModel(mFilesModel)
    }

    private fun isValidInput(value: String?): Boolean = validator.isValid(value)

    private fun submitUpdate() {
        // Set only after an upload delivered a file name, for example "a.jpg" gives
        // "/Resident/api/files/download?fileName=a.jpg".
        if (uploadedFile.fileName != null) {
            editedUser.photoUrl = "/Resident/api/files/download?fileName=${uploadedFile.fileName}"
            editedUser.photoSource = PhotoSource.UPLOAD.id
        }

        // Without an update model nothing is sent and updateCompletedStream does not complete.
        updateUserModel?.let {
            it.setRequest(editedUser)
            disposables().add(
                subscribeToUpdateUserStatus(it.getStatusStream(false))
            )
            runModel(mUsersModel)
        }
    }

    private fun ensureUpdateModel() {
        if (updateUserModel == null) {
            val model = mUsersModel.getFees()
            disposables().add(
                subscribeToUpdateUserStatus(model.getStatusStream(false))
            )
            runModel(mUsersModel)
            updateUserModel = model
        }
    }

    private fun ensureUserSource() {
        if (userSource == null) {
            val source = mUsersModel.getFeeSummary()
            source.load()
            userSource = source
        }
        // Runs on every start, also when the source already existed.
        subscribeUserSource()
        runModel(mUsersModel)
    }

    private fun ensureUploadModel() {
        if (uploadRelay == null) {
            // uploadId starts at 0 and is replaced by the id the model returns, so later lookups
            // ask for that id.
            val fileModel = mFilesModel.getPairById(uploadId)
            uploadId = fileModel.first
            uploadRelay = fileModel.second
            uploadRelay?.also { host ->
                disposables().add(
                    subscribeToUploadStatus(host.getStatusStream(false)),
                    subscribeToUploadedProfilePhoto(host.getObjectStream())
                )
                runModel(mFilesModel)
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
        // Inputs stay disabled while the status is one that RetryPolicy retries.
        setInputEnabled(!RetryPolicy.shouldRetry(status))
        updateUserModel?.setRetrying(RetryPolicy.shouldRetry(status))

        // A CompletableSubject completes once, so later successful saves send no further signal.
        if (status == 1) {
            uploadRelayBus.onComplete()
        }
    }

    private fun onUploadStatus(status: Int) {
        setInputEnabled(!RetryPolicy.shouldRetry(status))
        uploadRelay?.setRetrying(RetryPolicy.shouldRetry(status))

        // Status 1 of the upload chains into saving the user with the uploaded photo.
        if (status == 1) {
            submitUpdate()
        }
    }

    private fun onUploadedFile(files: List<FileDTO>) {
        // Only the first file is kept; an empty list throws here.
        uploadedFile = files[0]
    }

    private fun subscribeUserSource(): StoppableResult? {
        return userSource?.let {
            disposables().add(
                it.getObjectStream()
                    .map { user ->
                        user.copy(
                            address = user.address ?: "",
                            email = user.email ?: "",
                            firstName = user.firstName ?: "",
                            phone = user.phone ?: "",
                            lastName = user.lastName ?: "",
                        )
                    }
                    .subscribe { user ->
                        progressVisibility().onNext(8)

                        // savedUser is set first so that the editedUser setter sees equal users
                        // and disables Save.
                        savedUser = user
                        editedUser = user
                        firstNameSubject.onNext(editedUser.firstName ?: "")
                        lastNameSubject.onNext(editedUser.lastName ?: "")
                        emailSubject.onNext(editedUser.email ?: "")
                        phoneSubject.onNext(editedUser.phone ?: "")
                        // A null name here lets the getter fall back to the current agreement's
                        // name.
                        agreementName = editedUser.agreementName
                        addressSubject.onNext(editedUser.address ?: "")
                        citySubject.onNext(editedUser.city ?: "")
                        optInSubject.onNext(editedUser.optIn)
                    },
            )
            it
        }
    }
}

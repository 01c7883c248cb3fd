/*
 * Drives a media source picker. attach supplies the view and permission helper, then
 * checkPermissionsAndStart either shows the enabled source options or asks for camera and audio
 * permission. onRequestPermissionsResult feeds each answer back into that same check.
 * onSourceSelected turns a chosen code into a view call for photo, video, gallery, files, scan or
 * finishing. The chosen-file callbacks hand files to returnFiles, send images through the
 * single-photo post action, or finish on a null result when closeOnCancel is set, while
 * waitingForPermission and audioRequested carry the permission flow between calls.
 */
package app.scan

import android.Manifest
import app.ui.CameraPermissions
import app.ui.ImageFiles
import app.ui.PermissionHelper
import java.io.File

/**
 * Presentation logic for the media source screen.
 */
class MediaSourcePresenter(
    private val multipleChoice: Boolean,
    private val cameraId: Int,
    private val frontCamera: Boolean,
    private val flashEnabled: Boolean,
    private val mSinglePhotoPostAction: PostAction,
    private val mCanChooseMediaOfTypes: Array<String>,
    private val mCanChooseFilesOfTypes: Array<String>,
    private val mFileSourceActions: Array<MediaSource> = Sources.sourcesFor(),
    private val closeOnCancel: Boolean = true
) {
    /**
     * Implemented by the screen; the presenter issues these calls and reads isRecording, which
     * holds back the audio request while capture is running.
     */
    interface MediaSourceView {
        fun showSourceOptions(photo: Boolean, video: Boolean, media: Boolean, files: Boolean, scan: Boolean)
        fun prepareSources()
        fun hideProgress()
        fun setPermissionPending(pending: Boolean)
        fun showPermissionRationale()
        fun showPermissionDenied()
        fun takePhoto(cameraId: Int, frontCamera: Boolean, flashEnabled: Boolean, cropAfter: Boolean)
        fun startVideoCapture()
        fun pickMedia(types: Array<String>)
        fun pickMultiple(types: Array<String>)
        fun startScan()
        fun cropFile(file: File)
        fun showPreview(file: File, frontCamera: Boolean, flashEnabled: Boolean)
        fun dismissAll()
        fun returnFiles(files: List<File>, sourceTokens: List<String?>?)
        fun finish()
        fun isRecording(): Boolean
    }

    /**
     * While true, checkPermissionsAndStart runs the permission flow; while false it only hides
     * progress. Choosing photo, video, media or files clears it.
     */
    private var waitingForPermission = false
    /**
     * Set when any answer to the audio-only request (code 1) arrives, granted or not, so audio is
     * asked for on its own at most once per presenter and the next check shows the options.
     */
    private var audioRequested = false
    /**
     * Holds both CAMERA and RECORD_AUDIO, asked for together under request code 0;
     * recordPermissions holds CAMERA alone and is the one checked for a grant.
     */
    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    private val recordPermissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * Both lateinit fields are set only by attach, so attach must run before any method that
     * touches them, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var view: MediaSourceView
    private lateinit var permissionHelper: PermissionHelper

    fun isWaitingForPermission(): Boolean {
        return waitingForPermission
    }

    fun onSourceSelected(code: Int?) {
        // Unknown or null codes map to CANCEL, so for example code 7 finishes the screen while
        // code 2 opens the media picker.
        when (Sources.fromCode(code)) {
            MediaSource.TAKE_PHOTO -> {
                waitingForPermission = false
                // cropAfter is true only for PostAction.CROP; PREVIEW and NONE both pass false.
                view.takePhoto(cameraId, frontCamera, flashEnabled, mSinglePhotoPostAction == PostAction.CROP)
            }
            MediaSource.TAKE_VIDEO -> {
                waitingForPermission = false
                view.startVideoCapture()
            }
            MediaSource.PICK_MEDIA -> {
                waitingForPermission = false
                // multipleChoice picks single or multiple selection, with the same type list
                // either way.
                if (!multipleChoice) {
                    view.pickMedia(mCanChooseMediaOfTypes)
                } else {
                    view.pickMultiple(mCanChooseMediaOfTypes)
                }
            }
            MediaSource.PICK_FILES -> {
                waitingForPermission = false
                if (!multipleChoice) {
                    view.pickMedia(mCanChooseFilesOfTypes)
                } else {
                    view.pickMultiple(mCanChooseFilesOfTypes)
                }
            }
            MediaSource.SCAN_DOCUMENT -> view.startScan()
            MediaSource.CANCEL -> view.finish()
        }
    }

    fun attach(view: MediaSourceView, permissionHelper: PermissionHelper, waitingForPermission: Boolean) {
        this.view = view
        this.permissionHelper = permissionHelper
        this.waitingForPermission = waitingForPermission
        checkPermissionsAndStart()
    }

    fun onFileChosen(file: File?) {
        if (file != null) {
            // Only image files go through handleFile and its post action; any other file is
            // returned at once with no source tokens.
            if (ImageFiles.isImageFile(file.path)) {
                handleFile(file)
            } else {
                view.returnFiles(listOf(file), null)
            }
        } else if (closeOnCancel) {
            view.finish()
        }
    }

    fun onSingleFileChosen(file: File?) {
        if (file != null) {
            view.returnFiles(listOf(file), null)
        } else if (closeOnCancel) {
            view.finish()
        }
    }

    fun onFilesChosen(files: List<File>?) {
        if (files != null) {
            view.returnFiles(files, null)
        } else if (closeOnCancel) {
            view.finish()
        }
    }

    fun onNamedFileChosen(file: File?, sourceToken: String?) {
        if (file != null) {
            // The token list runs parallel to the file list: one entry, which may itself be null.
            view.returnFiles(listOf(file), listOf(sourceToken))
        } else if (closeOnCancel) {
            view.finish()
        }
    }

    fun onFileAccepted(file: File?) {
        if (file != null) {
            view.returnFiles(listOf(file), null)
        } else if (closeOnCancel) {
            view.finish()
        }
    }

    fun onDismiss() {
        view.finish()
    }

    fun onCancelled() {
        view.finish()
    }

    fun onSaveAndClose() {
        view.dismissAll()
        view.finish()
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Code 0 counts as success when CAMERA alone is granted, even if RECORD_AUDIO was denied;
        // the re-check then asks for audio separately. For example, CAMERA granted and audio
        // denied leads to a code 1 request, whose answer sets audioRequested so the following
        // check shows the options.
        when (requestCode) {
            // Camera permission request
            0 -> if (!CameraPermissions.verifyPermissions(permissions, grantResults, *recordPermissions)) {
                view.showPermissionDenied()
            } else {
                checkPermissionsAndStart()
            }
            // Follow-up audio permission request
            1 -> {
                audioRequested = true
                checkPermissionsAndStart()
            }
        }
    }

    fun requestCameraPermission() {
        // Asks for CAMERA and RECORD_AUDIO together under code 0, so the answer lands in the code
        // 0 branch of onRequestPermissionsResult.
        permissionHelper.requestPermissions(cameraPermissions, 0)
    }

    /**
     * When not waiting, this only hides progress. With CAMERA granted, missing audio is requested
     * once unless recording is in progress; otherwise the options are shown. Without CAMERA, a
     * rationale is shown if needed, else CAMERA and RECORD_AUDIO are requested together.
     */
    fun checkPermissionsAndStart() {
        if (!waitingForPermission) {
            view.hideProgress()
        } else if (permissionHelper.hasPermissions(*recordPermissions)) {
            // All three conditions must hold before audio is requested; once audioRequested is
            // true, or while recording, missing audio no longer holds back the options.
            if (!permissionHelper.hasPermissions(Manifest.permission.RECORD_AUDIO) && !view.isRecording() && !audioRequested) {
                view.hideProgress()
                view.setPermissionPending(true)
                permissionHelper.requestPermissions(
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    1
                )
            } else {
                view.prepareSources()
                // Each flag says whether that source is in mFileSourceActions; with the default
                // sourcesFor() list the scan flag is false.
                view.showSourceOptions(
                    mFileSourceActions.contains(MediaSource.TAKE_PHOTO),
                    mFileSourceActions.contains(MediaSource.TAKE_VIDEO),
                    mFileSourceActions.contains(MediaSource.PICK_MEDIA),
                    mFileSourceActions.contains(MediaSource.PICK_FILES),
                    mFileSourceActions.contains(MediaSource.SCAN_DOCUMENT)
                )
            }
        } else if (permissionHelper.shouldShowRationale(*cameraPermissions)) {
            view.hideProgress()
            view.showPermissionRationale()
        } else {
            view.hideProgress()
            view.setPermissionPending(true)
            permissionHelper.requestPermissions(cameraPermissions, 0)
        }
    }

    private fun handleFile(file: File?) {
        if (file == null) {
            if (closeOnCancel) {
                view.finish()
            }
            return
        }
        // PREVIEW shows the file along with the camera settings, CROP opens the cropper, and NONE
        // returns the file directly.
        when (mSinglePhotoPostAction) {
            PostAction.PREVIEW -> view.showPreview(file, frontCamera, flashEnabled)
            PostAction.CROP -> view.cropFile(file)
            else -> view.returnFiles(listOf(file), null)
        }
    }

    enum class PostAction { PREVIEW, CROP, NONE }

    /**
     * code is the value onSourceSelected receives; the codes are distinct, so the first match in
     * fromCode is the only match.
     */
    enum class MediaSource(val code: Int) {
        TAKE_PHOTO(0),
        TAKE_VIDEO(1),
        PICK_MEDIA(2),
        PICK_FILES(3),
        SCAN_DOCUMENT(4),
        CANCEL(5);

        companion object {
            fun fromCode(code: Int?): MediaSource {
                // A null code never matches and falls through to CANCEL, as does any code outside
                // 0 to 5.
                return MediaSource.values().firstOrNull { code != null && it.code == code } ?: CANCEL
            }
        }
    }

    object Sources {
        @JvmField
        val takePhoto: MediaSource = MediaSource.TAKE_PHOTO
        @JvmField
        val takeVideo: MediaSource = MediaSource.TAKE_VIDEO
        @JvmField
        val pickMedia: MediaSource = MediaSource.PICK_MEDIA
        @JvmField
        val pickFiles: MediaSource = MediaSource.PICK_FILES
        @JvmField
        val scanDocument: MediaSource = MediaSource.SCAN_DOCUMENT
        @JvmField
        val cancel: MediaSource = MediaSource.CANCEL

        /** The options of the source sheet (app.epoxy.showOptionsSheet); NONE when it is closed. */
        @JvmField
        val NONE: MediaSource = MediaSource.CANCEL
        /**
         * Several aliases share a value: PHOTO_LIBRARY equals pickMedia, CAMERA equals takePhoto,
         * and BROWSE and FILES both equal pickFiles, so comparisons cannot tell these apart.
         */
        @JvmField
        val PHOTO_LIBRARY: MediaSource = MediaSource.PICK_MEDIA
        @JvmField
        val CAMERA: MediaSource = MediaSource.TAKE_PHOTO
        @JvmField
        val BROWSE: MediaSource = MediaSource.PICK_FILES
        @JvmField
        val APP: MediaSource = MediaSource.SCAN_DOCUMENT
        @JvmField
        val FILES: MediaSource = MediaSource.PICK_FILES

        fun fromCode(code: Int?): MediaSource = MediaSource.fromCode(code)

        fun sourcesFor(withScanDocument: Boolean = false): Array<MediaSource> {
            return if (withScanDocument) {
                // cancel is always last; scanDocument appears only when asked for, and that
                // decides the scan flag passed to showSourceOptions.
                arrayOf(takePhoto, takeVideo, pickMedia, pickFiles, scanDocument, cancel)
            } else {
                arrayOf(takePhoto, takeVideo, pickMedia, pickFiles, cancel)
            }
        }
    }
}

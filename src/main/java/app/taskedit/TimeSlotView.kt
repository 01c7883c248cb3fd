/*
 * Contract for a time slot screen: observe streams feed the presenter, while setters and getters
 * carry the slot, date, all-day flag and contact details. TimeSlotViewBase forwards
 * DocumentScreenListener callbacks to this interface's actions. It also hands file and photo work
 * to one PhotoViewModel, whose streams it exposes through observePhotos and observeFileUploads.
 */
package app.taskedit

import app.form.listener.DocumentScreenListener
import app.photos.PhotosViewModel
import app.upload.FileModel as FileMetadataUpdate
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import com.almedor.resident.data.TaskDTO
import io.reactivex.rxjava3.core.Observable
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import java.time.LocalDate
import resident.files.FileCallback
import resident.files.PhotoViewModel

interface TimeSlotView :
    EventHooks {
    fun observeTitle(): Observable<Boolean>
    fun observeLoading(): Observable<Any>
    fun observeError(): Observable<Any>
    fun observeSaveState(): Observable<Any>
    fun observeAllDay(): Observable<Any>
    fun observeStart(): Observable<String>
    fun observeEnd(): Observable<Int>
    fun observeNotes(): Observable<String>
    /**
     * Nullable, so callers must handle the case where no date is available.
     */
    fun getDate(): LocalDate?
    fun observeTimeSlots(): Observable<String>
    fun setId(id: Long)
    fun getAllDay(): Boolean?
    fun setAllDay(allDay: Boolean?)

    fun observeRecurrence(): Observable<Triple<TaskDTO, List<Any>, LoginSettingsDTO?>>
    fun setRecurrence(direction: SwipeDirection)
    fun setTimeSlot(dto: ResidentScheduledTimeSlotDTO?)
    fun observeTimeSlotLoading(): Observable<Any>
    fun getTimeSlot(): ResidentScheduledTimeSlotDTO?
    fun onDocumentLoaded()
    fun observeDetails(): Observable<String>
    fun setPhoneNumber(phoneNumber: String)
    fun setEmail(emailAddress: String)
    fun refresh()
    fun showAttachments(index: Int)
    fun onNoteClicked()


    /**
     * Implements the listener and file callbacks shown here but is still abstract. TimeSlotView
     * methods such as setPhoneNumber, refresh and onNoteClicked are left to subclasses.
     */
    abstract class TimeSlotViewBase :  BaseListView(),
        TimeSlotView,
        FileCallback,
        DocumentScreenListener  {
        // The request details screen's rows (ViewRequestController) call these under their
        // DocumentScreenListener names: call, e-mail, photo, full text, all files, reschedule.
        override fun onTitleChanged(title: String) = setPhoneNumber(title)
        // The query string is passed on unchanged as the e-mail address.
        override fun onSearchChanged(query: String) = setEmail(query)
        // The page number is passed straight through as the attachment index.
        override fun onPageChanged(page: Int) = showAttachments(page)
        override fun onClose() = onNoteClicked()
        override fun onDismiss() = refresh()

        // Created with the view, so each view instance has its own delegate and its own streams.
        private val photoDelegate = PhotoViewModel()
        // Received files go to the delegate rather than being kept in the view.
        override fun onFileReceived(file: FileDTO) = photoDelegate.onFileReceived(file)
        // Hands the model to the delegate's emitPhotos instead of storing it in the view.
        fun setPhotosViewModel(photosViewModel: PhotosViewModel) {
            photoDelegate.emitPhotos(photosViewModel)
        }

        fun observePhotos(): Observable<FileMetadataUpdate> {
            // The stream is typed as FileModel through the FileMetadataUpdate import alias.
            return  photoDelegate.getDocuments()
        }
        /**
         * Backed by the delegate's getPhotos(), which emits the photo viewer models.
         */
        fun observeFileUploads(): Observable<PhotosViewModel> {
            return  photoDelegate.getPhotos()
        }
    }
}

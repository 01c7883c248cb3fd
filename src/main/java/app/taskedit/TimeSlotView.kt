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
import io.reactivex.rxjava3.core.Observable as h_2
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import java.time.LocalDate
import resident.files.FileCallback
import resident.files.PhotoViewModel

interface TimeSlotView :
    EventHooks {
    fun observeTitle(): h_2<Boolean>
    fun observeLoading(): h_2<Any>
    fun observeError(): h_2<Any>
    fun observeSaveState(): h_2<Any>
    fun observeAllDay(): h_2<Any>
    fun observeStart(): h_2<String>
    fun observeEnd(): h_2<Int>
    fun observeNotes(): h_2<String>
    fun getDate(): LocalDate?
    fun observeTimeSlots(): h_2<String>
    fun setId(id: Long)
    /**
     * Nullable, so an unset value stays distinct from false.
     */
    fun getAllDay(): Boolean?
    fun setAllDay(allDay: Boolean?)

    fun observeRecurrence(): h_2<Triple<TaskDTO, List<Any>, LoginSettingsDTO?>>
    fun setRecurrence(direction: SwipeDirection)
    fun setTimeSlot(dto: ResidentScheduledTimeSlotDTO?)
    fun observeTimeSlotLoading(): h_2<Any>
    fun getTimeSlot(): ResidentScheduledTimeSlotDTO?
    fun onDocumentLoaded()
    fun observeDetails(): h_2<String>
    fun setPhoneNumber(phoneNumber: String)
    fun setEmail(emailAddress: String)
    fun refresh()
    fun showAttachments(index: Int)
    fun onNoteClicked()


    /**
     * Adds photo handling to BaseListView. Subclasses still implement the TimeSlotView members.
     */
    abstract class TimeSlotViewBase :  BaseListView(),
        TimeSlotView,
        FileCallback,
        DocumentScreenListener  {
        // The request details screen's rows (ViewRequestController) call these under their
        // DocumentScreenListener names: call, e-mail, photo, full text, all files, reschedule.
        override fun onTitleChanged(title: String) = setPhoneNumber(title)
        override fun onSearchChanged(query: String) = setEmail(query)
        override fun onPageChanged(page: Int) = showAttachments(page)
        override fun onClose() = onNoteClicked()
        override fun onDismiss() = refresh()

        /**
         * Each view instance owns its own delegate, which handles all file and photo streams.
         */
        private val photoDelegate = PhotoViewModel()
        override fun onFileReceived(file: FileDTO) = photoDelegate.onFileReceived(file)
        fun setPhotosViewModel(photosViewModel: PhotosViewModel) {
            photoDelegate.emitPhotos(photosViewModel)
        }

        /**
         * Hands back the delegate's stream, so every observer shares one source.
         */
        fun observePhotos(): h_2<FileMetadataUpdate> {
            return  photoDelegate.getDocuments()
        }
        /**
         * Backed by the delegate's getPhotos(), which emits the photo viewer models.
         */
        fun observeFileUploads(): h_2<PhotosViewModel> {
            return  photoDelegate.getPhotos()
        }
    }
}

package app.taskedit

import app.form.listener.DocumentScreenListener
import app.photos.PhotosViewModel
import app.swipe.SwipeDirection
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import dd.h_2
import java.time.LocalDate
import java.time.OffsetDateTime
import resident.files.FileCallback
import resident.files.PhotoViewModel

interface TimeSlotView :
    EventHooks,
    DocumentScreenListener {
    fun observeTitle(): h_2<String>
    fun observeLoading(): h_2<Boolean?>
    fun observeSaving(): h_2<Boolean?>
    fun observeError(): h_2<String?>
    fun observeSaveState(): h_2<Boolean>
    fun observeAllDay(): h_2<Boolean>
    fun observeStart(): h_2<OffsetDateTime?>
    fun observeEnd(): h_2<OffsetDateTime?>
    fun observeNotes(): h_2<String?>
    val date : LocalDate?
    fun observeTimeSlots(): h_2<PagedSearchResultDTOResidentScheduledTimeSlotDTO?>
    fun setId(timeSlotId: Long)
    /**
     * Nullable, so an unset value stays distinct from false.
     */
    var allDay : Boolean?

    fun observeRecurrence(): h_2<SwipeDirection>
    fun setRecurrence(int: SwipeDirection)
    fun setTimeSlot(timeSlot: ResidentScheduledTimeSlotDTO)
    fun observeTimeSlotLoading(): h_2<Boolean>
    val timeSlot: ResidentScheduledTimeSlotDTO


    /**
     * Adds photo handling to BaseListView. Subclasses still implement the TimeSlotView members.
     */
    abstract class TimeSlotViewBase :  BaseListView(),
        TimeSlotView,
        FileCallback  {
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
        fun observePhotos(): h_2<MutableList<FileDTO>> {
            return  photoDelegate.documents
        }
        /**
         * Backed by the delegate's getPhotos(), which emits lists of Int rather than files.
         */
        fun observeFileUploads(): h_2<MutableList<Int>> {
            return  photoDelegate.getPhotos()
        }
    }
}

/*
 * Declares a view contract of Observable streams and callbacks, whose defaults forward an event id
 * to showMessage, a calendar type to showProgress and a load request to onRefresh.
 * ViewContractBase holds a PhotoViewModel that takes in received files and publishes them as
 * document and photo streams.
 */
package app.calendar;

import app.calendar3.ViewCalendarEventViewModel;
import app.form.listener.FileOpenListener;

import app.listmodels.ApiError;
import app.photos.PhotosViewModel;
import app.upload.FileModel;
import com.almedor.resident.data.CalendarEventDTO;
import com.almedor.resident.data.FileDTO;
import events.ErrorEvent;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;

import io.reactivex.rxjava3.core.Observable;

import resident.files.FileCallback;
import resident.files.PhotoViewModel;

public interface ViewContract extends EventHooks, FileOpenListener {

    Observable<Integer> getTitleFlow();

    Observable<Long> getSubtitleFlow();

    Observable<ErrorEvent<ApiError>> getContentFlow();

    Observable<CalendarEventDTO> getActionFlow();

    Observable<ViewCalendarEventViewModel> getStateFlow();

    Observable<Integer> getErrorFlow();

    Observable<Integer> getResultFlow();

    void onClose();

    void onRetry();

    void showProgress(int progress);

    void hideLoading();

    void showMessage(String message);

    /** The event screen's names: the event's id and calendar type (kept by showMessage/showProgress), then its load. */
    default void setEventId(String eventId) {
        showMessage(eventId);
    }

    default void setCalendarType(int calendarType) {
        showProgress(calendarType);
    }

    default void loadEvent() {
        onRefresh();
    }

    abstract class ViewContractBase extends BaseListView implements ViewContract, FileCallback {

        /**
         * One PhotoViewModel per instance: files go in through onFileReceived and come back out
         * through getLoadingFlow and getEventFlow.
         */
        private final PhotoViewModel viewModel = new PhotoViewModel();

        @Override
        public void onRefresh() {
            // ViewContract.super picks the onRefresh default inherited through the interface, so
            // loadEvent and this override run the same code.
            ViewContract.super.onRefresh();
        }

        /** A received file opens as a document or in the photo viewer. */
        @Override
        public void onFileReceived(FileDTO file) {
            viewModel.onFileReceived(file);
        }

        public Observable<FileModel> getLoadingFlow() {
            return viewModel.getDocuments();
        }

        public Observable<PhotosViewModel> getEventFlow() {
            return viewModel.getPhotos();
        }
    }
}

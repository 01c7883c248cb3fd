package app.calendar;

import app.form.listener.FileOpenListener;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;

import io.reactivex.rxjava3.core.Observable;

import resident.files.FileCallback;
import resident.files.PhotoViewModel;

public interface ViewContract extends EventHooks, FileOpenListener {

    Observable getTitleFlow();

    Observable getSubtitleFlow();

    Observable getContentFlow();

    Observable getActionFlow();

    Observable getStateFlow();

    Observable getErrorFlow();

    Observable getResultFlow();

    void onClose();

    void onRetry();

    void showProgress(int progress);

    void hideLoading();

    void showMessage(String message);

    /**
     * Supplies the loading and event flows from its own view model.
     */
    abstract class ViewContractBase extends BaseListView implements ViewContract, FileCallback {

        /**
         * Each view creates its own view model, so state is not shared between views.
         */
        private final PhotoViewModel viewModel = new PhotoViewModel();

        @Override
        public void onRefresh() {
            // Explicitly picks the EventHooks default refresh behaviour.
            ViewContract.super.onRefresh();
        }

        /**
         * Loading is backed by documents, events by photos.
         */
        public Observable getLoadingFlow() {
            return viewModel.getDocuments();
        }

        public Observable getEventFlow() {
            return viewModel.getPhotos();
        }
    }
}

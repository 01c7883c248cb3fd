package app.calendar;

import app.form.listener.FileOpenListener;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;

import dd.h_2;

import resident.files.FileCallback;
import resident.files.PhotoViewModel;

public interface ViewContract extends EventHooks, FileOpenListener {

    h_2 getTitleFlow();

    h_2 getSubtitleFlow();

    h_2 getContentFlow();

    h_2 getActionFlow();

    h_2 getStateFlow();

    h_2 getErrorFlow();

    h_2 getResultFlow();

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
            EventHooks.super.onRefresh();
        }

        /**
         * Loading is backed by documents, events by photos.
         */
        public h_2 getLoadingFlow() {
            return viewModel.getDocuments();
        }

        public h_2 getEventFlow() {
            return viewModel.getPhotos();
        }
    }
}

package contract;

import app.batchupload.UploadProgressSource;
import app.branding.DisposableBag2;
import app.listmodels.ApiError;
import app.payment3.AutoPayView;
import app.viewmodels.BaseView;
import app.viewmodels.EventHooks;
import com.almedor.resident.data.ScheduledPaymentDTO;
import dashboard.DashboardViewModel;
import events.ErrorEvent;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ScreenContract extends EventHooks, AutoPayView {
    Observable<DashboardViewModel> getScheduler();
    List getItems();
    String getTitleText();
    String getSubtitleText();
    DashboardViewModel getLocation();
    boolean isEnabled();
    void refresh();

    abstract class BaseScreenContract extends BaseView implements ScreenContract {
        private final BehaviorSubject<Boolean> loadingSubject = BehaviorSubject.createDefault(false);
        private final Map<UploadProgressSource, Disposable> modelErrors = new HashMap<>();

        /**
         * Names the EventHooks default explicitly, so onRefresh resolves to it for every screen
         * built on BaseView.
         */
        @Override
        public void onRefresh() {
            ScreenContract.super.onRefresh();
        }

        /** The first load, when the screen is created. */
        public void load() {
            onRefresh();
        }

        // The screen's streams, under the names the dashboard reads them by.

        /** VISIBLE while loading. */
        public Observable<Integer> progressVisibility() {
            return getSettingsSource();
        }

        /** The content: hidden while loading. */
        public Observable<Integer> contentVisibility() {
            return getFormVisibility();
        }

        public Observable<Boolean> refreshing() {
            return asStream(loadingSubject);
        }

        /** The failed requests: the screen's models' and the payment actions'. */
        @SuppressWarnings("unchecked")
        public Observable<ErrorEvent<ApiError>> errors() {
            return Observable.merge(fetch(), (Observable<ErrorEvent<ApiError>>) observeLoginState());
        }

        /** Pay: nothing is scheduled, so a one-time payment starts. */
        @SuppressWarnings("unchecked")
        public Observable<Object> paymentRequests() {
            return observeAlerts();
        }

        /** Pay while one payment is scheduled: that payment. */
        public Observable<ScheduledPaymentDTO> autopayEvents() {
            return ((Observable<?>) observeNotifications()).ofType(ScheduledPaymentDTO.class);
        }

        /** Pay while several payments are scheduled: how many. */
        public Observable<Integer> badgeCounts() {
            return ((Observable<?>) observeDocuments()).cast(Integer.class);
        }

        /** Autopay: nothing is scheduled, so autopay is set up. */
        @SuppressWarnings("unchecked")
        public Observable<Object> autopaySetups() {
            return observeRentReporting();
        }

        /** Autopay while one payment is scheduled: that payment. */
        public Observable<ScheduledPaymentDTO> scheduledPaymentDetails() {
            return ((Observable<?>) observeMessages()).ofType(ScheduledPaymentDTO.class);
        }

        /** Autopay while several payments are scheduled: how many. */
        public Observable<Integer> tabCounts() {
            return ((Observable<?>) observeAgreements()).cast(Integer.class);
        }

        /** The progress shown while the payment actions look up the scheduled payments. */
        public Observable<Boolean> bannerState() {
            return ((Observable<?>) getActionStream()).cast(Boolean.class);
        }

        /** The retail cash payment page to open. */
        public Observable<String> webUrls() {
            return ((Observable<?>) observeAnnouncements()).cast(String.class);
        }

        public void resetSelection() {
            refreshNotifications();
        }

        // The presenter's helpers.

        protected DisposableBag2 disposables() {
            return getDisposables();
        }

        protected <T> Observable<T> observeStateOf(Subject<T> subject) {
            return asStream(subject);
        }

        /** The payment actions' progress starts hidden. */
        protected Observable<Boolean> initialState() {
            return Observable.just(false);
        }

        protected void setLoading(boolean loading) {
            loadingSubject.onNext(loading);
            showProgress(loading);
        }

        /**
         * Watches the errors of the model's current request: each ends the loading and reaches the
         * screen once through [errors].
         */
        protected void observeModel(UploadProgressSource model) {
            Disposable previous = modelErrors.remove(model);
            if (previous != null) {
                previous.dispose();
            }
            Disposable watch = ((Observable<?>) model.getProgressFor(false))
                    .subscribe(error -> onModelError((UploadProgressSource.UploadHandle) error));
            modelErrors.put(model, watch);
            disposables().add(watch);
        }

        private void onModelError(UploadProgressSource.UploadHandle error) {
            loadingSubject.onNext(false);
            dispatchError(error);
        }
    }
}

/*
 * Declares a wizard step that lists account types and shows progress. Its base class keeps the
 * list in a BehaviorSubject: a subclass supplies getAccountTypes and calls refreshAccountTypes to
 * push a new ListViewModel, and the screen reads it through getStartSettings, while fetch exposes
 * a separate stream.
 */
package app.auth;

import java.util.List;

import app.lease.AccountType;
import app.listmodels.ListState;
import app.listmodels.ListViewModel;
import app.viewmodels.BaseService;
import app.viewmodels.StartableFetcher;

import com.almedor.resident.fragment.IWizardChild;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;
import kotlin.jvm.functions.Function1;

public interface ProgressWizardView extends StartableFetcher, IWizardChild {
    int mapItems(int index, Function1<Integer, Integer> mapper);

    void showProgress(int progress);

    public abstract class ProgressWizardViewBase extends BaseService implements ProgressWizardView {
        /**
         * Replays its latest ListState to each new subscriber, but holds nothing until
         * refreshAccountTypes first runs, so getStartSettings emits nothing before that call.
         */
        private final BehaviorSubject<ListState> listSubject = BehaviorSubject.create();
        /**
         * Unlike the list, a PublishSubject keeps no value; subscribers to fetch see only items
         * sent after they subscribe.
         */
        private final PublishSubject<Object> errorSubject = PublishSubject.create();

        /** The choices the step lists, in the order shown. */
        public abstract List<AccountType> getAccountTypes();

        /** Hands the list to the screen again, so its rows are bound anew (mapItems). */
        protected void refreshAccountTypes() {
            listSubject.onNext(new ListViewModel(getAccountTypes(), false));
        }

        @Override
        public Observable<ListState> getStartSettings() {
            return asStream(listSubject);
        }

        @Override
        public Observable<Object> fetch() {
            return asStream(errorSubject);
        }

        @Override
        public void onShown() {
            ProgressWizardView.super.onShown();
        }

        @Override
        public void onHidden() {
            ProgressWizardView.super.onHidden();
        }
    }
}

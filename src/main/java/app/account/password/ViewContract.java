/*
 * Contract for a list screen that exposes header, footer, state, title, item, action and icon
 * streams, two text watchers, and loading and selection checks. ResourceIds supplies fixed string
 * ids built from the app's R class. The nested base class extends BaseListView and passes
 * onRefresh and start to the defaults reached through ViewContract.
 */
package app.account.password;

import android.text.TextWatcher;

import androidx.annotation.NonNull;

import com.almedor.resident.R;
import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;
import app.viewmodels.StartableFetcher;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Completable;


public interface ViewContract extends StartableFetcher {

    /**
     * Interface fields are implicitly public static final, so every implementer reaches the one
     * ResourceIds instance through this constant.
     */
    ResourceIds RESOURCE_IDS = ResourceIds.instance;

    @NonNull
    Observable getHeaderStream();

    @NonNull
    Observable getFooterStream();


    @NonNull
    Observable getStateStream();

    @NonNull
    Observable getSubtitleStream();

    @NonNull
    Observable getTitleStream();

    /**
     * Being a Completable, the item stream signals only completion or error and carries no values.
     */
    @NonNull
    Completable getItemsStream();

    @NonNull
    Observable getActionStream();

    @NonNull
    Observable getIconStream();

    @NonNull
    TextWatcher getSecondTextWatcher();

    @NonNull
    TextWatcher getFirstTextWatcher();

    boolean  isLoading();


    boolean  isItemSelected(int index);
    void refresh();

    /**
     * The getters return fixed string ids: the titles of the requirement rows. The private constructor keeps this the only instance.
     */
    final class ResourceIds {
        @NonNull
        static final ResourceIds instance = new ResourceIds();

        public final int getFirstResId() {
            return R.string.password_requirement_length;
        }

        public final int getSecondResId() {
            return R.string.password_requirement_lowercase;
        }

        public final int getThirdResId() {
            return R.string.password_requirement_digit_or_symbol;
        }

        public final int getFourthResId() {
            return R.string.password_requirement_uppercase;
        }

        private ResourceIds() {
        }
    }
    abstract class ViewContractBase extends BaseListView implements ViewContract, EventHooks, StartableFetcher {
        @Override
        public void onRefresh() {
            ViewContract.super.onRefresh();
        }

        @Override
        public void start() {
            // Runs the start default reached through ViewContract.
            ViewContract.super.start();
        }
    }
}

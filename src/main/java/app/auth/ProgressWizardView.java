package app.auth;

import app.viewmodels.BaseService;
import app.viewmodels.StartableFetcher;

import com.almedor.resident.fragment.IWizardChild;

import kotlin.jvm.functions.Function1;

public interface ProgressWizardView extends StartableFetcher, IWizardChild {
    int mapItems(int index, Function1<Integer, Integer> mapper);

    void showProgress(int progress);

    /**
     * Picks IWizardChild's defaults for onShown and onHidden. Everything else comes from
     * BaseService.
     */
    public abstract class ProgressWizardViewBase extends BaseService implements ProgressWizardView {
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

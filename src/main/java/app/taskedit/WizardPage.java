/*
 * Declares the common wizard step contract: next, previous and cancel streams, a check for whether
 * a step id is enabled, reset, a loading flag and a subtitle.
 */
package app.taskedit;

import app.viewmodels.BaseListView;

import com.almedor.resident.fragment.IWizardChild;

public interface WizardPage extends IWizardChild {
    void setSubtitle(String subtitle);

    io.reactivex.rxjava3.core.Observable<Integer> getNextStep();

    io.reactivex.rxjava3.core.Observable<Boolean> getPreviousStep();

    io.reactivex.rxjava3.core.Observable<String> getCancelStep();

    boolean isStepEnabled(int stepId);

    void reset();

    void setLoading(boolean isLoading);

    /**
     * BaseListView base whose show and hide hooks go to the interface's default bodies.
     */
    abstract class BaseWizardPage extends BaseListView implements WizardPage {
        @Override
        public void onHidden() {
            WizardPage.super.onHidden();
        }

        @Override
        public void onShown() {
            WizardPage.super.onShown();
        }
    }
}

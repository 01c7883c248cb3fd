/*
 * Wizard view contract: close, or open a step given a navigator and text; its base class adds
 * nothing.
 */
package app.auth;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;

public interface WizardView extends EventHooks {
    void closeWizard();

    void openStep(WizardNavigator navigator, String text);

    public abstract class WizardViewBase extends BaseListView implements WizardView {
    }
}

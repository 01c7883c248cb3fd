/*
 * Callbacks a wizard step calls to show a message, finish or retry.
 */
package app.auth;

public interface WizardNavigator {
    void showMessage(String message);

    void finish();

    void onRetry();
}

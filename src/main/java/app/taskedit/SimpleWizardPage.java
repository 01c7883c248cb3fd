/*
 * Abstract base that joins TaskTextEditorPresenter with the WizardPage contract.
 */
package app.taskedit;

public abstract class SimpleWizardPage extends TaskTextEditorPresenter implements WizardPage {}

/*
 * Tracks a name for an entry view and enables confirm only while the name is non-empty. attachView
 * must come first, since every other method uses the view.
 */
package app.photo;

public class NamePresenter {

  private String name = null;
  private NameView view;

  public interface NameView {
    String getInputName();

    void setInputName(String name);

    void setConfirmEnabled(boolean enabled);

    void focusField();

    void returnName(String name);
  }

  private void requestFocus() {
    view.focusField();
  }

  public String getName() {
    return name != null ? name : "";
  }

  public void confirmName() {
    // Returns the view's current text, not the stored name field.
    view.returnName(view.getInputName());
  }

  public void setName(String name) {
    this.name = name;
    view.setConfirmEnabled(getName().length() > 0);
  }

  /**
   * Associa a view, exibe o nome inicial e foca o campo de entrada.
   */
  public void attachView(NameView view, String name) {
    this.view = view;
    showName(name);
    requestFocus();

  }

  public void showName(String name) {
    this.name = name;
    view.setInputName(name);
    view.setConfirmEnabled(getName().length() > 0);
  }
}

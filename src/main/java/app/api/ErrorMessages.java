/*
 * Stands alone rather than extending UploadProgressSource; two of its three methods take the same
 * long argument.
 */
package app.api;

import app.presenter.base.Pausable;

public interface ErrorMessages {

    Pausable getErrorFor(long androidDataSourceOption);

    Pausable getErrorList();

    String getErrorText(long androidDataSourceOption);
}

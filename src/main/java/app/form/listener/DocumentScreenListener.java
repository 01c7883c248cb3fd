/*
 * Callbacks a document screen raises on title, page, search, load, dismiss and close, on top of
 * FileCallback.
 */
package app.form.listener;

import resident.files.FileCallback;

public interface DocumentScreenListener extends FileCallback {
    void onTitleChanged(String title);

    void onPageChanged(int page);

    void onDocumentLoaded();

    void onSearchChanged(String query);

    void onDismiss();

    void onClose();
}

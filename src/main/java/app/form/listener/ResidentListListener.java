/*
 * List callbacks on top of FileCallback: reload, selected index, query and filter changes, and an
 * empty-list signal.
 */
package app.form.listener;

import resident.files.FileCallback;

public interface ResidentListListener extends FileCallback {
    void onReload();

    void onSelectionChanged(int selectedIndex);

    void onListQueryChanged(String query);

    void onFilterChanged(String filter);

    void onEmpty();
}

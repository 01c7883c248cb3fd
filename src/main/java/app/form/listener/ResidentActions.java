/*
 * Resident form input events: entered text, attached file details, selected date, start and end
 * times, query, refresh and dismiss.
 */
package app.form.listener;

public interface ResidentActions {
    void onTextEntered(String text);

    void onFileAttached(String name, int size, boolean isZip);

    void onDateSelected(long timestamp);

    void onDismiss();

    void onRefresh();

    void onStartTimeChanged(long timestamp);

    void onEndTimeChanged(long timestamp);

    void onQueryChanged(String query);
}

/*
 * Declares a fetcher page that holds a RequestStatusFilter as its preferences, turns a Date into
 * text and takes a TaskSortOption. BaseScheduleDetailsPage binds it to BaseNavigablePresenter.
 */
package app.taskedit;

import app.lease.RequestStatusFilter;
import app.lease.TaskSortOption;

import app.viewmodels.BaseNavigablePresenter;
import app.viewmodels.StartableFetcher;

import java.util.Date;

public interface ScheduleDetailsPage extends StartableFetcher {
    void setPreferences(RequestStatusFilter filter);

    RequestStatusFilter getPreferences();

    String formatDate(Date date);

    void setReminder(TaskSortOption option);

    abstract class BaseScheduleDetailsPage extends BaseNavigablePresenter implements ScheduleDetailsPage {

    }
}

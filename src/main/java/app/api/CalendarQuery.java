/*
 * Adds three no-argument calendar accessors to UploadProgressSource. The events accessor returns
 * UpdatableResult and the other two return Updatable.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.Updatable;
import app.presenter.base.UpdatableResult;

public interface CalendarQuery extends UploadProgressSource {

    Updatable getCalendar();

    UpdatableResult getCalendarEvents();

    Updatable getCalendarDays();
}

/*
 * Adds time-slot operations to UploadProgressSource. A single lookup by long id returns Pausable,
 * and a plural lookup by long id returns Updatable. A modification taking a
 * ModifyResidentScheduledTimeSlotDTO also returns Updatable.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.Pausable;
import app.presenter.base.Updatable;

import com.almedor.resident.data.ModifyResidentScheduledTimeSlotDTO;

public interface ScheduledTimeSlotApi extends UploadProgressSource {

    Pausable getTimeSlot(long id);

    Updatable getTimeSlots(long id);

    Updatable modifyTimeSlot(ModifyResidentScheduledTimeSlotDTO modifyResidentScheduledTimeSlotDTO);
}

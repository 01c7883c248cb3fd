/*
 * Declares what one page of a multi-step appointment wizard must provide. It has a Completable
 * that loads the page model, a validity check, and a set of Observable streams, one for each user
 * action such as back, skip, date, time slot, save or submit. The page also carries editable
 * values through paired getters and setters: confirmation, reminder, all-day, time slots,
 * category, contact and notes. BaseAppointmentPage gives implementers a BaseListView base class,
 * and UploadState is a small value object keyed by one upload id.
 */
package app.taskedit;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;

import com.almedor.resident.data.LookupDTO;
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO;
import com.almedor.resident.fragment.IWizardChild;

import java.util.List;

public interface AppointmentWizardPage extends IWizardChild, EventHooks {
    io.reactivex.rxjava3.core.Completable getPageModel();

    boolean isValid();

    UploadState getState();

    void setState(AppointmentWizardPage.UploadState state);

    void resetStep();

    String getDescription();

    String getTitle();

    String getLabel();

    io.reactivex.rxjava3.core.Observable getStartStep();

    io.reactivex.rxjava3.core.Observable getLoadStep();

    io.reactivex.rxjava3.core.Observable getBackStep();

    io.reactivex.rxjava3.core.Observable getSkipStep();

    io.reactivex.rxjava3.core.Observable getDateStep();

    io.reactivex.rxjava3.core.Observable getTimeSlotStep();

    io.reactivex.rxjava3.core.Observable getSaveStep();

    io.reactivex.rxjava3.core.Observable getSubmitStep();

    io.reactivex.rxjava3.core.Observable getCancelAllStep();

    io.reactivex.rxjava3.core.Observable getRetryStep();

    io.reactivex.rxjava3.core.Observable getNextStepPage();

    io.reactivex.rxjava3.core.Observable getDoneStep();

    io.reactivex.rxjava3.core.Observable getContactStep();

    io.reactivex.rxjava3.core.Observable getNotesStep();

    io.reactivex.rxjava3.core.Observable getCategoryStep();

    io.reactivex.rxjava3.core.Observable getConfirmStep();

    io.reactivex.rxjava3.core.Observable getReviewStep();

    Boolean isConfirmed();

    Boolean getRemindFlag();

    Boolean isAllDay();

    List getTimeSlots();

    ResidentScheduledTimeSlotDTO getTimeSlot();

    LookupDTO getCategory();

    void setContactName(String contactName);

    void setContactPhone(String contactPhone);

    void setNotes(String notes);

    void setConfirmed(Boolean confirmed);

    void setRemind(Boolean remind);

    void setAllDay(Boolean allDay);

    void setTimeSlot(ResidentScheduledTimeSlotDTO timeSlot);

    void setTimeSlots(List timeSlots);

    void setCategory(LookupDTO category);

    /**
     * Joins BaseListView to this interface and settles its lifecycle hooks: showing and hiding go
     * to the interface's default bodies, while clearing goes to BaseListView's own method.
     */
    abstract class BaseAppointmentPage extends BaseListView implements AppointmentWizardPage {

        @Override
        public void onHidden() {
            // The Interface.super form calls the default body reached through
            // AppointmentWizardPage, not a superclass method.
            AppointmentWizardPage.super.onHidden();
        }

        @Override
        public void onCleared() {
            super.onCleared();
        }

        @Override
        public void onShown() {
            AppointmentWizardPage.super.onShown();
        }

    }

    /**
     * Mutable holder for one upload id. Equality, hash and text form all come from that single
     * field, so setUploadId also changes how an instance compares and hashes.
     */
    public static final class UploadState {
        private long uploadId;

        public final long getUploadId() {
            return this.uploadId;
        }

        public final void setUploadId(long uploadId) {
            this.uploadId = uploadId;
        }

        public UploadState(long uploadId) {
            this.uploadId = uploadId;
        }

        @Override
        public String toString() {
            // Builds text such as State(uploadId=42).
            StringBuilder builder = new StringBuilder();
            builder.append("State");
            builder.append("(");
            builder.append("uploadId=" + this.uploadId);
            builder.append(")");
            return builder.toString();
        }

        @Override
        public int hashCode() {
            // Long.hashCode combines the upper and lower 32 bits, so both halves of the id affect
            // the hash.
            return Long.hashCode(uploadId);
        }

        @Override
        public boolean equals(Object other) {
            // The same instance returns true at once, and null or any other type fails the
            // instanceof test and returns false. Otherwise the ids are compared, so two states
            // that both hold id 7 are equal.
            if (this != other) {
                if (other instanceof AppointmentWizardPage.UploadState) {
                    AppointmentWizardPage.UploadState state = (AppointmentWizardPage.UploadState)other;
                    if (this.uploadId == state.uploadId) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }
}

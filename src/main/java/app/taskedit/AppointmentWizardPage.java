package app.taskedit;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;

import com.almedor.resident.data.LookupDTO;
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO;
import com.almedor.resident.fragment.IWizardChild;

import java.util.List;

public interface AppointmentWizardPage extends IWizardChild, EventHooks {
    dd.b_2 getPageModel();

    boolean isValid();

    UploadState getState();

    void setState(AppointmentWizardPage.UploadState state);

    void resetStep();

    String getDescription();

    String getTitle();

    String getLabel();

    dd.h_2 getStartStep();

    dd.h_2 getLoadStep();

    dd.h_2 getBackStep();

    dd.h_2 getSkipStep();

    dd.h_2 getDateStep();

    dd.h_2 getTimeSlotStep();

    dd.h_2 getSaveStep();

    dd.h_2 getSubmitStep();

    dd.h_2 getCancelAllStep();

    dd.h_2 getRetryStep();

    dd.h_2 getNextStepPage();

    dd.h_2 getDoneStep();

    dd.h_2 getContactStep();

    dd.h_2 getNotesStep();

    dd.h_2 getCategoryStep();

    dd.h_2 getConfirmStep();

    dd.h_2 getReviewStep();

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
     * Routes onHidden, onCleared and onShown to the interface defaults. Without these overrides,
     * any BaseListView method of the same signature would win over a default method.
     */
    abstract class BaseAppointmentPage extends BaseListView implements AppointmentWizardPage {

        @Override
        public void onHidden() {
            AppointmentWizardPage.super.onHidden();
        }

        @Override
        public void onCleared() {
            AppointmentWizardPage.super.onCleared();
        }

        @Override
        public void onShown() {
            AppointmentWizardPage.super.onShown();
        }

    }

    /**
     * Mutable value holder. Equality and hash depend only on uploadId, so changing the id while an
     * instance sits in a hash map or set breaks lookups.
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
            StringBuilder builder = new StringBuilder();
            builder.append("State");
            builder.append("(");
            // Prints as State(uploadId=42), using the literal State rather than the class name.
            builder.append("uploadId=" + this.uploadId);
            builder.append(")");
            return builder.toString();
        }

        @Override
        public int hashCode() {
            // Hash matches equals, so two states with the same uploadId hash alike.
            return Long.hashCode(uploadId);
        }

        @Override
        public boolean equals(Object other) {
            // The same reference is equal at once. Otherwise only another UploadState with the
            // same uploadId is equal. Null fails instanceof and gives false.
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

/*
 * Payment operations layered on UploadProgressSource, most returning presenter handles: Pausable,
 * StoppableResult, UpdatableResult, Controllable, FullSession or ReloadableStoppable. Two getters
 * return a PaymentMethodRequestDTO, and the add and update methods accept one. clearPaymentMethod
 * is the third void member and takes no arguments.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.FullSession;
import app.presenter.base.Pausable;
import app.presenter.base.ReloadableStoppable;
import app.presenter.base.StoppableResult;
import app.presenter.base.UpdatableResult;
import app.presenter.base.Controllable;

import com.almedor.resident.data.PaymentMethodRequestDTO;

public interface PaymentMethodApi extends UploadProgressSource {

    StoppableResult getPaymentMethod(long id);

    Pausable getPaymentMethods();

    PaymentMethodRequestDTO getPaymentMethodRequest();

    Pausable getAutoPayList();

    UpdatableResult getAutoPaySettings();

    void clearPaymentMethod();

    void addPaymentMethod(PaymentMethodRequestDTO paymentMethodRequestDTO);

    /**
     * Takes both an int index and a long id, and is the only member here returning a FullSession.
     */
    FullSession getPaymentSchedule(int index, long id);

    UpdatableResult getPaymentHistory(long id);

    void updatePaymentMethod(PaymentMethodRequestDTO paymentMethodRequestDTO);

    Pausable getPaymentOptions();

    StoppableResult getPaymentDetail(long id);

    Controllable getPaymentSummary();

    UpdatableResult getPaymentQueue();

    UpdatableResult getPaymentFees();

    PaymentMethodRequestDTO getPaymentMethodDto();

    /**
     * Only member taking a boolean alongside the id; returns a ReloadableStoppable.
     */
    ReloadableStoppable getPaymentResult(long id, boolean flag);

    StoppableResult getPaymentStatus();

    Pausable getPaymentList();

    UpdatableResult getPaymentRefunds();

    StoppableResult getPaymentByIndex(int index);

    UpdatableResult getPaymentPlans();

    UpdatableResult getPaymentCount();
}

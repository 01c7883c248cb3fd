/*
 * Handles a loaded triple of renters eligibility, master insurance settings and reminder settings
 * for a RentReportingPresenter, and decides which insurance hint to show. As a Kotlin Function1,
 * invoke casts its argument to a Triple, forwards it to onEligibilityLoaded and returns Unit. The
 * masters hint is chosen when all of its checks pass. Otherwise the renters hint is tried, and if
 * neither qualifies the presenter's loading indicator is hidden.
 */
package app.viewmodels;

import com.almedor.resident.data.MasterInsuranceSettingsDTO;
import com.almedor.resident.data.ReminderSettingsDTO;
import com.almedor.resident.data.RentersInsuranceEligibilityDTO;

import app.epoxy.HintViews;
import app.lease.FeatureToggle;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class InsuranceEligibilityHandler implements Function1 {
    final RentReportingPresenter presenter;

    public InsuranceEligibilityHandler(RentReportingPresenter presenter) {
        this.presenter = presenter;
    }

    public final void onEligibilityLoaded(Triple settings) {
        // Renters Status
        RentersInsuranceEligibilityDTO rentersSettings = (RentersInsuranceEligibilityDTO) settings.getFirst();
        // Masters Status
        MasterInsuranceSettingsDTO mastersSettings = (MasterInsuranceSettingsDTO) settings.getSecond();
        ReminderSettingsDTO remindersSettings = (ReminderSettingsDTO) settings.getThird();
        // Whichever branch follows, the presenter's disposables are cleared first and the renters
        // insurance check is set to true.
        RentReportingPresenter.getDisposables(this.presenter).clear();
        RentReportingPresenter.applyRentersInsuranceChecked(this.presenter, true);


        HintViews.ProductState mastersInsuranceState = this.presenter.getMastersInsuranceState();
        // Each HintViews pairs a product state from the presenter with a feature toggle, and its
        // isAvailable result gates the branch that would show it.
        HintViews insuranceMastersAvailability = new HintViews(mastersInsuranceState, FeatureToggle.MASTERS_INSURANCE);

        HintViews.ProductState rentersInsuranceState = this.presenter.getRentersInsuranceState();
        HintViews insuranceRentersAvailability = new HintViews(rentersInsuranceState, FeatureToggle.RENTERS_INSURANCE);

        // Example: eligibility level 3 with zero active policies and reminders on, but masters not
        // eligible, fails this test. It falls to the next branch, which shows the renters hint if
        // that toggle is available.
        if (rentersSettings.getEligibilityLevel() >= 2
                && rentersSettings.getActivePolicyCount() == 0
                && mastersSettings.isEligible()
                && mastersSettings.getMasterInsurancePolicy() != null
                && remindersSettings.getShouldResidentsSeeReminders()
                && insuranceMastersAvailability.isAvailable()) {

            insuranceMastersAvailability.show();
            this.presenter.setInsuranceEligible(true);

        } else if (rentersSettings.getEligibilityLevel() >= 2
                && rentersSettings.getActivePolicyCount() == 0
                && remindersSettings.getShouldResidentsSeeReminders()
                && insuranceRentersAvailability.isAvailable()) {

            insuranceRentersAvailability.show();
            this.presenter.setInsuranceEligible(true);
        } else {
            this.presenter.hideLoading();
        }


    }

    @Override
    public Object invoke(Object settings) {
        this.onEligibilityLoaded((Triple) settings);
        return Unit.INSTANCE;
    }
}

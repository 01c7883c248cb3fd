/*
 * Handles loaded rent reporting settings for a RentReportingPresenter as a Kotlin Function1, whose
 * invoke casts the argument and returns Unit. It clears the presenter's disposables, sets the
 * trial checked flag and records the next auto opt-in payment date. Only when the resident is to
 * be reminded and the trial reminder toggle is available does it load the trial subscription, set
 * the badge flag and mark eligibility.
 */
package app.viewmodels;

import com.almedor.resident.data.RentReportingSettingsDTO;

import app.epoxy.HintViews;
import app.lease.FeatureToggle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RentReportingHandler implements Function1 {
    final RentReportingPresenter presenter;

    public RentReportingHandler(RentReportingPresenter presenter) {
        this.presenter = presenter;
    }

    public final void onRentReportingLoaded(RentReportingSettingsDTO settings) {
        RentReportingPresenter.getDisposables(this.presenter).clear();
        RentReportingPresenter.applyRentReportingTrialChecked(this.presenter, true);
        RentReportingPresenter.setLastUpdatedDate(this.presenter, settings.getAutoOptinNextPaymentDate());
        // If either check fails, because the reminder is off or the toggle is unavailable, the
        // handler hides the loading indicator instead.
        if (settings.isResidentToBeReminded()) {
            HintViews reportingAvailability = new HintViews(this.presenter.getRentReportingState(), FeatureToggle.RENT_REPORTING_TRIAL_REMINDER);
            if (reportingAvailability.isAvailable()) {
                RentReportingPresenter.loadTrialSubscriptionFor(this.presenter, settings.getSubscriptionId());
                RentReportingPresenter.applyRentReportingBadgeChecked(this.presenter, true);
                this.presenter.setInsuranceEligible(true);

            } else {
                this.presenter.hideLoading();
            }
        } else {
            this.presenter.hideLoading();
        }


    }

    @Override
    public Object invoke(Object settings) {
        this.onRentReportingLoaded((RentReportingSettingsDTO) settings);
        return Unit.INSTANCE;
    }
}

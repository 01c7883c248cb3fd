/*
 * Declares chained setters for the renters-insurance card with the master insurance offer. Each
 * setter returns the builder, so a caller can set every field of the card in one expression.
 */
package app.ui.models;

/**
 * Chained setters of the renters-insurance card with the master insurance offer
 * (RentersInsuranceExpandedModel).
 */
public interface RentersInsuranceExpandedBuilder {
    RentersInsuranceExpandedBuilder iconRes(int iconRes);

    /**
     * Takes any number of numbers as the id, and the signature also allows none.
     */
    RentersInsuranceExpandedBuilder id(Number... ids);

    RentersInsuranceExpandedBuilder indicatorVisibility(int indicatorVisibility);

    RentersInsuranceExpandedBuilder listener(InsuranceSummaryModel.ActionListener listener);

    /**
     * Each amount on the card is passed as a String, so the setter does no number formatting
     * itself.
     */
    RentersInsuranceExpandedBuilder rentersInsuranceAmountPerMonth(String amount);

    RentersInsuranceExpandedBuilder rentersInsuranceCtaTextRes(int ctaTextRes);

    RentersInsuranceExpandedBuilder rentersInsuranceEmergencyLivingExpensesAmount(String amount);

    RentersInsuranceExpandedBuilder rentersInsuranceGuestMedicalExpensesAmount(String amount);

    RentersInsuranceExpandedBuilder rentersInsuranceLiabilityCoverageAmount(String amount);

    RentersInsuranceExpandedBuilder rentersInsurancePersonalPropertyCoverageAmount(String amount);

    RentersInsuranceExpandedBuilder rentersInsurancePurchasePolicyButtonVisibility(int visibility);

    RentersInsuranceExpandedBuilder titleRes(int titleRes);
}

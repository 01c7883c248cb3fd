/*
 * Every method returns the builder, so a card's id, resources, visibility, listener and texts can
 * be set in a single chain.
 */
package app.ui.models;

/**
 * Chained setters of the purchased renters-insurance card (RentersInsuranceCardModel2).
 */
public interface ExpandedCardModelBuilder {
    /**
     * Takes any number of numbers as the model id.
     */
    ExpandedCardModelBuilder ids(Number... ids);

    ExpandedCardModelBuilder iconRes(int iconRes);

    ExpandedCardModelBuilder titleRes(int titleRes);

    ExpandedCardModelBuilder indicatorVisibility(int indicatorVisibility);

    ExpandedCardModelBuilder textStyle(ExpandableCardModel.SelectionListener listener);

    ExpandedCardModelBuilder title(String title);

    ExpandedCardModelBuilder description(String description);

    ExpandedCardModelBuilder subtitle(String subtitle);
}

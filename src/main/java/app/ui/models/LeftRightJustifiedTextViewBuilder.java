/*
 * Chainable setter contract for a row with left text, right text and a char sequence identifier.
 */
package app.ui.models;

public interface LeftRightJustifiedTextViewBuilder {
    LeftRightJustifiedTextViewBuilder setIdentifier(CharSequence identifier);

    LeftRightJustifiedTextViewBuilder rightText(String title);

    LeftRightJustifiedTextViewBuilder leftText(String subtitle);
}

/*
 * Chainable setter contract for a header row: a title, a pill with its own text, background and
 * text style, a reschedule button visibility, a DocumentScreenListener and an identifier.
 */
package app.ui.models;

import app.form.listener.DocumentScreenListener;

public interface TextPillHeaderViewBuilder {

    TextPillHeaderViewBuilder setTitle6(String header);

    TextPillHeaderViewBuilder setPillText(String pillText);

    TextPillHeaderViewBuilder setPillBackground2(int pillBackground);

    TextPillHeaderViewBuilder setPillTextStyle(int pillTextStyle);

    TextPillHeaderViewBuilder setRescheduleButtonVisibility(int visibility);

    TextPillHeaderViewBuilder setListener(DocumentScreenListener listener);

    TextPillHeaderViewBuilder setIdentifier(CharSequence identifier);
}

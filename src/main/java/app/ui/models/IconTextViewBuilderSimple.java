/*
 * Minimal chainable builder for a text row: content and a char sequence id.
 */
package app.ui.models;

public interface IconTextViewBuilderSimple {
    IconTextViewBuilderSimple setContent(CharSequence content);

    IconTextViewBuilderSimple id(CharSequence id);
}

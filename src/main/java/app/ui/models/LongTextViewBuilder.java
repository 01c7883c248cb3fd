/*
 * Chainable setters for long text: an id, the text, and a no-argument more-click callback.
 */
package app.ui.models;

import kotlin.jvm.functions.Function0;

public interface LongTextViewBuilder {
    public LongTextViewBuilder id(CharSequence id);

    public LongTextViewBuilder onMoreClick(Function0 onMoreClick);

    public LongTextViewBuilder text(String text);
}

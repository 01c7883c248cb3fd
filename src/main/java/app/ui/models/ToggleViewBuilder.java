/*
 * Chainable setters for a toggle row: an id, label text, checked state, and a one-argument change
 * callback.
 */
package app.ui.models;

import kotlin.jvm.functions.Function1;

public interface ToggleViewBuilder {
    public ToggleViewBuilder checked(boolean checked);

    public ToggleViewBuilder id(CharSequence id);

    public ToggleViewBuilder text(String text);

    public ToggleViewBuilder onCheckedChange(Function1 onCheckedChange);
}

package app.ui.models;

/**
 * Chainable builder for a header row: title, top padding, id and a custom-colour flag, each
 * returning the builder.
 */
public interface HeaderStringBuilder {
    HeaderStringBuilder hasCustomColor(boolean z);

    HeaderStringBuilder id(CharSequence charSequence);

    HeaderStringBuilder paddingTop(int i);

    HeaderStringBuilder title(String str);
}

/*
 * Chainable setters for a two-column row: an id plus a title and content string for each column.
 */
package app.ui.models;

public interface TwoColumnViewBuilder {
    public TwoColumnViewBuilder id(CharSequence id);

    public TwoColumnViewBuilder content1(String content1);

    public TwoColumnViewBuilder content2(String content2);

    public TwoColumnViewBuilder title1(String title1);

    public TwoColumnViewBuilder title2(String title2);
}

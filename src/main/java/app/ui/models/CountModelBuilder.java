package app.ui.models;

/**
 * Chained setters for a row that shows an integer count.
 */
public interface CountModelBuilder {
    public CountModelBuilder id(CharSequence id);

    public CountModelBuilder setCount(int count);
}

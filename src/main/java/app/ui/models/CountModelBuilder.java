/*
 * Chainable setters for a model's key and its view visibility value.
 */
package app.ui.models;

public interface CountModelBuilder {
    public CountModelBuilder key(CharSequence key);

    public CountModelBuilder visibility(int visibility);
}

package app.ui.models;

/**
 * Chained builder of a padding row: text sets the model id, iconRes the padding height.
 */
public interface TitledModelBuilder {
    TitledModelBuilder text(CharSequence text);

    TitledModelBuilder iconRes(int height);
}

package app.ui.models;

/**
 * Chaining builder implemented by LeftRightJustifiedTextViewModel. Each setter returns the
 * builder.
 */
public interface LeftRightJustifiedTextViewBuilder {
    LeftRightJustifiedTextViewBuilder setIdentifier(CharSequence identifier);

    LeftRightJustifiedTextViewBuilder setTitle5(String title);

    LeftRightJustifiedTextViewBuilder setSubtitle(String subtitle);
}

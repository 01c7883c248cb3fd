package app.lease;

/**
 * Any item that exposes a display label and an integer id.
 */
public interface Labeled {
    String getLabel();

    int getId();
}

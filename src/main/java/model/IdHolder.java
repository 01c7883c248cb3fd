package model;

/**
 * Declares a holder whose value is a boxed Long, so it can be null.
 */
public interface IdHolder {
    Long getValue();
}

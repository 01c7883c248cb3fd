package app.ui.models;

import app.form.listener.ResidentScreenView;

/**
 * Chained setters for the refund settings row and its screen listener.
 */
public interface ZensaNiaBuilder {
    public ZensaNiaBuilder id(CharSequence id);

    public ZensaNiaBuilder setListener(ResidentScreenView listener);
}

/*
 * Chainable builder contract for a forwarding address row: the address text, the visibility of its
 * checkbox, delete icon and verify control, and the screen listener; text sets the model id.
 */
package app.ui.models;

import app.form.listener.ResidentScreenView;

public interface ForwardingAddressBuilder {
    ForwardingAddressBuilder address(String address);

    ForwardingAddressBuilder checkboxVisible(boolean checkboxVisible);

    ForwardingAddressBuilder deleteVisible(boolean deleteVisible);

    ForwardingAddressBuilder setListener(ResidentScreenView listener);

    ForwardingAddressBuilder verifyVisible(boolean verifyVisible);

    ForwardingAddressBuilder text(CharSequence text);
}

/*
 * Clickable text span that, when clicked, calls a() on the action it was built with and ignores
 * the view.
 */
package app.text.render;

import android.text.style.ClickableSpan;
import android.view.View;

final class LinkSpan extends ClickableSpan {
    private final N0.h_2 action;

    public LinkSpan(N0.h_2 action) {
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        this.action.a();
    }
}

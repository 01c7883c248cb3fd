package app.ui.models;

import kotlin.jvm.functions.Function0;

/**
 * Minimal chainable builder contract: an id from a CharSequence and a no-argument click callback,
 * each returning the builder.
 */
public interface TitledActionModelBuilder {
    TitledActionModelBuilder id(CharSequence charSequence);

    TitledActionModelBuilder onClick(Function0 function0);
}

// Stand-in for com.afollestad.materialdialogs.DialogAction (material-dialogs 0.9.x, built on the
// old com.android.support library that the registry does not serve): the three dialog buttons.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}

/*
 * Abstract BaseListView subtype with no members of its own; subclasses inherit BaseListView
 * unchanged.
 */
package app.payment3;

import app.viewmodels.BaseListView;

public abstract class BaseScreenPresenter extends BaseListView {

}

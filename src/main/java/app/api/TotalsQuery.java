/*
 * Standalone interface that extends nothing and has a single accessor returning StoppableResult.
 */
package app.api;

import app.presenter.base.StoppableResult;

public interface TotalsQuery {

    StoppableResult getTotals();
}

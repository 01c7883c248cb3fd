/*
 * Adds six unit accessors to UploadProgressSource, returning four kinds of presenter handle. Only
 * the by-name lookup takes an argument, a String, and it returns UpdatableResult.
 */
package app.api;

import app.batchupload.UploadProgressSource;

import app.presenter.base.FullSession;
import app.presenter.base.Pausable;
import app.presenter.base.StoppableResult;
import app.presenter.base.UpdatableResult;

public interface UnitQuery extends UploadProgressSource {

    StoppableResult getUnitDetail();

    UpdatableResult getUnitByName(String name);

    FullSession getUnitList();

    Pausable getUnitSummary();

    StoppableResult getUnitStatus();

    StoppableResult getUnitHistory();
}

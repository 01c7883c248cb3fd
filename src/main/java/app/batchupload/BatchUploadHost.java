/*
 * Combines the Updatable and Resultable contracts into one type, which BatchUploader implements.
 */
package app.batchupload;

import app.presenter.base.Resultable;
import app.presenter.base.Updatable;

public interface BatchUploadHost extends Updatable, Resultable {
}

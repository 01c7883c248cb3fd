/*
 * Joins BaseViewModel with the FileCallback and StartableFetcher contracts into one abstract base
 * that adds no members.
 */
package app.core2;

import app.viewmodels.BaseViewModel;
import app.viewmodels.StartableFetcher;

import resident.files.FileCallback;

public abstract class BaseComponent extends BaseViewModel implements FileCallback, StartableFetcher {
}

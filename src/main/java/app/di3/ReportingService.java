/*
 * Names a reporting service type that adds nothing to ActionLauncher.
 */
package app.di3;

import app.core.ActionLauncher;

public interface ReportingService extends ActionLauncher {

}

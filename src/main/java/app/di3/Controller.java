/*
 * Extends MainNavigationManager with integer combine, resolve, describe and supports queries, plus
 * start, which returns a StartedController.
 */
package app.di3;

import app.core.MainNavigationManager;

public interface Controller extends MainNavigationManager {

    int combine(int a, int b);

    int resolve(int x);

    String describe(int id );

    boolean supports(int id);

    StartedController start();

    interface StartedController extends Controller {

    }
}

/*
 * Supplies three menu resource ids through the MenuIdResources singleton, plus a MenuBase class
 * that combines BaseService with this interface.
 */
package app.settings;

import app.viewmodels.BaseService;
import app.viewmodels.EventHooks;
import app.viewmodels.StartableFetcher;

import app.resources2.ResourceIds;

public interface MenuIds extends EventHooks, StartableFetcher {
    MenuIdResources constants = MenuIdResources.instance;

    final class MenuIdResources {
        static final MenuIdResources instance = new MenuIdResources();

        private MenuIdResources() {
        }

        /**
         * Reads ResourceIds on every call rather than caching the value, unlike the copies kept in
         * ItemIds.
         */
        public final int getHeaderRes() {
            return ResourceIds.menuHeader;
        }

        public final int getFooterRes() {
            return ResourceIds.menuFooter;
        }

        public final int getDividerRes() {
            return ResourceIds.menuDivider;
        }
    }

    abstract class MenuBase extends BaseService implements MenuIds {
    }
}

/*
 * Supplies nine toolbar resource ids through the ToolbarIdResources singleton, with each getter
 * reading ResourceIds on every call. It also provides a ToolbarBase class that combines
 * BaseService with this interface; ToolbarItemsProvider extends that class.
 */
package app.settings;

import app.viewmodels.BaseService;
import app.viewmodels.EventHooks;
import app.viewmodels.StartableFetcher;

import app.resources2.ResourceIds;

public interface ToolbarIds extends EventHooks, StartableFetcher {
    /**
     * A shared singleton that implementers reach through the name constants.
     */
    ToolbarIdResources constants = ToolbarIdResources.instance;

    final class ToolbarIdResources {
        static final ToolbarIdResources instance = new ToolbarIdResources();

        /**
         * The private constructor leaves instance as the only object of this class.
         */
        private ToolbarIdResources() {
        }

        public final int getTitleResId() {
            return ResourceIds.toolbarTitle;
        }

        public final int getSubtitleResId() {
            return ResourceIds.toolbarSubtitle;
        }

        public final int getIconResId() {
            return ResourceIds.toolbarIcon;
        }

        public final int getDescriptionResId() {
            return ResourceIds.toolbarDescription;
        }

        public final int getHintResId() {
            return ResourceIds.toolbarHint;
        }

        public final int getErrorResId() {
            return ResourceIds.toolbarError;
        }

        public final int getActionResId() {
            return ResourceIds.toolbarAction;
        }

        public final int getBadgeResId() {
            return ResourceIds.toolbarBadge;
        }

        public final int getFooterResId() {
            return ResourceIds.toolbarFooter;
        }
    }

    /**
     * An abstract base whose subclasses take the fetch and start hooks from this interface.
     */
    abstract class ToolbarBase extends BaseService implements ToolbarIds {
    }
}

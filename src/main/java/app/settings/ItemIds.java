/*
 * Exposes seven item resource ids as interface constants, copied from ResourceIds through the
 * ItemIdResources singleton. It also supplies ItemBase as the base class for implementers. The
 * constants are fixed when the interface is initialized. ItemBase combines BaseView2 with this
 * interface and sends start and onRefresh to the interface defaults.
 */
package app.settings;

import app.viewmodels.BaseView2;
import app.viewmodels.EventHooks;
import app.viewmodels.StartableFetcher;

import app.resources2.ResourceIds;

public interface ItemIds extends EventHooks, StartableFetcher {
    /**
     * This must be declared before the constants below, because they read from it while the
     * interface is being initialized.
     */
    ItemIdResources constants = ItemIdResources.instance;
    // The row ids as SettingsMenuFragment reads them (ItemIds.firstRes ... ItemIds.seventhRes).
    int firstRes = constants.getFirstRes();
    int secondRes = constants.getSecondRes();
    int thirdRes = constants.getThirdRes();
    int fourthRes = constants.getFourthRes();
    int fifthRes = constants.getFifthRes();
    int sixthRes = constants.getSixthRes();
    int seventhRes = constants.getSeventhRes();

    final class ItemIdResources {
        static final ItemIdResources instance = new ItemIdResources();
        /**
         * These static fields copy the ResourceIds values once, when this class is initialized;
         * the getters return those copies.
         */
        private static final int firstRes = ResourceIds.itemFirst;
        private static final int secondRes = ResourceIds.itemSecond;
        private static final int thirdRes = ResourceIds.itemThird;
        private static final int fourthRes = ResourceIds.itemFourth;
        private static final int fifthRes = ResourceIds.itemFifth;
        private static final int sixthRes = ResourceIds.itemSixth;
        private static final int seventhRes = ResourceIds.itemSeventh;

        /**
         * The private constructor keeps instance as the only object of this class.
         */
        private ItemIdResources() {
        }

        public final int getFourthRes() {
            return fourthRes;
        }

        public final int getThirdRes() {
            return thirdRes;
        }

        public final int getSeventhRes() {
            return seventhRes;
        }

        public final int getSecondRes() {
            return secondRes;
        }

        public final int getFirstRes() {
            return firstRes;
        }

        public final int getFifthRes() {
            return fifthRes;
        }

        public final int getSixthRes() {
            return sixthRes;
        }
    }

    abstract class ItemBase extends BaseView2 implements ItemIds {
        @Override
        public void onRefresh() {
            // Explicitly runs the default onRefresh reached through ItemIds.
            ItemIds.super.onRefresh();
        }

        @Override
        public void start() {
            // Explicitly runs the default start reached through ItemIds.
            ItemIds.super.start();
        }
    }
}

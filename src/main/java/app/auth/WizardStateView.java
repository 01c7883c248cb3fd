/*
 * Declares a wizard view whose state is a WizardStateHolder that callers read and replace, with
 * loading and progress queries, title, subtitle and error streams, and avatar and primary
 * completables. WizardStateHolder is a small value type whose equality, hash and text all come
 * from its one boolean.
 */
package app.auth;

import app.viewmodels.BaseListView;
import app.viewmodels.EventHooks;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Completable;


public interface WizardStateView extends EventHooks {
    Observable getErrorFlow();

    Observable getSubtitleFlow();

    Completable getAvatarFlow();

    boolean isLoading();

    WizardStateHolder getState();

    void setState(WizardStateHolder state);

    void reset();

    int getProgress();

    int getMaxProgress();

    Completable getPrimaryAction();

    Observable getTitleFlow();

    public abstract class WizardStateViewBase extends BaseListView implements WizardStateView {
        @Override
        public void onRefresh() {
            WizardStateView.super.onRefresh();
        }
    }

    public static final class WizardStateHolder {
        /**
         * Private with no setter, so the flag stays fixed once the constructor sets it.
         */
        private boolean animated;

        public WizardStateHolder(boolean animated) {
            this.animated = animated;
        }

        public final boolean isAnimated() {
            return this.animated;
        }

        /**
         * Holders are equal exactly when their flags match, and hashCode hashes that same flag, so
         * equal holders hash alike.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof WizardStateHolder)) {
                return false;
            } else {
                WizardStateHolder holder = (WizardStateHolder)other;
                return this.animated == holder.animated;
            }
        }

        @Override
        public int hashCode() {
            return Boolean.hashCode(this.animated);
        }

        @Override
        public String toString() {
            // Prints, for example, State(hasAnimated=true) for a holder built with true.
            return "State(hasAnimated=" + this.animated + ")";
        }
    }
}

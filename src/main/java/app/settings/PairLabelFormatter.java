/*
 * The contract for a formatter over pairs of integer ids. It covers membership and index lookup,
 * key-value and value labels, a summary string, two icon streams and option positions. Three fixed
 * pairs, each combining an id from ResourceIds with one from DrawableIds, live in a singleton
 * constants holder. PairLabelFormatterBase combines BaseView2 with this interface and adds a
 * status subject.
 */
package app.settings;

import app.viewmodels.BaseView2;
import app.viewmodels.EventHooks;
import app.viewmodels.StartableFetcher;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import kotlin.Pair;

public interface PairLabelFormatter extends EventHooks, StartableFetcher {
    PairLabelFormatterConstants constants = PairLabelFormatterConstants.instance;

    boolean containsPair(Pair<Integer, Integer> pair);

    Observable getPrimaryIcon();

    int getOptionPosition(int i);

    Observable getSecondaryIcon();

    String getSummary();

    int indexOfPair(Pair<Integer, Integer> pair);

    String formatKeyValue(Pair<Integer, Integer> pair);

    String formatValueLabel(Pair<Integer, Integer> pair);

    final class PairLabelFormatterConstants {
        static final PairLabelFormatterConstants instance = new PairLabelFormatterConstants();
        /**
         * In each pair, first holds the ResourceIds value and second holds the DrawableIds value.
         */
        private static final Pair<Integer, Integer> firstPair = new Pair<>(ResourceIds.firstPairLabel, DrawableIds.firstPairIcon);
        private static final Pair<Integer, Integer> secondPair = new Pair<>(ResourceIds.secondPairLabel, DrawableIds.secondPairIcon);
        private static final Pair<Integer, Integer> thirdPair = new Pair<>(ResourceIds.thirdPairLabel, DrawableIds.thirdPairIcon);

        private PairLabelFormatterConstants() {
        }

        public final Pair<Integer, Integer> getThirdPair() {
            return thirdPair;
        }

        public final Pair<Integer, Integer> getFirstPair() {
            return firstPair;
        }

        public final Pair<Integer, Integer> getSecondPair() {
            return secondPair;
        }
    }

    abstract class PairLabelFormatterBase extends BaseView2 implements PairLabelFormatter {
        /**
         * A BehaviorSubject replays its latest value to each new subscriber. Created empty like
         * this, it gives subscribers nothing until a first value is pushed.
         */
        private final BehaviorSubject<Integer> status = BehaviorSubject.create();

        /**
         * Protected so that subclasses can push values; each call returns the same subject
         * instance.
         */
        protected BehaviorSubject<Integer> statusSubject() {
            return status;
        }

        @Override
        public void onRefresh() {
            // Explicitly runs the default onRefresh reached through PairLabelFormatter.
            PairLabelFormatter.super.onRefresh();
        }

        @Override
        public void start() {
            PairLabelFormatter.super.start();
        }
    }
}

/*
 * Every default read returns a wrapped zero unit and every default offset query returns the zero
 * offset, so implementers override only what they support.
 */
package app.scheduling;

import app.units.Units;

import kotlin.coroutines.Continuation;

import ui.geometry.Offset;

public interface SeekableSource {
    /**
     * These static helpers make the default behaviour reachable without an implementing instance;
     * all of their arguments are ignored.
     */
    static Object readRangeDefault(SeekableSource source, long start, long end, Continuation continuation) {
        return Units.wrap(Units.Zero.get());
    }

    static Object readAtDefault(SeekableSource source, long time, Continuation continuation) {
        return Units.wrap(Units.Zero.get());
    }

    default Object readAt(long time, Continuation continuation) {
        return readAtDefault(this, time, continuation);
    }

    default Object readRange(long start, long end, Continuation continuation) {
        return readRangeDefault(this, start, end, continuation);
    }

    default long getOffset(long time, int field) {
        return Offset.Companion.getZero();
    }

    default long getOffsetRange(long start, long end, int field) {
        return Offset.Companion.getZero();
    }
}

/*
 * Wraps a seekable source and its options in a SourceAdapter, returned as an InputListener.
 */
package app.scheduling;

import app.input.InputListener;

public abstract class SourceFactory {

    public static final InputListener create(SeekableSource source, SourceOptions options) {
        return new SourceAdapter(source, options);
    }
}

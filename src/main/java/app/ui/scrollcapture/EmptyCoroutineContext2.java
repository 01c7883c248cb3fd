/*
 * Singleton coroutine context element that reports a scale factor of 0.0 and leaves every
 * CoroutineContext operation to ScaleFactorElement's default implementations.
 */
package app.ui.scrollcapture;

import app.cache.ScaleFactorElement;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Context element whose scale factor is always zero.
 */
final class EmptyCoroutineContext2 implements ScaleFactorElement {

    public static final EmptyCoroutineContext2 INSTANCE;

    static {
        // Created once in the static initializer; the private constructor keeps INSTANCE the only
        // one.
        INSTANCE = new EmptyCoroutineContext2();
    }

    private EmptyCoroutineContext2() {
    }

    @Override
    public float getScaleFactor() {
        return 0.0f;
    }

    @Override
    public Object fold(Object r, Function2 function2) {
        // Java classes cannot inherit a Kotlin interface's method bodies, so fold, get, minusKey
        // and plus call the DefaultImpls versions.
        return ScaleFactorElement.DefaultImpls.fold(this, r, function2);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return ScaleFactorElement.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return ScaleFactorElement.DefaultImpls.minusKey(this, key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return ScaleFactorElement.DefaultImpls.plus(this, context);
    }
}

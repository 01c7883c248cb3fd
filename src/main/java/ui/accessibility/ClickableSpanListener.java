/*
 * Callback for span clicks that receives the clicked View and an argument of type SpanVariantA.
 * The seven other nested abstract classes, B to H, all extend SpanVariantA and declare no members,
 * so an instance of any subclass can be passed as the argument.
 */
package ui.accessibility;

import android.view.View;

public interface ClickableSpanListener {
    public static abstract class SpanVariantD extends SpanVariantA {
    }

    public static abstract class SpanVariantF extends SpanVariantA {
    }

    public static abstract class SpanVariantE extends SpanVariantA {
    }

    public static abstract class SpanVariantH extends SpanVariantA {
    }

    public static abstract class SpanVariantG extends SpanVariantA {
    }

    public static abstract class SpanVariantC extends SpanVariantA {
    }

    public static abstract class SpanVariantB extends SpanVariantA {
    }

    public static abstract class SpanVariantA {
    }
    public abstract boolean onSpanClick(View view, SpanVariantA arguments);
}

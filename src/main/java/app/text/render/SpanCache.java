/*
 * Caches one span per key so repeated lookups reuse the same span object. Each getter checks its
 * own WeakHashMap, builds and stores a span on a miss, and returns it; weak keys let an entry drop
 * once nothing else holds its key.
 */
package app.text.render;

import N0.V_2;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;

import java.util.Map;
import java.util.WeakHashMap;

public final class SpanCache {
    private final WeakHashMap clickableSpans = new WeakHashMap();
    private final WeakHashMap urlSpans = new WeakHashMap();
    private final WeakHashMap linkSpans = new WeakHashMap();

    public final ClickableSpan getClickableSpan(N0.d_2.c_2 key) {
        Map spans = this.linkSpans;
        Object span = spans.get(key);
        if (span == null) {
            span = new LinkSpan((N0.h_2)key.e());
            spans.put(key, span);
        }

        return (ClickableSpan)span;
    }

    public final URLSpan getUrlSpan(N0.d_2.c_2 key) {
        Map spans = this.urlSpans;
        Object span = spans.get(key);
        if (span == null) {
            // The key's e() must be an N0.h_2.b_2, or the cast throws ClassCastException; its c()
            // becomes the URL.
            span = new URLSpan(((N0.h_2.b_2)key.e()).c());
            spans.put(key, span);
        }

        return (URLSpan)span;
    }

    public final URLSpan getLinkSpan(V_2 key) {
        Map spans = this.clickableSpans;
        Object span = spans.get(key);
        if (span == null) {
            span = new URLSpan(key.a());
            spans.put(key, span);
        }

        return (URLSpan)span;
    }
}

// Stand-in for Heap's io.heap.core.common.proto.CommonProtos (Heap SDK, served by no registry):
// the value and pageview messages the app's UI-tracking code builds. Only the members it calls.
package io.heap.core.common.proto;

public final class CommonProtos {
    private CommonProtos() {
    }

    public static final class Value {
        private final String string;

        private Value(String string) {
            this.string = string;
        }

        public static Value ofString(String string) {
            return new Value(string);
        }

        public String getString() {
            return string;
        }
    }

    public static final class PageviewInfo {
        private final String title;

        private PageviewInfo(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}

// Stand-in for Heap's io.heap.core.common.proto.TrackProtos (Heap SDK, served by no registry):
// the track message, event, interaction and element-node builders the app's UI-tracking code
// fills in. Plain holders; only the members the app calls.
package io.heap.core.common.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TrackProtos {
    private TrackProtos() {
    }

    public enum BuiltinKind { TOUCH, CHANGE }

    public static final class ElementNode {
        private final Builder builder;

        private ElementNode(Builder builder) {
            this.builder = builder;
        }

        public String getNodeName() {
            return builder.nodeName;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String nodeName;
            private String nodeText;
            private String htmlClass;
            private String id;
            private String href;
            private String accessibilityLabel;
            private String referencingPropertyName;
            private final Map<String, CommonProtos.Value> attributes = new LinkedHashMap<>();

            public Builder setNodeName(String v) { nodeName = v; return this; }
            public Builder setNodeText(String v) { nodeText = v; return this; }
            public Builder setHtmlClass(String v) { htmlClass = v; return this; }
            public Builder setId(String v) { id = v; return this; }
            public Builder setHref(String v) { href = v; return this; }
            public Builder setAccessibilityLabel(String v) { accessibilityLabel = v; return this; }
            public Builder setReferencingPropertyName(String v) { referencingPropertyName = v; return this; }
            public Builder putAllAttributes(Map<String, CommonProtos.Value> v) { attributes.putAll(v); return this; }
            public ElementNode build() { return new ElementNode(this); }
        }
    }

    public static final class Interaction {
        private Interaction() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private BuiltinKind builtin;
            private String custom;
            private String targetText;
            private final List<ElementNode> nodes = new ArrayList<>();
            private final Map<String, CommonProtos.Value> attributes = new LinkedHashMap<>();

            public Builder setBuiltin(BuiltinKind v) { builtin = v; return this; }
            public Builder setCustom(String v) { custom = v; return this; }
            public Builder setTargetText(String v) { targetText = v; return this; }
            public Builder addAllNodes(List<ElementNode> v) { nodes.addAll(v); return this; }
            public Builder putAllAttributes(Map<String, CommonProtos.Value> v) { attributes.putAll(v); return this; }
            /**
             * In this stub, build returns an empty Interaction and keeps none of the builder's
             * fields, so the kind, custom name, target text, nodes and attributes set above are
             * lost. A generated protobuf message keeps every field its builder set.
             */
            public Interaction build() { return new Interaction(); }
        }
    }

    public static final class Event {
        public enum AppVisibility { UNKNOWN_VISIBILITY, FOREGROUNDED, BACKGROUNDED }

        private final Interaction interaction;
        private final AppVisibility appVisibility;

        private Event(Interaction interaction, AppVisibility appVisibility) {
            this.interaction = interaction;
            this.appVisibility = appVisibility;
        }

        public Builder toBuilder() {
            return new Builder().setInteraction(interaction).setAppVisibility(appVisibility);
        }

        public static final class Builder {
            private Interaction interaction;
            private AppVisibility appVisibility = AppVisibility.UNKNOWN_VISIBILITY;

            public Builder setInteraction(Interaction v) { interaction = v; return this; }
            public Builder setAppVisibility(AppVisibility v) { appVisibility = v; return this; }
            public Event build() { return new Event(interaction, appVisibility); }
        }
    }

    public static final class SessionInfo {
        private final String id;

        public SessionInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static final class Message {
        private Message() {
        }

        public static final class Builder {
            private String envId;
            private String userId;
            private SessionInfo sessionInfo = new SessionInfo("");
            private long time;
            private CommonProtos.PageviewInfo pageviewInfo;
            private Event event = new Event.Builder().build();
            private final List<ElementNode> baseAncestry = new ArrayList<>();

            public String getEnvId() { return envId; }
            public String getUserId() { return userId; }
            public SessionInfo getSessionInfo() { return sessionInfo; }
            public long getTime() { return time; }
            public CommonProtos.PageviewInfo getPageviewInfo() { return pageviewInfo; }
            public Event getEvent() { return event; }
            public List<ElementNode> getBaseAncestryList() { return Collections.unmodifiableList(baseAncestry); }
            public Builder setEvent(Event v) { event = v; return this; }
            public Builder setPageviewInfo(CommonProtos.PageviewInfo v) { pageviewInfo = v; return this; }
            public Builder addAllBaseAncestry(List<ElementNode> v) { baseAncestry.addAll(v); return this; }
            /**
             * Here build returns an empty Message, and the builder's event, pageview and ancestry
             * are not carried into it. A protobuf build copies them into the message.
             */
            public Message build() { return new Message(); }
        }
    }
}

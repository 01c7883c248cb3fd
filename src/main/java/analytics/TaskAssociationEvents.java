package analytics;

import app.core.EventFactory;

/**
 * Taps on a calendar event that is tied to a maintenance request, created once and shared like
 * app.analytics2.CommunityCalendarEvents.
 */
public final class TaskAssociationEvents extends EventFactory {
    public static final TaskAssociationEvents INSTANCE = new TaskAssociationEvents();

    private static final AnalyticsEvent2 TAPPED_TASK_ASSOCIATION = INSTANCE.createEvent("Tapped Task Association");

    private TaskAssociationEvents() {
        super("task_association");
    }

    public final AnalyticsEvent2 getTappedTaskAssociation() {
        return TAPPED_TASK_ASSOCIATION;
    }
}

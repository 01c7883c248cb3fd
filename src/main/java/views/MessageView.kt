package views

/**
 * A screen that shows messages of its own (ResidentServicesFragment, ScheduleAvailabilityFragment).
 */
interface MessageView

package app.calendar2

/**
 * Where a day shown in a month grid falls: in the month shown, or in the month before or after.
 */
enum class CalendarPosition {
    PREVIOUS_MONTH,
    CURRENT_MONTH,
    NEXT_MONTH,
}

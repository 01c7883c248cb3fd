package app.tracking

/** Analytics events as analytics.AnalyticsEvent / AnalyticsEvent2, under the names these callers import. */
typealias AnalyticsEvent = analytics.AnalyticsEvent

typealias AnalyticsEvent2 = analytics.AnalyticsEvent2

package app.notification

/**
 * The notification topics as their subscribers see them; NotificationTopics is the one
 * implementation, and AppModule binds it under this type and under EndpointProvider.
 */
interface EndpointSource

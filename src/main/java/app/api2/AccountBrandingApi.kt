package app.api2

/**
 * The account branding endpoints. Branding reaches the app inside the login settings and the
 * session context, so no call is made through this interface yet.
 */
interface AccountBrandingApi

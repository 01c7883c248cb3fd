/*
 * Narrows an intent request to its activity-context form, or null otherwise.
 */
package externalcontext

fun IntentRequest.asActivityContext(): IntentRequest.ActivityContext? =
    if (this is IntentRequest.ActivityContext) this else null

package observability

import app.auth.support.LogRedactor
import io.sentry.Breadcrumb
import io.sentry.Hint
import io.sentry.SentryOptions

/**
 * Sentry's last step before a breadcrumb is recorded (App sets it as beforeBreadcrumb): the
 * message goes through the same [LogRedactor] rules as the app's log lines, so a breadcrumb never
 * carries what a log line may not.
 */
class BreadcrumbFilter : SentryOptions.BeforeBreadcrumbCallback {
    private val redactor = LogRedactor()

    override fun execute(breadcrumb: Breadcrumb, hint: Hint): Breadcrumb? {
        breadcrumb.message = redactor.redact(breadcrumb.message)
        return breadcrumb
    }
}

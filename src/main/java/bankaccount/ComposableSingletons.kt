/*
 * Holds one cached composable lambda that draws the form's icon through AppTextField and skips its
 * body when the composer reports that nothing changed.
 */
package bankaccount

import app.payment.DrawableResourceIds
import lambdas.ComposableLambdas
import resources.ComposeIcons
import runtime.Callback
import runtime.ComposerUtils
import widgets.AppTextField

object ComposableSingletons {
    /**
     * Created once and reused, with the same numeric key passed to the trace call below so trace
     * events match this lambda.
     */
    var iconContent: Function2<Callback, Int, Unit> =
        ComposableLambdas.create(1407342519, false) { composer: Callback, changed: Int ->
            // Skip recomposition when nothing changed and the composer allows it
            if ((changed and 0xb) == 2 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                if (ComposerUtils.isTraceInProgress()) {
                    ComposerUtils.traceEventStart(
                        1407342519, changed, -1,
                        "com.stripe.android.paymentsheet.paymentdatacollection.ach.ComposableSingletons\$USBankAccountFormKt.lambda-1.<anonymous> (USBankAccountForm.kt:455)"
                    )
                }
                // The icon painter is loaded through the composer so that the resource lookup
                // takes part in composition.
                AppTextField.show(ComposeIcons.painterResource(DrawableResourceIds.formIcon, composer, 0), null, null, 0L, composer, 56, 12)
                if (ComposerUtils.isTraceInProgress()) {
                    ComposerUtils.traceEventEnd()
                }
            }
        }
}

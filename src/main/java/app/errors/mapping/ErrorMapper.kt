/*
 * Turns a Throwable into an ErrorResult. A connection failure maps to a fixed message, then text
 * taken from local or general Stripe exceptions is tried, and anything else gets the generic
 * message.
 */
package app.errors.mapping

import com.stripe.android.core.exception.APIConnectionException
import com.stripe.android.core.exception.LocalStripeException
import com.stripe.android.core.exception.StripeException
import messages.ErrorMessages
import results.ErrorResult
import results.ErrorResults

/**
 * 错误映射器：将异常转换为展示层可用的 ErrorResult。
 * 输入异常 / 输出 ErrorResult。
 */
fun Throwable.toErrorResult(): ErrorResult {
    if (this is APIConnectionException) {
        return ErrorResults.fromMessage(ErrorMessages.CONNECTION)
    }
    (this as? LocalStripeException)?.g()?.let { return ErrorResults.fromText(it) }
    (this as? StripeException)?.d()?.k()?.let { return ErrorResults.fromText(it) }
    // Reached when no earlier check returned, including when the Stripe text chains give null.
    return ErrorResults.fromMessage(ErrorMessages.GENERIC)
}

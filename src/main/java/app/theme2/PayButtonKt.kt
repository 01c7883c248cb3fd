/*
 * Shows the native Google Pay button inside Compose. The factory builds and initializes the view
 * once from the theme, button type, pixel radius and allowed payment methods. The update block
 * runs again on recomposition and applies only the enabled state: opacity, isEnabled and the click
 * listener.
 */
package app.theme2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.util3.UiEventTracker
import com.google.android.gms.wallet.button.ButtonOptions
import com.google.android.gms.wallet.button.PayButton

@Composable
fun PayButton(
    onClick: () -> Unit,
    allowedPaymentMethods: String,
    modifier: Modifier = Modifier,
    theme: ThemeMode = ThemeMode.Dark,
    buttonType: ButtonType = ButtonType.Buy,
    cornerRadius: Dp = 100.dp,
    enabled: Boolean = true,
) {
    // The native button takes its corner radius in pixels.
    val cornerRadiusPx = with(LocalDensity.current) { cornerRadius.toPx().toInt() }
    // Theme, type, radius and payment methods are read only when the view is created, so changing
    // them later leaves an existing button as it was.
    AndroidView(
        factory = { context ->
            PayButton(context).apply {
                // With the default 100.dp at density 2.0 the radius passed here is 200; any
                // fractional pixel is dropped by toInt.
                val buttonOptions = ButtonOptions.newBuilder()
                    .c(theme.value)
                    .d(buttonType.value)
                    .e(cornerRadiusPx)
                    .setAllowedPaymentMethods(allowedPaymentMethods)
                    .build()
                initialize(buttonOptions)
            }
        },
        update = { payButton ->
            payButton.alpha = if (enabled) 1.0f else 0.5f
            payButton.isEnabled = enabled

            if (enabled) {
                // The listener is set again on each update, so it always calls the latest onClick
                // lambda.
                payButton.setOnClickListener { view ->
                    UiEventTracker.trackClick(view)
                    // The click is tracked first, then handed to the caller.
                    onClick()
                }
            } else {
                // Removing the listener makes taps on a disabled, half-transparent button do
                // nothing.
                payButton.setOnClickListener(null)
            }
        },
        modifier = modifier
    )
}

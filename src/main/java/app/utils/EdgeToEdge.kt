/*
 * A composable spacer whose height comes from the contentPadding dimension resource, placed after
 * payment sheet content.
 */
package app.utils

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import app.paymentsheet.Dimens

@Composable
fun PaymentSheetContentPadding() {
    val bottomPadding = dimensionResource(Dimens.contentPadding)
    Spacer(Modifier.height(bottomPadding))
}

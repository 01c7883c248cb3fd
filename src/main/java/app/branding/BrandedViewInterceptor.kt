/*
 * Rewrites view inflation requests in the ViewPump chain so that views styled with a branded style
 * attribute inflate as their branded subclass. intercept checks the request's style attribute
 * against a fixed list. When it matches, intercept maps the requested class name through
 * brandedClassName, then passes a rebuilt request to the rest of the chain. Names without a
 * mapping, and requests with any other style, keep their original name.
 */
package app.branding

import android.util.AttributeSet
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.resources2.StyleIds
import com.almedor.resident.view.custom.BrandedButton
import com.almedor.resident.view.custom.BrandedCheckBox
import com.almedor.resident.view.custom.BrandedFloatingActionButton
import com.almedor.resident.view.custom.BrandedImageView
import com.almedor.resident.view.custom.BrandedMaterialCardView
import com.almedor.resident.view.custom.BrandedMaterialChip
/* Out of the build until BrandedProgressBar compiles
import com.almedor.resident.view.custom.BrandedProgressBar
*/
import com.almedor.resident.view.custom.BrandedRadioButton
import com.almedor.resident.view.custom.BrandedRoundedImageView
import com.almedor.resident.view.custom.BrandedSpinner
import com.almedor.resident.view.custom.BrandedSwitchCompat
import com.almedor.resident.view.custom.BrandedTabLayout
import com.almedor.resident.view.custom.BrandedTextView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.tabs.TabLayout
import com.makeramen.roundedimageview.RoundedImageView
import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor

class BrandedViewInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val oldReq = chain.request()
        var oldReqDesc = oldReq.name
        // The list is rebuilt on every call, and membership compares style attribute ids. A
        // request without attrs gives null, which the list never holds, so its name is kept.
        val applicableStyles = listOf(
            StyleIds.imageViewStyle,
            StyleIds.buttonStyle,
            StyleIds.textViewStyle,
            StyleIds.floatingActionButtonStyle,
            StyleIds.radioButtonStyle,
            StyleIds.cardViewStyle,
            StyleIds.tabLayoutStyle,
            StyleIds.roundedImageViewStyle,
            StyleIds.progressIndicatorStyle,
            StyleIds.checkBoxStyle,
            StyleIds.switchStyle,
            StyleIds.spinnerStyle,
            StyleIds.chipStyle
        )

        // Only views inflated with one of the branded style attributes are swapped for their branded class.
        if (applicableStyles.contains(oldReq.attrs?.styleAttribute)) {
            // The name mapping does not depend on which listed style matched: a Button tag
            // carrying textViewStyle still becomes BrandedButton.
            oldReqDesc = brandedClassName(oldReq.name)
        }

        // The request is rebuilt and forwarded even when the name is unchanged; toBuilder carries
        // the other request fields over, so only the name can differ.
        val request = oldReq.toBuilder()
            .name(oldReqDesc).build()
        return chain.proceed(request)
    }

    private fun brandedClassName(type: String): String {
        // Some branches also accept the simple name, since layout tags for android.widget views
        // may be written unqualified: "TextView" and "android.widget.TextView" both give
        // BrandedTextView's full name. FloatingActionButton, RoundedImageView, TabLayout, CheckBox
        // and Chip match only their full name.
        return when (type) {
            FloatingActionButton::class.java.name -> {
                BrandedFloatingActionButton::class.java.name
            }

            ImageView::class.java.name, ImageView::class.java.simpleName -> {
                BrandedImageView::class.java.name
            }

            RoundedImageView::class.java.name -> {
                BrandedRoundedImageView::class.java.name
            }

            TabLayout::class.java.name -> {
                BrandedTabLayout::class.java.name
            }

            Button::class.java.name, Button::class.java.simpleName -> {
                BrandedButton::class.java.name
            }


/* Out of the build until BrandedProgressBar compiles
            LinearProgressIndicator::class.java.name -> {
                BrandedProgressBar::class.java.name
            }
*/

            TextView::class.java.name, TextView::class.java.simpleName -> {
                BrandedTextView::class.java.name
            }

            RadioButton::class.java.name, RadioButton::class.java.simpleName -> {
                BrandedRadioButton::class.java.name
            }

            MaterialCardView::class.java.name, MaterialCardView::class.java.simpleName -> {
                BrandedMaterialCardView::class.java.name
            }
            CheckBox::class.java.name -> {
                BrandedCheckBox::class.java.name
            }
            SwitchCompat::class.java.name,SwitchCompat::class.java.simpleName -> {
                BrandedSwitchCompat::class.java.name}
            Chip::class.java.name->{
                BrandedMaterialChip::class.java.name
            }

            Spinner::class.java.simpleName,Spinner::class.java.name -> {
                BrandedSpinner::class.java.name
            }

            else -> {
                // Any name with no branch above, such as "CheckBox" written without its package,
                // passes through unchanged, so the view inflates as requested.
                type
            }
        }
    }

}

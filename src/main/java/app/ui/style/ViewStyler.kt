/*
 * Applies theme values to views and text: the status bar color, a progress bar tint from a caption
 * color string, and text spans from a customization's color, size and font. Color strings go
 * through Color.parseColor, which throws on malformed input. scaleColor multiplies each RGB
 * channel and clamps the result to 0..255, leaving alpha unchanged.
 */
package app.ui.style

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.util.TypedValue
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import theming.CaptionResults
import theming.Customization

object ViewStyler {

    fun setStatusBarColor(activity: AppCompatActivity, color: Int) {
        activity.window.statusBarColor = color
    }

    fun applyProgressTint(progressBar: ProgressBar, captionResults: CaptionResults?) {
        // Without caption results or a progress color, the tint stays as it is.
        val pColor = captionResults?.progressColor() ?: return

        ColorStateList.valueOf(Color.parseColor(pColor)).also {
            progressBar.indeterminateTintList = it
        }
    }

    fun buildStyledText(
        context: Context,
        text: String,
        customization: Customization
    ): SpannableString = SpannableString(text).apply {
        customization.textColor()?.let {
            // Each span covers the whole text, from 0 to length.
            setSpan(ForegroundColorSpan(Color.parseColor(it)), 0, length, 0)
        }

        val textSize = customization.textSize()
        // A zero or negative size adds no size span; 14 sp at a scaled density of 2 becomes 28 px.
        textSize.takeIf { it > 0 }?.let { sizeInSp ->
            val sizeInPixel = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sizeInSp.toFloat(),
                context.resources.displayMetrics
            ).toInt()

            setSpan(AbsoluteSizeSpan(sizeInPixel), 0, length, 0)
        }

        customization.fontFamily()?.let {
            setSpan(TypefaceSpan(it), 0, length, 0)
        }
    }

    /**
     * Each channel keeps 80 percent, so a channel value of 200 becomes 160.
     */
    fun darken(color: Int) = scaleColor(color, 0.8f)

    fun scaleColor(color: Int, scale: Float): Int {
        val a = Color.alpha(color)
        // toInt truncates, so 255 scaled by 0.8 gives 204.
        val r = (Color.red(color) * scale).toInt()
        val g = (Color.green(color) * scale).toInt()
        val b = (Color.blue(color) * scale).toInt()

        // Clamping matters when the scale is above 1 or negative: 200 scaled by 1.5 is 300, which
        // becomes 255.
        return Color.argb(
            a,
            minOf(maxOf(r, 0), MAX_COLOR_VALUE),
            minOf(maxOf(g, 0), MAX_COLOR_VALUE),
            minOf(maxOf(b, 0), MAX_COLOR_VALUE)
        )
    }

    private const val MAX_COLOR_VALUE = 255
}

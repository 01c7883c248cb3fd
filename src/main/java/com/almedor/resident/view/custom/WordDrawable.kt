package com.almedor.resident.view.custom

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import org.xmlpull.v1.XmlPullParser
import kotlin.math.ceil

/**
 * An icon (android:drawable) with its word (android:text, in android:textSize and android:textColor)
 * under it, for an icon button that a library makes (a text field's end icon): the button draws the
 * word, so a tap on the word is a tap on the button. Written as a drawable resource,
 * `<drawable class="com.almedor.resident.view.custom.WordDrawable" ... />`.
 */
class WordDrawable : Drawable() {

    private var icon: Drawable? = null
    private var word = ""
    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val wordHeight get() = paint.fontMetricsInt.run { descent - ascent }

    override fun inflate(r: Resources, parser: XmlPullParser, attrs: AttributeSet, theme: Resources.Theme?) {
        // in the order of the attributes' ids, as obtainStyledAttributes reads them
        val names = intArrayOf(android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text, android.R.attr.drawable)
        val a = theme?.obtainStyledAttributes(attrs, names, 0, 0) ?: r.obtainAttributes(attrs, names)
        paint.textSize = a.getDimension(0, 0f)
        paint.color = a.getColor(1, Color.BLACK)
        word = a.getString(2).orEmpty()
        icon = a.getDrawable(3)
        a.recycle()
    }

    override fun getIntrinsicWidth() = maxOf(icon!!.intrinsicWidth, ceil(paint.measureText(word)).toInt())

    override fun getIntrinsicHeight() = icon!!.intrinsicHeight + wordHeight

    override fun draw(canvas: Canvas) {
        val icon = icon!!
        val left = bounds.centerX() - icon.intrinsicWidth / 2
        icon.setBounds(left, bounds.top, left + icon.intrinsicWidth, bounds.top + icon.intrinsicHeight)
        icon.draw(canvas)
        canvas.drawText(word, bounds.exactCenterX(), (bounds.bottom - paint.fontMetricsInt.descent).toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        icon?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        icon?.colorFilter = colorFilter
    }

    @Deprecated("as Drawable's")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

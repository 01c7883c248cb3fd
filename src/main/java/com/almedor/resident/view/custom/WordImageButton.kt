package com.almedor.resident.view.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageButton
import kotlin.jvm.JvmOverloads
import kotlin.math.ceil

/**
 * An icon button that shows its word (its content description) under its icon, inside its own
 * bounds: a tap on the word is a tap on the button, and the word goes and comes with it. The word
 * takes android:textColor for the button's state (the theme's primary text colour without one).
 */
class WordImageButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageButton(context, attrs) {

    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }
    private val wordColors: ColorStateList =
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textColor)).run { getColorStateList(0).also { recycle() } }
            ?: context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary)).run { getColorStateList(0)!!.also { recycle() } }
    private val wordHeight = paint.fontMetricsInt.run { descent - ascent }
    private val word get() = contentDescription?.toString().orEmpty()

    init {
        // the word's line is kept under the icon's area
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom + wordHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val wordWidth = ceil(paint.measureText(word)).toInt() + paddingLeft + paddingRight
        setMeasuredDimension(resolveSize(maxOf(measuredWidth, wordWidth), widthMeasureSpec), measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = wordColors.getColorForState(drawableState, wordColors.defaultColor)
        val shown = TextUtils.ellipsize(word, paint, width.toFloat(), TextUtils.TruncateAt.END)
        canvas.drawText(shown, 0, shown.length, width / 2f, (height - paddingBottom + wordHeight - paint.fontMetricsInt.descent).toFloat(), paint)
    }
}

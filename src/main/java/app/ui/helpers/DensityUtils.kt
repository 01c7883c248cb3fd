/*
 * Converts integer dp and sp sizes to whole pixels. Each receiver variant reads its own resources'
 * display metrics and hands off to the DisplayMetrics versions, so every conversion shares one
 * scaling and rounding rule.
 */
package app.ui.helpers

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment

fun Activity.dpToPxFromActivity(dp: Int) = resources.displayMetrics.dpToPxFromMetrics(dp)

fun Context.dpToPxFromContext(dp: Int) = resources.displayMetrics.dpToPxFromMetrics(dp)

/**
 * toInt truncates the scaled value, so 3 dp at density 1.5 gives 4.5, which becomes 4 px.
 */
fun DisplayMetrics.dpToPxFromMetrics(dp: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), this).toInt()

fun View.dpToPxFromView(dp: Int) = resources.displayMetrics.dpToPxFromMetrics(dp)

fun Fragment.dpToPxFromFragment(dp: Int) = resources.displayMetrics.dpToPxFromMetrics(dp)

fun Context.spToPxFromContext(sp: Int) = resources.displayMetrics.spToPxFromMetrics(sp)

fun DisplayMetrics.spToPxFromMetrics(sp: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), this).toInt()

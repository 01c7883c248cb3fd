/*
 * Text view that takes the account brand color for its text at construction, only when inflated
 * with the branded style attribute; otherwise it behaves as a plain AppCompatTextView.
 */
package com.almedor.resident.view.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.resources2.StyleIds

class BrandedTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), ICustomView {
    init {
        if(attrs?.styleAttribute == StyleIds.brandedStyle) {
            setTextColor(accountBrandingInfo.brandColor)
        }
    }
}

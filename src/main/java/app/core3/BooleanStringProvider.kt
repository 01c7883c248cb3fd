/*
 * Maps a boolean verdict to one of two title strings for ReviewPageActivity, read from a Context
 * that Koin supplies lazily on first use; layoutResId is always null.
 */
package app.core3

import org.koin.core.component.KoinComponent
import android.content.Context
import app.media.ReviewPageActivity
import app.resources2.ResourceIds

class BooleanStringProvider : ReviewPageActivity.Dependencies, KoinComponent {
    private val context: Context by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<Context>(Context::class, null, null)
    }
    override val layoutResId: Nothing?
        get() = null

    override fun titleFor(isGood: Boolean): String =
        context.getString(if (isGood) ResourceIds.title_good else ResourceIds.title_not_good)
}

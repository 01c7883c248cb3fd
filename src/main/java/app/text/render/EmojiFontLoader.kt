/*
 * Exposes whether the EmojiCompat font is ready as a w1_2<Boolean> state. fontState caches the
 * answer, and a() builds it on first need once EmojiCompat is configured. The init callback later
 * swaps in t_2(true) on success or s_2.a() on failure.
 */
package app.text.render

import V0.r_2
import V0.s_2
import V0.t_2
import W.l1_2
import W.w1_2
import androidx.emoji2.text.EmojiCompat

internal class EmojiFontLoader : r_2 {
    private var fontState: w1_2<Boolean>? =
        if (EmojiCompat.isConfigured()) {
            createFontState()
        } else {
            null
        }

    /**
     * The s_2.a() result for an unconfigured EmojiCompat is not cached, so a later call tries
     * again once EmojiCompat is configured.
     */
    override fun a(): w1_2<Boolean> {
        fontState?.let { return it }

        return if (EmojiCompat.isConfigured()) {
            createFontState().also { fontState = it }
        } else {
            s_2.a()
        }
    }

    private fun createFontState(): w1_2<Boolean> {
        val emojiCompat = EmojiCompat.get()
        if (emojiCompat.getLoadState() == 1) {
            return t_2(true)
        }

        val state = l1_2.i(false, null, 2, null)
        emojiCompat.registerInitCallback(object : EmojiCompat.InitCallback() {
            override fun onInitialized() {
                state.setValue(true)
                fontState = t_2(true)
            }

            override fun onFailed(throwable: Throwable) {
                fontState = s_2.a()
            }
        })
        return state
    }
}

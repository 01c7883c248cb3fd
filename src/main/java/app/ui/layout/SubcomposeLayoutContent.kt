/*
 * Supplies a content function that chooses between two paths. When the low two bits of changed are
 * not 2, or composer.i() is false, it runs only the paired H-guarded Q and P calls; otherwise it
 * calls composer.K().
 */
package app.ui.layout

internal object SubcomposeLayoutContent :
    Function2<W.l_2, Int, Unit> {
    override operator fun invoke(composer: W.l_2, changed: Int) {
        // Infix and binds tighter than !=, so this tests (changed and 3). For example, changed 6
        // gives 2 and leaves the choice to composer.i(), while changed 5 gives 1 and takes this
        // branch.
        if (changed and 3 != 2 || !composer.i()) {
            if (W.o_2.H()) {
                W.o_2.Q(
                    -1741544742,
                    changed,
                    -1,
                    "androidx.compose.ui.layout.ComposableSingletons\$SubcomposeLayoutKt.lambda-1.<anonymous> (SubcomposeLayout.kt:473)"
                )
            }
            if (W.o_2.H()) {
                W.o_2.P()
            }
        } else {
            composer.K()
        }
    }

}

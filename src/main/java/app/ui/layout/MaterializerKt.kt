/*
 * Builds a three-argument function from a modifier, wrapped by e0.c_2.c under a fixed key. Each
 * call reads k from the composer and passes the modifier through androidx.compose.ui.c_2.e. It
 * then writes the result with constructor.d() through W.B1_2.b, and stores k with constructor.b()
 * only under the condition below.
 */
package app.ui.layout

fun materializerOf(modifier: androidx.compose.ui.d_2): Function3<W.W0_2, W.l_2, Int, Unit> {
    return e0.c_2.c(-1586257396, true,
        object : Function3<W.W0_2, W.l_2, Int, Unit> {
            override operator fun invoke(scope: W.W0_2, composer: W.l_2, changed: Int) {
                val scopeComposer = scope.f()
                // Q and P run as a pair, both only when H() returns true, so either both bracket
                // the body or neither runs.
                if (W.o_2.H()) {
                    W.o_2.Q(
                        -1586257396,
                        changed,
                        -1,
                        "androidx.compose.ui.layout.materializerOf.<anonymous> (Layout.kt:205)"
                    )
                }
                val k = W.j_2.a(composer, 0)
                val materialized = androidx.compose.ui.c_2.e(composer, modifier)
                // This B call and the R call below must stay paired around all writes on
                // updateComposer.
                scopeComposer.B(509942095)
                val updateComposer = W.B1_2.a(scopeComposer)
                val constructor = androidx.compose.ui.node.c_2.Q
                W.B1_2.b(
                    updateComposer,
                    materialized,
                    constructor.d(),
                )
                val c = constructor.b()
                // Stores the key hash when inserting or when it differs from the remembered one.
                if (updateComposer.f() || updateComposer.C() != k) {
                    updateComposer.t(k)
                    updateComposer.m(k, c)
                }
                scopeComposer.R()
                if (W.o_2.H()) {
                    W.o_2.P()
                }
            }
        })
}

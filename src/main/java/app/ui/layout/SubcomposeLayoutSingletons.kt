/*
 * Holds one shared content function, created at initialization by wrapping SubcomposeLayoutContent
 * with e0.c_2.c.
 */
package app.ui.layout

object SubcomposeLayoutSingletons {

    var content: Function2<W.l_2, Int, Unit> = e0.c_2.c(-1741544742, false, SubcomposeLayoutContent)

}

/*
 * Supplies a layout-content provider whose every call returns null.
 */
package app.ui.layout

object NullContentProvider : () -> LayoutContent? {
    override fun invoke() = null
}

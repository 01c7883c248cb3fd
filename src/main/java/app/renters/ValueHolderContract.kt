package app.renters

import app.viewmodels.BaseListView

/**
 * A text value held for a screen, read back as its comma-separated parts.
 */
interface ValueHolderContract {

    abstract class ValueHolderBase : BaseListView() {
        abstract fun setValue(value: String)
        abstract fun splitValues(): List<String>
    }
}

/*
 * Stores one string and splits it on commas into a list of parts, so "a,b" yields ["a", "b"].
 */
package app.renters

import kotlin.text.split

class DelimitedValueHolder : ValueHolderContract.ValueHolderBase() {
    private var value: String = ""

    override fun setValue(value: String) {
        this.value = value
    }

    override fun splitValues(): List<String> {
        return getValue().split(",")
    }

    fun getValue(): String {
        return value
    }
}

/*
 * Declares a contract for values that carry a text label and an integer id.
 */
package app.lease

interface Labeled {
    val label: String

    val id: Int
}

/*
 * Holds two labels, first and second, either of which may be null.
 */
package model

interface LabelPair {
    val first: String?
    val second: String?
}

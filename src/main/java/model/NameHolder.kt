/*
 * Gives read-only access to a name that is never null.
 */
package model

interface NameHolder {

    val name: String
}

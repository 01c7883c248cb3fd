/*
 * Default helper treating a null or zero id as no id.
 */
package model

interface IdentifiedEntity {

    val id: Long?

    fun hasId(): Boolean {
        val id = id
        return id != null && id.toLong() != 0L
    }
}

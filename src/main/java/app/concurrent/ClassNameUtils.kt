/*
 * Returns the class's qualified name, or null for local or anonymous classes.
 */
package app.concurrent

import kotlin.reflect.KClass

fun KClass<*>.getClassName(): String? = qualifiedName

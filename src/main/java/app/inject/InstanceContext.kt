/*
 * Holds the scope and parameters a factory uses when it creates an instance.
 */
package app.inject

import app.defaults.DefaultsFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.core.Koin

class InstanceContext(
    private val koin: Koin,
    val scope: Scope,
    private val parametersCreator: (() -> ParametersHolder)? = null
) {
    /**
     * Resolved once at construction; when no creator is given, the defaults apply.
     */
    val parameters: ParametersHolder = parametersCreator?.invoke() ?: DefaultsFactory.create()

}

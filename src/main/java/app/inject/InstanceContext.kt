package app.inject

import app.defaults.DefaultsFactory
import app.defaults.ParametersHolder
import scopes.Scope
import zf.a_2

class InstanceContext(
    private val koin: a_2,
    val scope: Scope,
    private val parametersCreator: (() -> ParametersHolder)? = null
) {
    /**
     * The creator runs once at construction; without one, DefaultsFactory defaults are used.
     */
    val parameters: ParametersHolder = parametersCreator?.invoke() ?: DefaultsFactory.create()

}

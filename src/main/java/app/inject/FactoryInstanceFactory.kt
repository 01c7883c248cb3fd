package app.inject

import scope.BeanDefinition
import zf.a_2

class FactoryInstanceFactory(
    koin: a_2,
    beanDefinition: BeanDefinition
) : InstanceFactory(koin, beanDefinition) {

    // A new instance is created on every request.
    override fun get(context: InstanceContext): Any? {
        // Nothing is cached, so each call builds from this context's parameters.
        return createInstance(context)
    }

}

/*
 * Supplies the Boolean BehaviorSubject that ServiceFlagTopics' default methods write flag values
 * into.
 */
package publishers

import io.reactivex.rxjava3.subjects.BehaviorSubject

class ServiceFlagStore :  ServiceFlagTopics, FileDtoRules {
    override val subject: BehaviorSubject<Boolean> = BehaviorSubject.create()
}

/*
 * Mirrors one feature flag into a Boolean subject. bindFlags pushes the flag's current value once.
 * It then re-reads the value each time the manager's flag subject emits that flag's key.
 */
package publishers

import app.core.FeatureFlagManager2 as FeatureFlagManager
import app.lease.FeatureFlag
import io.reactivex.rxjava3.subjects.BehaviorSubject

interface ServiceFlagTopics {
    fun bindFlags(featureFlagManager: FeatureFlagManager) {
        isFlagEnabled(featureFlagManager, FeatureFlag.SHIP_BOOK_SERVICE_FLAG.key)

        featureFlagManager.getFlagSubject()
            .filter { t: String ->
                t == FeatureFlag.SHIP_BOOK_SERVICE_FLAG.key
            }
            .map {
                // The map step re-reads the flag and pushes it; its returned Boolean is otherwise
                // discarded.
                return@map isFlagEnabled(
                    featureFlagManager,
                    FeatureFlag.SHIP_BOOK_SERVICE_FLAG.key
                )
            }
            .subscribe()

    }

    val subject: BehaviorSubject<Boolean>
    fun isFlagEnabled(featureFlagManager: FeatureFlagManager, flag: String): Boolean {
        var s: BehaviorSubject<Boolean>? = null
        val enableFlag = featureFlagManager.getFlagValue(flag, false)

        if (flag == FeatureFlag.SHIP_BOOK_SERVICE_FLAG.key) {
            s = this.subject
        }
        // Pushes when the subject has no value yet or holds a different one. For example, a stored
        // true and a read of false push false, while a repeated false pushes nothing. Other flags
        // leave s null, so they only return the value.
        if (if (s != null) s.value != enableFlag else true) {
            s?.onNext(enableFlag)
        }
        return enableFlag
    }
}

/*
 * Feature-flag checks on FeatureFlagManager2, with top-level forms renamed for Java callers; an
 * empty list counts as all enabled.
 */
package app.di3

import app.core.FeatureFlagManager2
import app.lease.FeatureFlag

fun FeatureFlagManager2.allFlagsEnabled(featureFlags: List<FeatureFlag>) : Boolean =
    if (featureFlags.isEmpty()) {
        true
    } else {
        featureFlags.all { isFlagEnabled(it) }
    }

fun FeatureFlagManager2.isFlagEnabled(featureFlag: FeatureFlag) : Boolean =
    getFlagValue(featureFlag.key, featureFlag == FeatureFlag.AUTH_SERVER_SERVICE_FLAG)

@JvmName("isFlagEnabledIn")
fun isFlagEnabled(featureFlagManager: FeatureFlagManager2, featureFlag: FeatureFlag): Boolean =
    featureFlagManager.isFlagEnabled(featureFlag)

@JvmName("allFlagsEnabledIn")
fun allFlagsEnabled(featureFlagManager: FeatureFlagManager2, featureFlags: List<FeatureFlag>): Boolean =
    featureFlagManager.allFlagsEnabled(featureFlags)

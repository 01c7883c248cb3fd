package app.core;

/**
 * Leaf interface for feature flag checking.
 */
public interface FeatureGate {
  /**
   * @param featureName the name of the feature to check
   * @return true if the feature is enabled, false otherwise
   */
  boolean isFeatureEnabled(String featureName);
}

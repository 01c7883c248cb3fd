/*
 * Returns the running Kotlin runtime's version string, or null when the Kotlin classes can't be
 * loaded.
 */
package app.libversion;

import kotlin.KotlinVersion;

public abstract class KotlinVersionProvider {
    public static String getKotlinVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError ignored) {
            return null;
        }
    }
}

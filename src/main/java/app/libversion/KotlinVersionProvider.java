package app.libversion;

import kotlin.KotlinVersion;

public abstract class KotlinVersionProvider {
    public static String getKotlinVersion() {
        try {
            return KotlinVersion.f.toString();
        } catch (NoClassDefFoundError ignored) {
            return null;
        }
    }
}

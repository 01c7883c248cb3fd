// Stands in for the device's AndroidKeyStore, which the host (Robolectric) does not have: a
// KeyStore of that name that keeps secret-key entries in memory, one store for the whole device.
// Installed before each test's application starts (and so for the app runner) by
// META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin; each starts empty.
package device;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Unlike the device's AndroidKeyStore, which also holds private keys with certificate chains and
 * keeps its keys across restarts, this stub accepts only secret-key entries through setEntry and
 * holds them in memory. It also gives null for every certificate, chain and creation date, where
 * the device's store gives the entry's creation date.
 */
public class MemoryKeyStore extends KeyStoreSpi {
    private static final Map<String, KeyStore.Entry> entries = Collections.synchronizedMap(new LinkedHashMap<>());

    /** Puts the "AndroidKeyStore" provider in place with no keys. */
    public static class Installer implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            entries.clear();
            // replaces the one an earlier sandbox's class loader put there
            Security.removeProvider("AndroidKeyStore");
            Provider provider = new Provider("AndroidKeyStore", "1.0", "device key store held in memory") {};
            provider.put("KeyStore.AndroidKeyStore", MemoryKeyStore.class.getName());
            Security.addProvider(provider);
        }
    }

    @Override public Key engineGetKey(String alias, char[] password) {
        KeyStore.Entry entry = entries.get(alias);
        return entry instanceof KeyStore.SecretKeyEntry ? ((KeyStore.SecretKeyEntry) entry).getSecretKey() : null;
    }
    @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) { return entries.get(alias); }
    @Override public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protParam) {
        if (!(entry instanceof KeyStore.SecretKeyEntry)) throw new UnsupportedOperationException("secret keys only");
        entries.put(alias, entry);
    }
    @Override public void engineDeleteEntry(String alias) { entries.remove(alias); }
    @Override public boolean engineContainsAlias(String alias) { return entries.containsKey(alias); }
    @Override public Enumeration<String> engineAliases() { return Collections.enumeration(entries.keySet()); }
    @Override public int engineSize() { return entries.size(); }
    @Override public boolean engineIsKeyEntry(String alias) { return entries.containsKey(alias); }
    @Override public boolean engineIsCertificateEntry(String alias) { return false; }
    @Override public void engineLoad(InputStream stream, char[] password) {}
    @Override public void engineStore(OutputStream stream, char[] password) {}
    @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
    @Override public Certificate engineGetCertificate(String alias) { return null; }
    @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
    @Override public Date engineGetCreationDate(String alias) { return null; }
    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
        throw new UnsupportedOperationException("secret keys only, through setEntry");
    }
    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
        throw new UnsupportedOperationException("secret keys only, through setEntry");
    }
    @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
        throw new UnsupportedOperationException("secret keys only, through setEntry");
    }
}

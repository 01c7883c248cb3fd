/*
 * Builds a user-agent string from library name and version pairs. The set given at construction is
 * joined once and cached, and each getUserAgent call appends the current entries of a
 * VersionSource when there are any.
 */
package app.libversion;

import java.util.Iterator;
import java.util.Set;

import n8.c_2;
import n8.q_2;

public class VersionRegistrar implements UserAgentProvider {
    private final String userAgent;
    private final VersionSource versionSource;

    VersionRegistrar(Set set, VersionSource versionSource) {
        this.userAgent = joinVersions(set);
        this.versionSource = versionSource;
    }

    /**
     * The factory passes container.d(LibraryVersionBase.class) as the set, together with
     * VersionSource.create().
     */
    public static c_2 component() {
        return c_2.c(UserAgentProvider.class).b(q_2.m(LibraryVersionBase.class)).f(container -> new VersionRegistrar(container.d(LibraryVersionBase.class), VersionSource.create())).d();
    }

    /**
     * Writes each entry as name/version, separated by single spaces: entries a 1.0 and b 2 give
     * "a/1.0 b/2". Order follows the set's iterator, and an empty set gives an empty string.
     */
    private static String joinVersions(Set set) {
        StringBuilder sb = new StringBuilder();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            LibraryVersionBase libraryVersion = (LibraryVersionBase) it.next();
            sb.append(libraryVersion.getLibraryName());
            sb.append('/');
            sb.append(libraryVersion.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override // app.libversion.UserAgentProvider
    public String getUserAgent() {
        // If the cached string is empty and extra versions exist, the result starts with a space,
        // for example " x/1".
        if (this.versionSource.getVersions().isEmpty()) {
            return this.userAgent;
        }
        return this.userAgent + " " + joinVersions(this.versionSource.getVersions());
    }
}

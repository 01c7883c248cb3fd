/*
 * Both helpers return a c_2 for LibraryVersionBase: of wraps a value built from a fixed name and
 * version, while ofContext declares a Context dependency and asks the extractor for the version
 * from that Context.
 */
package app.libversion;

import android.content.Context;

import n8.c_2;
import n8.q_2;

public abstract class LibraryVersions {
    public static c_2 of(String libraryName, String version) {
        return c_2.l(LibraryVersionBase.create(libraryName, version), LibraryVersionBase.class);
    }

    public static c_2 ofContext(String libraryName, VersionExtractor extractor) {
        return c_2.m(LibraryVersionBase.class).b(q_2.j(Context.class)).f(container -> LibraryVersionBase.create(libraryName, extractor.extract((Context) container.a(Context.class)))).d();
    }

    public interface VersionExtractor {
        String extract(Object context);
    }
}

/*
 * Immutable value that pairs a library name with a version string, both required to be non-null;
 * equality, hashing and toString rely only on those two fields.
 */
package app.libversion;

final class LibraryVersion extends LibraryVersionBase {
    private final String libraryName;
    private final String version;

    /**
     * The name is checked before the version, so when both are null the exception message names
     * libraryName.
     */
    LibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public String getLibraryName() {
        return this.libraryName;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any LibraryVersionBase with an equal name and version counts as equal, not only this
        // class, so other subclasses must compare the same way for equals to stay symmetric.
        if (obj instanceof LibraryVersionBase) {
            LibraryVersionBase libraryVersion = (LibraryVersionBase) obj;
            if (this.libraryName.equals(libraryVersion.getLibraryName()) && this.version.equals(libraryVersion.getVersion())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XORs the name hash with 1000003, multiplies the result by 1000003, then XORs in the
        // version hash; int overflow just wraps.
        return (this.version.hashCode() ^ ((this.libraryName.hashCode() ^ 1000003) * 1000003));
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
    }
}

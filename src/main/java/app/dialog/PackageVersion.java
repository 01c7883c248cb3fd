package app.dialog;

import common.ObjectHelpers;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelWriter;
import safeparcel.SafeParcelableBase;

public class PackageVersion extends SafeParcelableBase {
    public static final Parcelable.Creator<PackageVersion> CREATOR = new PackageVersionCreator();
    private final int fallbackVersion;
    private final String name;
    private final long versionCode;

    /**
     * A versionCode of -1 means unset, and getVersion then returns fallbackVersion.
     */
    public PackageVersion(String name, int fallbackVersion, long versionCode) {
        this.name = name;
        this.fallbackVersion = fallbackVersion;
        this.versionCode = versionCode;
    }

    public String getName() {
        return this.name;
    }

    /**
     * For example, (n, 5, -1) reports 5, while (n, 5, 9) reports 9.
     */
    public long getVersion() {
        return this.versionCode == -1 ? this.fallbackVersion : this.versionCode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof PackageVersion) {
            PackageVersion packageVersion = (PackageVersion) obj;
            // Equal when the names match (both null counts) and the resolved versions match. The
            // raw fallbackVersion is not compared.
            if (((getName() == null || !getName().equals(packageVersion.getName())) && (getName() != null || packageVersion.getName() != null)) || getVersion() != packageVersion.getVersion()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return ObjectHelpers.hash(getName(), getVersion());
    }

    @Override
    public final String toString() {
        ObjectHelpers.Description description = ObjectHelpers.describe(this);
        description.add("name", getName());
        description.add("version", getVersion());
        return description.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeString(parcel, 1, getName(), false);
        ParcelWriter.writeInt(parcel, 2, this.fallbackVersion);
        // Writes the resolved version, so a versionCode of -1 is stored as the fallback value.
        ParcelWriter.writeLong(parcel, 3, getVersion());
        ParcelWriter.finishObjectHeader(parcel, header);
    }

    /**
     * The fallback is -1, so getVersion returns -1 when versionCode is -1.
     */
    public PackageVersion(String name, long versionCode) {
        this.name = name;
        this.versionCode = versionCode;
        this.fallbackVersion = -1;
    }
}

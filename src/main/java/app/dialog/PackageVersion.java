/*
 * A Parcelable value that pairs a name with a version number; it is written and read through
 * SafeParcel field ids 1 to 3, together with PackageVersionCreator. The reported version is
 * versionCode, unless versionCode is -1, in which case fallbackVersion is used instead. Equality,
 * hashing and toString all work on that resolved value rather than on the raw fields.
 */
package app.dialog;

import com.google.android.gms.common.internal.Objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class PackageVersion extends AbstractSafeParcelable {
    public static final Parcelable.Creator<PackageVersion> CREATOR = new PackageVersionCreator();
    private final int fallbackVersion;
    private final String name;
    private final long versionCode;

    public PackageVersion(String name, int fallbackVersion, long versionCode) {
        this.name = name;
        this.fallbackVersion = fallbackVersion;
        this.versionCode = versionCode;
    }

    public String getName() {
        return this.name;
    }

    public long getVersion() {
        // Example: versionCode -1 with fallbackVersion 5 reports 5, while versionCode 7 reports 7
        // whatever the fallback is.
        return this.versionCode == -1 ? this.fallbackVersion : this.versionCode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof PackageVersion) {
            PackageVersion packageVersion = (PackageVersion) obj;
            // Names match when both are null or when they are equal. Versions are compared in
            // resolved form, so a value built with name a, fallback 5 and versionCode -1 equals
            // one built as (a, 5L) with the two-argument constructor.
            if (((getName() == null || !getName().equals(packageVersion.getName())) && (getName() != null || packageVersion.getName() != null)) || getVersion() != packageVersion.getVersion()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(getName(), getVersion());
    }

    @Override
    public final String toString() {
        Objects.ToStringHelper description = Objects.toStringHelper(this);
        description.add("name", getName());
        description.add("version", getVersion());
        return description.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, getName(), false);
        SafeParcelWriter.writeInt(parcel, 2, this.fallbackVersion);
        // Field 3 holds the resolved version, not the raw versionCode, so a copy read back from
        // the parcel has its versionCode set to that resolved value.
        SafeParcelWriter.writeLong(parcel, 3, getVersion());
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    public PackageVersion(String name, long versionCode) {
        this.name = name;
        this.versionCode = versionCode;
        // The two-argument form sets the fallback to -1, and that fallback only shows through when
        // versionCode is also -1.
        this.fallbackVersion = -1;
    }
}

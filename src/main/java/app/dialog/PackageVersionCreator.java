/*
 * Rebuilds a PackageVersion from a SafeParcel. It reads fields by id until the object's end
 * offset, skips any unknown ids, and then checks that the read position landed exactly at the end.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PackageVersionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String name = null;
        int fallbackVersion = 0;
        // These defaults apply to fields missing from the parcel. With no field 3, versionCode
        // stays -1, so getVersion falls back to field 2, or to 0 when field 2 is missing too.
        long versionCode = -1;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                name = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    versionCode = SafeParcelReader.readLong(parcel, header);
                }
            } else {
                fallbackVersion = SafeParcelReader.readInt(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PackageVersion(name, fallbackVersion, versionCode);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PackageVersion[size];
    }
}

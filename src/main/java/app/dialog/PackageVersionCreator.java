package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PackageVersionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String name = null;
        // Absent fields keep these defaults: fallback 0 and versionCode -1, so the version then
        // reads 0.
        int fallbackVersion = 0;
        long versionCode = -1;
        int end = SafeParcelReader.B(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.t(parcel);
            int fieldId = SafeParcelReader.l(header);
            // The field ids must match PackageVersion.writeToParcel: 1 is the name, 2 the fallback
            // and 3 the version.
            if (fieldId == 1) {
                name = SafeParcelReader.f(parcel, header);
            } else if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.A(parcel, header);
                } else {
                    versionCode = SafeParcelReader.x(parcel, header);
                }
            } else {
                fallbackVersion = SafeParcelReader.v(parcel, header);
            }
        }
        SafeParcelReader.k(parcel, end);
        return new PackageVersion(name, fallbackVersion, versionCode);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PackageVersion[size];
    }
}

/*
 * Reads a StatusInfo from a SafeParcel. It loops over field headers up to the object end, keeps
 * the last value seen for each id, and skips unknown ids.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Defaults for absent fields are a timeout of -1, disabled, a null name, and state and
        // code of 0, which the constructor keeps as index 0.
        long timeoutMillis = -1;
        int code = 0;
        String name = null;
        int state = 0;
        boolean enabled = false;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    state = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    code = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    timeoutMillis = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The read indices go back through the constructor's mapping, so out-of-range values from
        // the parcel end up as index 0.
        return new StatusInfo(enabled, name, state, code, timeoutMillis);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StatusInfo[size];
    }
}

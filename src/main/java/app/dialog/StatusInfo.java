/*
 * A Parcelable status record holding an enabled flag, a name, a state, a code and a timeout;
 * StatusInfoCreator reads it back using field ids 1 to 5. State and code are stored as zero-based
 * indices. The getters turn those indices back into one-based codes through the two mapper
 * classes.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class StatusInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StatusInfo> CREATOR = new StatusInfoCreator();
    private final boolean enabled;
    private final String name;
    private final int stateIndex;
    private final int codeIndex;
    private final long timeoutMillis;
    StatusInfo(boolean enabled, String name, int state, int code, long timeoutMillis) {
        this.enabled = enabled;
        this.name = name;
        // The argument is treated as an index. For example, state 2 maps to code 3 and is stored
        // as 2, while any state outside 0 to 5 maps to code 1 and is stored as 0.
        this.stateIndex = ExtendedStatusCodeMapper.toStatusCode(state) - 1;
        // Code follows the same rule, with the range 0 to 2.
        this.codeIndex = StatusCodeMapper.toStatusCode(code) - 1;
        this.timeoutMillis = timeoutMillis;
    }

    public final String getName() {
        return this.name;
    }

    public final long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    public final int getState() {
        return ExtendedStatusCodeMapper.toStatusCode(this.stateIndex);
    }

    public final int getCode() {
        return StatusCodeMapper.toStatusCode(this.codeIndex);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, this.enabled);
        SafeParcelWriter.writeString(parcel, 2, this.name, false);
        SafeParcelWriter.writeInt(parcel, 3, this.stateIndex);
        SafeParcelWriter.writeInt(parcel, 4, this.codeIndex);
        SafeParcelWriter.writeLong(parcel, 5, this.timeoutMillis);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}

/*
 * Parcelable.Creator that rebuilds a LastLocationRequest from a Parcel. It reads tagged fields in
 * a loop and passes them to the constructor in the order long, int, boolean, string, nested zzd.
 * Fields that never appear in the parcel keep their starting values.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.location.zzd;
import com.google.android.gms.location.LastLocationRequest;

public final class LastLocationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new LastLocationRequest[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.y(parcel);
        String text = null;
        zzd nested = null;
        int intValue = 0;
        boolean flag = false;
        // These are the starting values used when a key never appears: Long.MAX_VALUE for the
        // long, and 0, false and null for the rest.
        long longValue = Long.MAX_VALUE;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.q(parcel);
            // The switch key taken from each header picks which value the field fills; keys 1 to 5
            // map to the five constructor arguments.
            switch (SafeParcelReader.i(header)) {
                case 1:
                    longValue = SafeParcelReader.t(parcel, header);
                    break;
                case 2:
                    intValue = SafeParcelReader.s(parcel, header);
                    break;
                case 3:
                    flag = SafeParcelReader.j(parcel, header);
                    break;
                case 4:
                    text = SafeParcelReader.d(parcel, header);
                    break;
                case 5:
                    nested = SafeParcelReader.c(parcel, header, zzd.CREATOR);
                    break;
                default:
                    // Any other key goes to x with its header instead of ending the read.
                    SafeParcelReader.x(parcel, header);
                    break;
            }
        }
        SafeParcelReader.h(parcel, end);
        return new LastLocationRequest(longValue, intValue, flag, text, nested);
    }
}

/*
 * Parcelable creator that rebuilds a Feature from a parcel by reading numbered fields one header
 * at a time, until the parcel position reaches the bound returned by SafeParcelReader.y. It then
 * builds Feature(name, oldVersion, version). Field id 1 fills name, id 2 fills oldVersion and id 3
 * fills version.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FeatureCreator
        implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // These starting values are what the Feature gets when the parcel lacks a field: a null
        // name, oldVersion 0 and version -1.
        String name = null;
        int end = SafeParcelReader.y(parcel);
        long version = -1L;
        int oldVersion = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.q(parcel);
            int fieldId = SafeParcelReader.i(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        // Any other id changes no field; its header goes to SafeParcelReader.x and
                        // the loop moves on to the next header.
                        SafeParcelReader.x(parcel, header);
                        continue;
                    }
                    version = SafeParcelReader.t(parcel, header);
                    continue;
                }
                oldVersion = SafeParcelReader.s(parcel, header);
                continue;
            }
            name = SafeParcelReader.d(parcel, header);
        }
        SafeParcelReader.h(parcel, end);
        return new Feature(name, oldVersion, version);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of the requested size with every slot null.
        return new Feature[size];
    }
}

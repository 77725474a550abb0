/*
 * Rebuilds the extension parcelable from a safe-parcel blob. It walks the tagged fields up to the
 * object's end, keeping field 1 as version code, 2 as type and 3 as a Bundle, then constructs the
 * object; absent fields stay 0, 0 and null.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GoogleSignInOptionsExtensionCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int versionCode = 0;
		Bundle bundle = null;
		int type = 0;
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			int fieldId = SafeParcelReader.getFieldId(header);
			if (fieldId == 1) {
				versionCode = SafeParcelReader.readInt(parcel, header);
			} else if (fieldId == 2) {
				type = SafeParcelReader.readInt(parcel, header);
			} else if (fieldId != 3) {
				// Fields with other ids are skipped, so unknown data does not stop the read.
				SafeParcelReader.skipUnknownField(parcel, header);
			} else {
				bundle = SafeParcelReader.createBundle(parcel, header);
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new GoogleSignInOptionsExtensionParcelable(versionCode, type, bundle);
	}

	@Override
	public final Object[] newArray(int i) {
		return new GoogleSignInOptionsExtensionParcelable[i];
	}
}

/*
 * Implements androidx VersionedParcel on top of an android.os.Parcel. On write, setOutputField
 * writes a header of two ints, a size placeholder and the field id, and closeField later patches
 * in the size. On read, readField walks these headers from mReadPosition, skipping ahead by each
 * stored size. Sub-parcels share this parcel and the three reflection caches and get a deeper
 * indent.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public class ParcelVersionedParcel extends androidx.versionedparcelable.VersionedParcel {
    /**
     * Id of the field being written; it stays -1 until the first setOutputField, so closeField has
     * nothing to patch.
     */
    public int mCurrentFieldId;
    public final int mEnd;
    public final String mIndent;
    public final Parcel mParcel;
    /**
     * Id from the header readField read last, or -1 before any header is read.
     */
    public int mReadFieldId;
    public final int mStart;
    /**
     * Maps each written field id to the parcel position of its header, where closeField writes the
     * size.
     */
    public final SparseIntArray mPositionLookup = new SparseIntArray();
    public int mReadPosition = 0;

    public ParcelVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public ParcelVersionedParcel(Parcel parcel, int start, int end, String prefix, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.mCurrentFieldId = -1;
        this.mReadFieldId = -1;
        this.mParcel = parcel;
        this.mStart = start;
        this.mEnd = end;
        this.mReadPosition = this.mStart;
        this.mIndent = prefix;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public VersionedParcel createSubParcel() {
        Parcel parcel = this.mParcel;
        int dataPosition = parcel.dataPosition();
        int i = this.mReadPosition;
        // If nothing has been read yet, the sub-parcel ends where this one ends; otherwise it ends
        // at the next unread field.
        if (i == this.mStart) {
            i = this.mEnd;
        }
        return new ParcelVersionedParcel(parcel, dataPosition, i, this.mIndent + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void closeField() {
        int i = this.mCurrentFieldId;
        if (i >= 0) {
            // Example: the header is at 100 and the data position is now 140, so 40 is written at
            // 100. That size covers the 8 header bytes plus 32 bytes of payload, and the position
            // goes back to 140.
            int fieldStart = this.mPositionLookup.get(i);
            int dataPosition = this.mParcel.dataPosition();
            this.mParcel.setDataPosition(fieldStart);
            this.mParcel.writeInt(dataPosition - fieldStart);
            this.mParcel.setDataPosition(dataPosition);
        }
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public boolean readBoolean() {
        return this.mParcel.readInt() != 0;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public byte[] readByteArray() {
        int readInt = this.mParcel.readInt();
        // A negative length, written as -1 for null by writeByteArray, reads back as null.
        if (readInt < 0) {
            return null;
        }
        byte[] bArr = new byte[readInt];
        this.mParcel.readByteArray(bArr);
        return bArr;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.mParcel);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public int readInt() {
        return this.mParcel.readInt();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public <T extends Parcelable> T readParcelable() {
        return this.mParcel.readParcelable(getClass().getClassLoader());
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public String readString() {
        return this.mParcel.readString();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public boolean readField(int i) {
        while (true) {
            int position = this.mReadPosition;
            if (position < this.mEnd) {
                int readFieldId = this.mReadFieldId;
                if (readFieldId == i) {
                    return true;
                }
                if (String.valueOf(readFieldId).compareTo(String.valueOf(i)) > 0) {
                    return false;
                }
                // Moves to the next header, reads its size and id, then advances mReadPosition
                // past the whole field, leaving the parcel just after the header at the field's
                // data.
                this.mParcel.setDataPosition(this.mReadPosition);
                int size = this.mParcel.readInt();
                this.mReadFieldId = this.mParcel.readInt();
                this.mReadPosition += size;
            } else {
                // At or past mEnd no further header is read, and only a match on the last id read
                // counts.
                return this.mReadFieldId == i;
            }
        }
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void setOutputField(int i) {
        // Closing first patches the size of the previous field before a new header starts.
        closeField();
        this.mCurrentFieldId = i;
        this.mPositionLookup.put(i, this.mParcel.dataPosition());
        // Placeholder size, overwritten by closeField.
        writeInt(0);
        writeInt(i);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeBoolean(boolean z) {
        this.mParcel.writeInt(z ? 1 : 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeByteArray(byte[] value) {
        if (value != null) {
            this.mParcel.writeInt(value.length);
            this.mParcel.writeByteArray(value);
        } else {
            this.mParcel.writeInt(-1);
        }
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeCharSequence(CharSequence value) {
        TextUtils.writeToParcel(value, this.mParcel, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeInt(int value) {
        this.mParcel.writeInt(value);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeParcelable(Parcelable p) {
        this.mParcel.writeParcelable(p, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void writeString(String val) {
        this.mParcel.writeString(val);
    }
}

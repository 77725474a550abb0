/*
 * Picks DelegateImplApi28 on Android P and later, or DelegateImplBase before that, passing both
 * the same key, seed id and flags; equality and hash code depend only on that delegate.
 */
package app.util;

import android.os.Build;

public final class VersionedDelegate {

    public DelegateImpl delegate;

    public VersionedDelegate(String key, int seedId, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            delegate = new DelegateImplApi28(key, seedId, flags);
        } else {
            delegate = new DelegateImplBase(key, seedId, flags);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VersionedDelegate)) {
            return false;
        }

        VersionedDelegate that = (VersionedDelegate) o;

        return delegate.equals(that.delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}

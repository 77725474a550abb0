/*
 * Shared singleton cache key whose updateDiskCacheKey adds no bytes to the digest.
 */
package app.util;

import java.security.MessageDigest;

public final class NullCacheKey
        implements CacheKey {
    public static final NullCacheKey INSTANCE = new NullCacheKey();

    public static NullCacheKey getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}

package app.util;

import com.braroza.cinema.vn.database.room.entity.CacheRequestEntity;

/**
 * Data access for CacheRequestTB, the cache of server responses keyed by their request URL.
 * Implemented by {@link CacheRequestDao}.
 */
public interface CacheRequestStore {

    CacheRequestEntity findByUrl(String key);

    void insert(CacheRequestEntity cacheRequestEntity);

    /**
     * cacheKey is the same request URL that findByUrl looks up.
     */
    int deleteByKey(String cacheKey);

    /**
     * Deletes the rows whose cache time, in epoch milliseconds, is before the given time.
     */
    int deleteBefore(long time);
}

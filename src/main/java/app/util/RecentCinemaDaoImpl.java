/*
 * Implements RecentCinemaDao over Room. Inserts go through an EntityInsertionAdapter and deletes
 * through a reusable SharedSQLiteStatement. Reads use a pooled RoomSQLiteQuery and a Cursor mapped
 * column by column onto RecentCinemaEntity. Every column is bound and read as text, including
 * coordinates and cache time. Insert and delete each run in a transaction opened here, and each
 * method first asserts it is not inside a suspending transaction.
 */
package app.util;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.braroza.cinema.vn.database.room.entity.RecentCinemaEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for RecentCinemaTB. The delete runs in its own transaction and its
 * SharedSQLiteStatement is taken with acquire() and handed back with release() so it can be
 * reused.
 */
public final class RecentCinemaDaoImpl implements RecentCinemaDao {
    /**
     * Shared by all three operations; every transaction here is begun and ended on it.
     */
    public final RoomDatabase database;

    /**
     * acquire gives back the shared compiled statement, or a new one when it is already in use.
     * Each acquire must be matched by release.
     */
    public final SharedSQLiteStatement deleteStaleStatement;

    /**
     * Compiles the INSERT OR REPLACE once and binds one entity per call.
     */
    public final EntityInsertionAdapter<RecentCinemaEntity> insertAdapter;

    public RecentCinemaDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<RecentCinemaEntity>(database) {
            @Override
            public String createQuery() {
                // (email, cinema_id) is the key, so the row of a cinema picked again is replaced.
                return "INSERT OR REPLACE INTO `RecentCinemaTB` (`email`,`cinema_id`,`cinema_name`,`latitude`,`longitude`,`cache_time`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentCinemaEntity entity) {
                // The six values follow the column order of the INSERT, bound at 1-based indexes 1
                // to 6. A null field is bound as SQL NULL instead of going to bindString, which
                // rejects null.
                String[] values = {entity.email, entity.cinemaId, entity.cinemaName, entity.latitude, entity.longitude, entity.cacheTime};
                for (int i = 0; i < values.length; i++) {
                    if (values[i] == null) {
                        stmt.bindNull(i + 1);
                    } else {
                        stmt.bindString(i + 1, values[i]);
                    }
                }
            }
        };
        this.deleteStaleStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Same rule as the ticket history cache: rows of the other emails are deleted
                // once their cache_time, read as an integer, is below the threshold.
                final String query = "DELETE FROM RecentCinemaTB WHERE email <>? AND CAST(cache_time AS INTEGER) < ?";
                return query;
            }
        };
    }

    @Override
    public int deleteBefore(String email, long thresholdMs) {
        // Room's guard against running this blocking call inside a coroutine transaction.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteStaleStatement.acquire();
        // A null email binds NULL. In SQL, email <> NULL is never true, so then no row is deleted.
        if (email == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, email);
        }
        // Compared with cache_time cast to an integer. For example, a row cached at 1000 is
        // deleted for a threshold of 2000 but kept for 1000. In SQLite a non-numeric cache_time
        // casts to 0, so it goes for any positive threshold.
        stmt.bindLong(2, thresholdMs);
        database.beginTransaction();
        try {
            // The number of rows deleted, returned to the caller.
            final int result = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return result;
        } finally {
            // endTransaction commits only after setTransactionSuccessful. An exception from
            // executeUpdateDelete rolls back, and release still returns the statement.
            database.endTransaction();
            deleteStaleStatement.release(stmt);
        }
    }

    @Override
    public void insert(RecentCinemaEntity recentCinemaEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Runs inside this method's transaction, so a failed insert leaves the table
            // unchanged.
            insertAdapter.insert(recentCinemaEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<RecentCinemaEntity> getRecentCinemas(String email) {
        // Rows are filtered by exact email and returned newest cache_time first.
        final String sql = "SELECT * From RecentCinemaTB WHERE email=? ORDER BY cache_time DESC";
        // Taken from Room's pool with one argument slot and released in finally after the cursor
        // is closed.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        if (email == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, email);
        }
        database.assertNotSuspendingTransaction();
        // false asks Room not to copy the cursor, and null passes no cancellation signal.
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // Indexes are looked up once by name before the loop; a missing column throws
            // IllegalArgumentException.
            final int emailIdx = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            final int cinemaIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "cinema_id");
            final int cinemaNameIdx = CursorUtil.getColumnIndexOrThrow(cursor, "cinema_name");
            final int latitudeIdx = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int longitudeIdx = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int cacheTimeIdx = CursorUtil.getColumnIndexOrThrow(cursor, "cache_time");
            // An ArrayList, since callers cast the result to one.
            final List<RecentCinemaEntity> results = new ArrayList<RecentCinemaEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                final RecentCinemaEntity item = new RecentCinemaEntity();
                // Each column maps SQL NULL to a null field and otherwise to its text value.
                if (cursor.isNull(emailIdx)) {
                    item.email = null;
                } else {
                    item.email = cursor.getString(emailIdx);
                }
                if (cursor.isNull(cinemaIdIdx)) {
                    item.cinemaId = null;
                } else {
                    item.cinemaId = cursor.getString(cinemaIdIdx);
                }
                if (cursor.isNull(cinemaNameIdx)) {
                    item.cinemaName = null;
                } else {
                    item.cinemaName = cursor.getString(cinemaNameIdx);
                }
                if (cursor.isNull(latitudeIdx)) {
                    item.latitude = null;
                } else {
                    item.latitude = cursor.getString(latitudeIdx);
                }
                if (cursor.isNull(longitudeIdx)) {
                    item.longitude = null;
                } else {
                    item.longitude = cursor.getString(longitudeIdx);
                }
                if (cursor.isNull(cacheTimeIdx)) {
                    item.cacheTime = null;
                } else {
                    item.cacheTime = cursor.getString(cacheTimeIdx);
                }
                results.add(item);
            }
            // An empty table or unknown email gives an empty list, not null.
            return results;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Always an empty, immutable list.
     */
    public static List<Class<?>> getTypes() {
        return Collections.<Class<?>>emptyList();
    }
}

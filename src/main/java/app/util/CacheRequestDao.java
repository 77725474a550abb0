/*
 * Persists cached request content in a Room table, keyed by a cache key and stamped with a time
 * string. A row goes in through insert and is read back through findByUrl, and deleteByKey or
 * deleteBefore removes it. The constructor builds the insert adapter and both delete statements
 * once, and the methods reuse them. Each write runs in its own transaction. Shared statements and
 * queries are always released in finally blocks, so they stay reusable even after an exception.
 */
package app.util;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.braroza.cinema.vn.database.room.entity.CacheRequestEntity;

import java.util.Collections;
import java.util.List;

public final class CacheRequestDao implements CacheRequestStore {
    /**
     * Database that owns every statement below; each method also runs Room's check that it is not
     * called inside a suspending transaction.
     */
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<CacheRequestEntity> __insertAdapterOfCacheRequestEntity;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

    public final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

    public CacheRequestDao(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfCacheRequestEntity = new EntityInsertionAdapter<CacheRequestEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that conflicts with a uniqueness constraint overwrite
                // the existing row instead of failing.
                return "INSERT OR REPLACE INTO `CacheRequestTB` (`cache_key`,`cache_content`,`cache_time`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final CacheRequestEntity value) {
                // Placeholder indexes 1 to 3 follow the column order in the INSERT text; each null
                // field binds SQL NULL rather than a string.
                if (value.key == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.key);
                }
                if (value.content == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.content);
                }
                if (value.cacheTime == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.cacheTime);
                }
            }
        };
        this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE From CacheRequestTB WHERE cache_key=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The cast makes the comparison numeric, so a stored "900" counts as older than
                // 1000 even though the text "900" sorts after "1000".
                final String _query = "DELETE From CacheRequestTB WHERE CAST(cache_time AS INTEGER) < ?";
                return _query;
            }
        };
    }

    @Override
    public int deleteBefore(final long time) {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is reused across calls; releasing it in finally returns it for the
        // next call.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteOlderThan.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, time);
        this.__db.beginTransaction();
        try {
            // The result is the count of deleted rows, 0 when nothing is older than the given
            // time.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            // If the delete threw, setTransactionSuccessful was skipped, so ending the transaction
            // rolls it back.
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteOlderThan.release(_stmt);
        }
    }

    @Override
    public void insert(final CacheRequestEntity cacheRequestEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertAdapterOfCacheRequestEntity.insert(cacheRequestEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteByKey(final String cacheKey) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByKey.acquire();
        int _argIndex = 1;
        // A null key binds NULL, and "cache_key=NULL" matches no row in SQL, so the delete returns
        // 0.
        if (cacheKey == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cacheKey);
        }
        this.__db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByKey.release(_stmt);
        }
    }

    @Override
    public CacheRequestEntity findByUrl(final String key) {
        final String _sql = "SELECT * From CacheRequestTB WHERE cache_key=?";
        // Takes a pooled query with one argument slot; the release in finally returns it to the
        // pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        this.__db.assertNotSuspendingTransaction();
        final RoomDatabase __db2 = this.__db;
        final boolean __inTransaction2 = false;
        final CancellationSignal _cancellationSignal = null;
        // Runs outside a transaction and with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db2, _statement, __inTransaction2, _cancellationSignal);
        try {
            // Each column index is looked up by name and throws if the table lacks that column.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_key");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_content");
            final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
            final CacheRequestEntity _result;
            // Only the first matching row is read; with no match the method returns null.
            if (_cursor.moveToFirst()) {
                _result = new CacheRequestEntity();
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _result.key = null;
                } else {
                    _result.key = _cursor.getString(_cursorIndexOfKey);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _result.content = null;
                } else {
                    _result.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfCacheTime)) {
                    _result.cacheTime = null;
                } else {
                    _result.cacheTime = _cursor.getString(_cursorIndexOfCacheTime);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getTypes() {
        return Collections.emptyList();
    }
}

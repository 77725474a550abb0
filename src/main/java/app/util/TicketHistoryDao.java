/*
 * Reads and writes ticket-history rows in the TicketHistoryTB table through a Room database. The
 * constructor builds two insertion adapters, which share one column binding and differ only in
 * their conflict clause, plus three reusable statements for the refund-flag update and two
 * deletes. Each write method checks that no suspending transaction is open, binds its arguments,
 * and marks the transaction successful only after the statement returns, so a thrown exception
 * rolls it back. getByEmail instead binds a pooled query and copies every cursor row into a new
 * entity.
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

import com.braroza.cinema.vn.database.room.entity.TicketHistoryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for TicketHistoryTB. Each write runs in its own transaction. Each
 * SharedSQLiteStatement is taken with acquire() and handed back with release() so it can be
 * reused.
 */
public final class TicketHistoryDao implements TicketHistoryDaoApi {
    /**
     * The database every adapter and statement below is bound to; all transactions in this class
     * are begun and ended on it.
     */
    public final RoomDatabase database;

    /**
     * Used by insertOrReplace; on a constraint conflict SQLite removes the clashing row and
     * inserts the new one.
     */
    public final EntityInsertionAdapter<TicketHistoryEntity> insertOrReplaceAdapter;

    /**
     * Used by insertOrAbort; on a constraint conflict the insert fails instead of overwriting.
     */
    public final EntityInsertionAdapter<TicketHistoryEntity> insertOrAbortAdapter;

    public final SharedSQLiteStatement updateRefundableStatement;

    public final SharedSQLiteStatement deleteByEmailStatement;

    public final SharedSQLiteStatement deleteStaleStatement;

    public TicketHistoryDao(RoomDatabase database) {
        this.database = database;
        // Placeholders are 1-based and follow the column list in createQuery, so email is 1 and
        // cache_time is 14; any column added or moved must change both places together.
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<TicketHistoryEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, TicketHistoryEntity value) {
                // Nullable strings get bindNull because the Android framework's bindString rejects
                // a null value.
                if (value.userEmail == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userEmail);
                }
                if (value.orderId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.orderId);
                }
                if (value.ticketNumber == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.ticketNumber);
                }
                if (value.movieName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.movieName);
                }
                if (value.cinemaName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.cinemaName);
                }
                if (value.sessionDateTimeStr == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.sessionDateTimeStr);
                }
                // Primitive fields cannot be null and are always bound as longs; int fields widen
                // without loss.
                statement.bindLong(7, value.sessionDateTimeUnix);
                statement.bindLong(8, value.rewardPoint);
                statement.bindLong(9, value.total);
                statement.bindLong(10, value.status);
                statement.bindLong(11, value.refundable);
                statement.bindLong(12, value.cinemaType);
                if (value.serviceLink == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.serviceLink);
                }
                if (value.cacheTime == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.cacheTime);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `TicketHistoryTB` (`email`,`order_id`,`ticket_number`,`movie_name`,`cinema_name`,`session_date_time_str`,`session_date_time_unix`,`reward_point`,`total`,`status`,`refundable`,`cinema_type`,`service_link`,`cache_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Same binding as the adapter above, repeated because each anonymous adapter needs its own
        // bind method.
        this.insertOrAbortAdapter = new EntityInsertionAdapter<TicketHistoryEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, TicketHistoryEntity value) {
                if (value.userEmail == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.userEmail);
                }
                if (value.orderId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.orderId);
                }
                if (value.ticketNumber == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.ticketNumber);
                }
                if (value.movieName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.movieName);
                }
                if (value.cinemaName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.cinemaName);
                }
                if (value.sessionDateTimeStr == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.sessionDateTimeStr);
                }
                statement.bindLong(7, value.sessionDateTimeUnix);
                statement.bindLong(8, value.rewardPoint);
                statement.bindLong(9, value.total);
                statement.bindLong(10, value.status);
                statement.bindLong(11, value.refundable);
                statement.bindLong(12, value.cinemaType);
                if (value.serviceLink == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.serviceLink);
                }
                if (value.cacheTime == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.cacheTime);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `TicketHistoryTB` (`email`,`order_id`,`ticket_number`,`movie_name`,`cinema_name`,`session_date_time_str`,`session_date_time_unix`,`reward_point`,`total`,`status`,`refundable`,`cinema_type`,`service_link`,`cache_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.updateRefundableStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Placeholders are refundable first, then email, then order_id, matching the bind
                // order in updateRefundable.
                final String query = "UPDATE TicketHistoryTb SET refundable = ? WHERE email=? AND  order_id = ?";
                return query;
            }
        };
        this.deleteByEmailStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM TicketHistoryTB WHERE email=?";
                return query;
            }
        };
        this.deleteStaleStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes rows for every account except the given one whose cache_time, cast to an
                // integer, is below the threshold. Example with email a and threshold 1000: a row
                // for b with cache_time 500 goes, a row for a with 500 stays, and a row for b with
                // 2000 stays. A NULL cache_time casts to NULL and is never deleted, while text
                // SQLite cannot read as a number casts to 0 and goes for any positive threshold.
                final String query = "DELETE FROM TicketHistoryTB WHERE email <>? AND CAST(cache_time AS INTEGER) < ?";
                return query;
            }
        };
    }

    @Override
    public int deleteBefore(String email, long thresholdMs) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteStaleStatement.acquire();
        // A null email is bound as NULL, and since email <> NULL is never true in SQL, no row is
        // deleted.
        if (email == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, email);
        }
        stmt.bindLong(2, thresholdMs);
        database.beginTransaction();
        try {
            // The count is captured before marking success so it can be returned after the finally
            // block ends the transaction.
            final int result = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return result;
        } finally {
            // Ending the transaction before releasing the statement keeps it out of the pool until
            // the write is finished.
            database.endTransaction();
            deleteStaleStatement.release(stmt);
        }
    }

    @Override
    public void updateRefundable(String email, String orderId, int refundable) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = updateRefundableStatement.acquire();
        // Binds refundable first to match the first placeholder; the int widens to long.
        stmt.bindLong(1, refundable);
        // With a null email or orderId, email=? or order_id = ? is never true, so no row changes.
        if (email == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, email);
        }
        if (orderId == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, orderId);
        }
        database.beginTransaction();
        try {
            // The row count is ignored, so a call that matches no row completes without any
            // signal.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateRefundableStatement.release(stmt);
        }
    }

    @Override
    public void insertOrAbort(TicketHistoryEntity entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A conflict throws here, so setTransactionSuccessful is skipped and endTransaction
            // rolls the insert back.
            insertOrAbortAdapter.insert(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<TicketHistoryEntity> getByEmail(String email) {
        // order_id DESC puts the highest order ids first; the row order in the returned list
        // follows it.
        final String sql = "SELECT * From TicketHistoryTb WHERE email=? ORDER BY order_id DESC";
        // The pooled query is sized for one argument, the email; it is handed back by release in
        // the finally block.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        if (email == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, email);
        }
        database.assertNotSuspendingTransaction();
        // Runs without a cancellation signal and uses the database's own cursor.
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // Column positions are looked up once before the loop; getColumnIndexOrThrow fails if
            // the table lacks one of these names.
            final int userEmailIdx = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            final int orderIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "order_id");
            final int ticketNumberIdx = CursorUtil.getColumnIndexOrThrow(cursor, "ticket_number");
            final int movieNameIdx = CursorUtil.getColumnIndexOrThrow(cursor, "movie_name");
            final int cinemaNameIdx = CursorUtil.getColumnIndexOrThrow(cursor, "cinema_name");
            final int sessionDateTimeStrIdx = CursorUtil.getColumnIndexOrThrow(cursor, "session_date_time_str");
            final int sessionDateTimeUnixIdx = CursorUtil.getColumnIndexOrThrow(cursor, "session_date_time_unix");
            final int rewardPointIdx = CursorUtil.getColumnIndexOrThrow(cursor, "reward_point");
            final int totalIdx = CursorUtil.getColumnIndexOrThrow(cursor, "total");
            final int statusIdx = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int refundableIdx = CursorUtil.getColumnIndexOrThrow(cursor, "refundable");
            final int cinemaTypeIdx = CursorUtil.getColumnIndexOrThrow(cursor, "cinema_type");
            final int serviceLinkIdx = CursorUtil.getColumnIndexOrThrow(cursor, "service_link");
            final int cacheTimeIdx = CursorUtil.getColumnIndexOrThrow(cursor, "cache_time");
            // The cursor's row count presizes the list; with no matching rows the method returns
            // an empty list, not null.
            final List<TicketHistoryEntity> results = new ArrayList<TicketHistoryEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                final TicketHistoryEntity item = new TicketHistoryEntity();
                if (cursor.isNull(userEmailIdx)) {
                    item.userEmail = null;
                } else {
                    item.userEmail = cursor.getString(userEmailIdx);
                }
                if (cursor.isNull(orderIdIdx)) {
                    item.orderId = null;
                } else {
                    item.orderId = cursor.getString(orderIdIdx);
                }
                if (cursor.isNull(ticketNumberIdx)) {
                    item.ticketNumber = null;
                } else {
                    item.ticketNumber = cursor.getString(ticketNumberIdx);
                }
                if (cursor.isNull(movieNameIdx)) {
                    item.movieName = null;
                } else {
                    item.movieName = cursor.getString(movieNameIdx);
                }
                if (cursor.isNull(cinemaNameIdx)) {
                    item.cinemaName = null;
                } else {
                    item.cinemaName = cursor.getString(cinemaNameIdx);
                }
                if (cursor.isNull(sessionDateTimeStrIdx)) {
                    item.sessionDateTimeStr = null;
                } else {
                    item.sessionDateTimeStr = cursor.getString(sessionDateTimeStrIdx);
                }
                // Numeric columns are read without a null check; an Android cursor returns 0 for a
                // NULL in getLong or getInt.
                item.sessionDateTimeUnix = cursor.getLong(sessionDateTimeUnixIdx);
                item.rewardPoint = cursor.getInt(rewardPointIdx);
                // total is read as a long, unlike rewardPoint and status, which are ints.
                item.total = cursor.getLong(totalIdx);
                item.status = cursor.getInt(statusIdx);
                item.refundable = cursor.getInt(refundableIdx);
                item.cinemaType = cursor.getInt(cinemaTypeIdx);
                if (cursor.isNull(serviceLinkIdx)) {
                    item.serviceLink = null;
                } else {
                    item.serviceLink = cursor.getString(serviceLinkIdx);
                }
                if (cursor.isNull(cacheTimeIdx)) {
                    item.cacheTime = null;
                } else {
                    item.cacheTime = cursor.getString(cacheTimeIdx);
                }
                results.add(item);
            }
            return results;
        } finally {
            // The cursor is closed before the query goes back to the pool, and both happen even
            // when mapping throws.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void insertOrReplace(TicketHistoryEntity entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A conflicting row is replaced inside this transaction, so the delete and insert
            // commit together or not at all.
            insertOrReplaceAdapter.insert(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteByEmail(String email) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteByEmailStatement.acquire();
        // A null email is bound as NULL; email=NULL matches no row, so nothing is deleted.
        if (email == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, email);
        }
        database.beginTransaction();
        try {
            // The deleted-row count is discarded; callers cannot tell whether any row matched.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByEmailStatement.release(stmt);
        }
    }

    /**
     * The entity needs no type converters, so Room receives an empty list.
     */
    public static List<java.lang.Class<?>> getTypeConverters() {
        return Collections.<java.lang.Class<?>>emptyList();
    }
}

/*
 * Room data access implementation for the ticket detail table, mapping TicketDetailEntity objects
 * to 33 columns. Writes go through one insert-or-replace adapter and three shared prepared
 * statements: a refund flag update, a delete by cache time and a delete by email. Reads build a
 * fresh pooled query for one ticket by email and order id. Every write acquires its statement,
 * binds its arguments, runs inside a database transaction and then releases the statement. The
 * read closes its cursor and releases its query in finally.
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

import com.braroza.cinema.vn.database.room.entity.TicketDetailEntity;

import java.util.Collections;
import java.util.List;

public final class TicketDetailDaoImpl implements TicketDetailDao {
  /**
   * Database that every statement and transaction below is tied to; it is set once in the
   * constructor.
   */
  public final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE text and binds each entity's fields into it on every insert.
   */
  public final EntityInsertionAdapter<TicketDetailEntity> __insertionAdapterOfTicketDetailEntity;

  /**
   * Shared statements are compiled once and reused. acquire and release must come in pairs, or
   * later callers cannot get the cached statement back.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateRefundable;

  /**
   * Used only by deleteBefore; the cutoff value comes from the caller.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByEmail;

  /**
   * No SQL runs here. Each adapter or statement asks its createQuery for the text only when it
   * needs a compiled statement.
   */
  public TicketDetailDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTicketDetailEntity = new EntityInsertionAdapter<TicketDetailEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that clashes with an existing row on a unique or primary key
        // replaces that row, so re-inserting the same ticket overwrites it instead of failing. The
        // column list fixes the placeholder numbers: email is 1, cache_time is 14 and movie_note
        // is 33.
        return "INSERT OR REPLACE INTO `TicketDetailTB` (`email`,`order_id`,`ticket_number`,`movie_name`,`cinema_name`,`session_date_time_str`,`session_date_time_unix`,`reward_point`,`total`,`status`,`refundable`,`cinema_type`,`service_link`,`cache_time`,`duration`,`room_name`,`session_date_str`,`session_time_str`,`cinox_end_time`,`seat_info`,`combo_info`,`payment_info`,`extra_banner`,`rating_icon_url`,`ticket_price`,`combo_price`,`discount`,`giftcard_amount`,`poster`,`cinema_address`,`parking`,`reason`,`movie_note`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds by 1-based placeholder index in the order of the column list above. All 33
      // placeholders are bound on every call, so no value from a previous entity carries into the
      // next row. Nullable strings become SQL NULL, and primitive fields always get a number.
      @Override
      public void bind(final SupportSQLiteStatement statement, final TicketDetailEntity entity) {
        // Each nullable string column needs an explicit null branch because bindString rejects a
        // null value.
        if (entity.userEmail == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userEmail);
        }
        if (entity.orderId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.orderId);
        }
        if (entity.ticketNumber == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.ticketNumber);
        }
        if (entity.movieName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.movieName);
        }
        if (entity.cinemaName == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.cinemaName);
        }
        if (entity.sessionDateTimeStr == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.sessionDateTimeStr);
        }
        // Numeric fields at 7 to 12 have no null branch, so a zero on the entity is stored as 0,
        // never as NULL.
        statement.bindLong(7, entity.sessionDateTimeUnix);
        statement.bindLong(8, entity.rewardPoint);
        statement.bindLong(9, entity.total);
        statement.bindLong(10, entity.status);
        statement.bindLong(11, entity.refundable);
        statement.bindLong(12, entity.cinemaType);
        if (entity.serviceLink == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.serviceLink);
        }
        if (entity.cacheTime == null) {
          statement.bindNull(14);
        } else {
          // cache_time is stored as text, but deleteBefore compares it as a number, so it should
          // hold a decimal number.
          statement.bindString(14, entity.cacheTime);
        }
        // duration sits at 15, between two string columns. Its index must move with the column
        // list if columns are added before it.
        statement.bindLong(15, entity.duration);
        if (entity.roomName == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.roomName);
        }
        if (entity.sessionDateStr == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.sessionDateStr);
        }
        if (entity.sessionTimeStr == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.sessionTimeStr);
        }
        if (entity.cinoxEndTimeStr == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.cinoxEndTimeStr);
        }
        if (entity.seatInfo == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.seatInfo);
        }
        if (entity.comboInfo == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.comboInfo);
        }
        if (entity.paymentInfo == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.paymentInfo);
        }
        if (entity.extraBanner == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.extraBanner);
        }
        if (entity.ratingIcon == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.ratingIcon);
        }
        // Prices and amounts at 25 to 28 are bound as 64-bit longs.
        statement.bindLong(25, entity.ticketPrice);
        statement.bindLong(26, entity.comboPrice);
        statement.bindLong(27, entity.discount);
        statement.bindLong(28, entity.giftcardAmount);
        if (entity.poster == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.poster);
        }
        if (entity.cinemaAddress == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.cinemaAddress);
        }
        if (entity.parking == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.parking);
        }
        if (entity.reason == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.reason);
        }
        // Last placeholder, 33. Adding a column needs a name in the list, a ? in VALUES and a bind
        // here, all at the same position.
        if (entity.movieNote == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.movieNote);
        }
      }
    };
    this.__preparedStmtOfUpdateRefundable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _sb = new StringBuilder();
        // Placeholders run refundable, email, order_id; updateRefundable binds them in exactly
        // that order.
        _sb.append("UPDATE TicketDetailTB SET refundable = ? WHERE email=? AND  order_id = ?");
        return _sb.toString();
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _sb = new StringBuilder();
        // The table name's case differs from the insert's TicketDetailTB, but SQLite matches table
        // names case-insensitively, so both refer to the same table. CAST turns the stored text
        // into an integer before the comparison.
        _sb.append("DELETE from TicketDetailTb WHERE CAST(cache_time AS INTEGER) < ?");
        return _sb.toString();
      }
    };
    this.__preparedStmtOfDeleteByEmail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _sb = new StringBuilder();
        _sb.append("DELETE from TicketDetailTb WHERE email=?");
        return _sb.toString();
      }
    };
  }

  /**
   * Returns nothing, so callers cannot tell whether a row was new or replaced.
   */
  @Override
  public void insert(final TicketDetailEntity ticketDetailEntity) {
    // The write runs between beginTransaction() and endTransaction(), with endTransaction() in
    // finally so it runs even when the insert throws. setTransactionSuccessful() is reached only
    // if the insert succeeded.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTicketDetailEntity.insert(ticketDetailEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the ticket matching both email and order id, or null when none does.
   */
  @Override
  public TicketDetailEntity findTicket(final String email, final String order) {
    final String _sql = "SELECT * from TicketDetailTb WHERE email=? AND order_id =?";
    // Takes a pooled query object sized for two arguments. It must be released, which the finally
    // block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, and email = NULL is never true in SQL. A null email or
    // order id therefore always yields null here, even if some rows have NULL in those columns.
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 2;
    if (order == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, order);
    }
    // Room checks that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so the query cannot be cancelled from outside once it
    // starts.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name, so the column order of SELECT * does not matter. A
      // column missing from the table throws here, before any row is read.
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfTicketNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_number");
      final int _cursorIndexOfMovieName = CursorUtil.getColumnIndexOrThrow(_cursor, "movie_name");
      final int _cursorIndexOfCinemaName = CursorUtil.getColumnIndexOrThrow(_cursor, "cinema_name");
      final int _cursorIndexOfSessionDateTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "session_date_time_str");
      final int _cursorIndexOfSessionDateTimeUnix = CursorUtil.getColumnIndexOrThrow(_cursor, "session_date_time_unix");
      final int _cursorIndexOfRewardPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "reward_point");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfRefundable = CursorUtil.getColumnIndexOrThrow(_cursor, "refundable");
      final int _cursorIndexOfCinemaType = CursorUtil.getColumnIndexOrThrow(_cursor, "cinema_type");
      final int _cursorIndexOfServiceLink = CursorUtil.getColumnIndexOrThrow(_cursor, "service_link");
      final int _cursorIndexOfCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_time");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "room_name");
      final int _cursorIndexOfSessionDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "session_date_str");
      final int _cursorIndexOfSessionTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "session_time_str");
      final int _cursorIndexOfCinoxEndTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "cinox_end_time");
      final int _cursorIndexOfSeatInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "seat_info");
      final int _cursorIndexOfComboInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "combo_info");
      final int _cursorIndexOfPaymentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_info");
      final int _cursorIndexOfExtraBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_banner");
      final int _cursorIndexOfRatingIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "rating_icon_url");
      final int _cursorIndexOfTicketPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_price");
      final int _cursorIndexOfComboPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "combo_price");
      final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "discount");
      final int _cursorIndexOfGiftcardAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "giftcard_amount");
      final int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
      final int _cursorIndexOfCinemaAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "cinema_address");
      final int _cursorIndexOfParking = CursorUtil.getColumnIndexOrThrow(_cursor, "parking");
      final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
      final int _cursorIndexOfMovieNote = CursorUtil.getColumnIndexOrThrow(_cursor, "movie_note");
      final TicketDetailEntity _result;
      // Only the first row is read. If several rows share the email and order id, which one comes
      // first is not fixed, because the query has no ORDER BY. An empty result gives null.
      if (_cursor.moveToFirst()) {
        _result = new TicketDetailEntity();
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _result.userEmail = null;
        } else {
          _result.userEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _result.orderId = null;
        } else {
          _result.orderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        if (_cursor.isNull(_cursorIndexOfTicketNumber)) {
          _result.ticketNumber = null;
        } else {
          _result.ticketNumber = _cursor.getString(_cursorIndexOfTicketNumber);
        }
        if (_cursor.isNull(_cursorIndexOfMovieName)) {
          _result.movieName = null;
        } else {
          _result.movieName = _cursor.getString(_cursorIndexOfMovieName);
        }
        if (_cursor.isNull(_cursorIndexOfCinemaName)) {
          _result.cinemaName = null;
        } else {
          _result.cinemaName = _cursor.getString(_cursorIndexOfCinemaName);
        }
        if (_cursor.isNull(_cursorIndexOfSessionDateTimeStr)) {
          _result.sessionDateTimeStr = null;
        } else {
          _result.sessionDateTimeStr = _cursor.getString(_cursorIndexOfSessionDateTimeStr);
        }
        // Numeric columns skip the null check because the entity fields are primitives. getInt
        // narrows the stored value to an int for reward_point, status, refundable and cinema_type.
        _result.sessionDateTimeUnix = _cursor.getLong(_cursorIndexOfSessionDateTimeUnix);
        _result.rewardPoint = _cursor.getInt(_cursorIndexOfRewardPoint);
        _result.total = _cursor.getLong(_cursorIndexOfTotal);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.refundable = _cursor.getInt(_cursorIndexOfRefundable);
        _result.cinemaType = _cursor.getInt(_cursorIndexOfCinemaType);
        if (_cursor.isNull(_cursorIndexOfServiceLink)) {
          _result.serviceLink = null;
        } else {
          _result.serviceLink = _cursor.getString(_cursorIndexOfServiceLink);
        }
        if (_cursor.isNull(_cursorIndexOfCacheTime)) {
          _result.cacheTime = null;
        } else {
          _result.cacheTime = _cursor.getString(_cursorIndexOfCacheTime);
        }
        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
        if (_cursor.isNull(_cursorIndexOfRoomName)) {
          _result.roomName = null;
        } else {
          _result.roomName = _cursor.getString(_cursorIndexOfRoomName);
        }
        if (_cursor.isNull(_cursorIndexOfSessionDateStr)) {
          _result.sessionDateStr = null;
        } else {
          _result.sessionDateStr = _cursor.getString(_cursorIndexOfSessionDateStr);
        }
        if (_cursor.isNull(_cursorIndexOfSessionTimeStr)) {
          _result.sessionTimeStr = null;
        } else {
          _result.sessionTimeStr = _cursor.getString(_cursorIndexOfSessionTimeStr);
        }
        if (_cursor.isNull(_cursorIndexOfCinoxEndTimeStr)) {
          _result.cinoxEndTimeStr = null;
        } else {
          _result.cinoxEndTimeStr = _cursor.getString(_cursorIndexOfCinoxEndTimeStr);
        }
        if (_cursor.isNull(_cursorIndexOfSeatInfo)) {
          _result.seatInfo = null;
        } else {
          _result.seatInfo = _cursor.getString(_cursorIndexOfSeatInfo);
        }
        if (_cursor.isNull(_cursorIndexOfComboInfo)) {
          _result.comboInfo = null;
        } else {
          _result.comboInfo = _cursor.getString(_cursorIndexOfComboInfo);
        }
        if (_cursor.isNull(_cursorIndexOfPaymentInfo)) {
          _result.paymentInfo = null;
        } else {
          _result.paymentInfo = _cursor.getString(_cursorIndexOfPaymentInfo);
        }
        if (_cursor.isNull(_cursorIndexOfExtraBanner)) {
          _result.extraBanner = null;
        } else {
          _result.extraBanner = _cursor.getString(_cursorIndexOfExtraBanner);
        }
        if (_cursor.isNull(_cursorIndexOfRatingIcon)) {
          _result.ratingIcon = null;
        } else {
          _result.ratingIcon = _cursor.getString(_cursorIndexOfRatingIcon);
        }
        _result.ticketPrice = _cursor.getLong(_cursorIndexOfTicketPrice);
        _result.comboPrice = _cursor.getLong(_cursorIndexOfComboPrice);
        _result.discount = _cursor.getLong(_cursorIndexOfDiscount);
        _result.giftcardAmount = _cursor.getLong(_cursorIndexOfGiftcardAmount);
        if (_cursor.isNull(_cursorIndexOfPoster)) {
          _result.poster = null;
        } else {
          _result.poster = _cursor.getString(_cursorIndexOfPoster);
        }
        if (_cursor.isNull(_cursorIndexOfCinemaAddress)) {
          _result.cinemaAddress = null;
        } else {
          _result.cinemaAddress = _cursor.getString(_cursorIndexOfCinemaAddress);
        }
        if (_cursor.isNull(_cursorIndexOfParking)) {
          _result.parking = null;
        } else {
          _result.parking = _cursor.getString(_cursorIndexOfParking);
        }
        if (_cursor.isNull(_cursorIndexOfReason)) {
          _result.reason = null;
        } else {
          _result.reason = _cursor.getString(_cursorIndexOfReason);
        }
        if (_cursor.isNull(_cursorIndexOfMovieNote)) {
          _result.movieNote = null;
        } else {
          _result.movieNote = _cursor.getString(_cursorIndexOfMovieNote);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both steps run even if
      // the mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets the refundable flag on the row for one email and order id. Nothing is returned, so a call
   * that matches no row fails silently.
   */
  @Override
  public void updateRefundable(final String email, final String order, final int refundable) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement when it is free, and the bindings below
    // replace whatever a previous call left in it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRefundable.acquire();
    int _argIndex = 1;
    // For example, updateRefundable(e, o, 1) binds 1 to ?1, e to ?2 and o to ?3, which gives SET
    // refundable = 1 WHERE email = e AND order_id = o. A null e or o matches no row.
    _stmt.bindLong(_argIndex, refundable);
    _argIndex = 2;
    if (email == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, email);
    }
    _argIndex = 3;
    if (order == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, order);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the shared pool only after endTransaction() has run. It must
      // not be used after release.
      __preparedStmtOfUpdateRefundable.release(_stmt);
    }
  }

  /**
   * Deletes the rows whose cache_time, read as an integer, is below the given cutoff, and returns
   * how many were removed.
   */
  @Override
  public int deleteBefore(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
    int _argIndex = 1;
    // Example: with a cutoff of 1000, a row with cache_time '999' casts to 999 and is deleted,
    // while '1000' stays. Text with no leading digits casts to 0 and is deleted for any positive
    // cutoff. A NULL cache_time compares as NULL and is never deleted.
    _stmt.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      // executeUpdateDelete gives the number of rows changed. The count is captured before the
      // commit so it can be returned after the finally block runs.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteExpired.release(_stmt);
    }
  }

  /**
   * Removes every ticket stored under one email and returns the count. A null email binds NULL,
   * deletes nothing and returns 0.
   */
  @Override
  public int deleteByEmail(final String email) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByEmail.acquire();
    int _argIndex = 1;
    if (email == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, email);
    }
    __db.beginTransaction();
    try {
      // If the delete throws, the transaction ends without being marked successful, so no rows are
      // removed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // The statement is released after the transaction ends, also on failure, so the shared
      // statement is free for the next caller.
      __db.endTransaction();
      __preparedStmtOfDeleteByEmail.release(_stmt);
    }
  }

  /**
   * Returns the shared immutable empty list, so adding to it throws UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}

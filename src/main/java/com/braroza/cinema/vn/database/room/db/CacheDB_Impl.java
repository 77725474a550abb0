/*
 * Implements a Room database over four cache tables and lazily creates one DAO per table, each
 * built around this instance. createOpenHelper wires a version-14 delegate into the SQLite open
 * helper. The library then calls that delegate to create the tables and room_master_table on first
 * creation, to store the handle and start change tracking on every open, to drop FTS sync triggers
 * before migrating, and to compare each table on disk with its expected layout. The invalidation
 * tracker watches the same four table names. clearAllTables empties them through the base class's
 * open helper.
 */
package com.braroza.cinema.vn.database.room.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.util.CacheRequestDao;
import app.util.CacheRequestStore;
import app.util.RecentCinemaDao;
import app.util.RecentCinemaDaoImpl;
import app.util.TicketDetailDao;
import app.util.TicketDetailDaoImpl;
import app.util.TicketHistoryDao;
import app.util.TicketHistoryDaoApi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CacheDB_Impl extends CacheDB {
    /**
     * Holds the CacheRequestStore once built. It is volatile so that the unlocked read in
     * getCacheDao sees a fully constructed instance that another thread wrote inside the
     * synchronized block.
     */
    public volatile CacheRequestStore _cacheRequestDao;

    /**
     * Holds the TicketDetailDao that getMovieCacheDao returns. It is volatile for the same
     * double-checked publication as _cacheRequestDao.
     */
    public volatile TicketDetailDao _ticketDetailDao;

    /**
     * Holds the RecentCinemaDao that getSessionCacheDao returns. It is volatile for the same
     * reason as the other DAO fields.
     */
    public volatile RecentCinemaDao _recentCinemaDao;

    /**
     * Holds the TicketHistoryDaoApi that getCinemaCacheDao returns. The field type is the
     * interface, and the object is a TicketHistoryDao.
     */
    public volatile TicketHistoryDaoApi _ticketHistoryDao;

    @Override
    public CacheRequestStore getCacheDao() {
        // This is the fast path with no lock. Once the DAO exists, every later call returns that
        // same instance.
        if (this._cacheRequestDao != null) {
            return this._cacheRequestDao;
        } else {
            // The lock is the database object itself, which all four getters share. While one DAO
            // is being built, the other getters' slow paths wait.
            synchronized(this) {
                // The field is checked again under the lock because another thread may have
                // created the DAO between the first check and taking the monitor. Without this
                // check two instances could be built and one would be lost.
                if(this._cacheRequestDao == null) {
                    this._cacheRequestDao = new CacheRequestDao(this);
                }
                return this._cacheRequestDao;
            }
        }
    }

    @Override
    public RecentCinemaDao getSessionCacheDao() {
        // Uses the same double-checked lazy creation as getCacheDao. The session getter hands out
        // the recent-cinema DAO.
        if (this._recentCinemaDao != null) {
            return this._recentCinemaDao;
        } else {
            synchronized(this) {
                if(this._recentCinemaDao == null) {
                    this._recentCinemaDao = new RecentCinemaDaoImpl(this);
                }
                return this._recentCinemaDao;
            }
        }
    }

    @Override
    public TicketDetailDao getMovieCacheDao() {
        // Uses the same double-checked pattern. The movie getter returns the ticket-detail DAO, so
        // the getter name and the table differ.
        if (this._ticketDetailDao != null) {
            return this._ticketDetailDao;
        } else {
            synchronized(this) {
                if(this._ticketDetailDao == null) {
                    this._ticketDetailDao = new TicketDetailDaoImpl(this);
                }
                return this._ticketDetailDao;
            }
        }
    }

    @Override
    public TicketHistoryDaoApi getCinemaCacheDao() {
        // Uses the same double-checked pattern. The cinema getter returns the ticket-history DAO,
        // built as a TicketHistoryDao.
        if (this._ticketHistoryDao != null) {
            return this._ticketHistoryDao;
        } else {
            synchronized(this) {
                if(this._ticketHistoryDao == null) {
                    this._ticketHistoryDao = new TicketHistoryDao(this);
                }
                return this._ticketHistoryDao;
            }
        }
    }

    // Builds the invalidation tracker for the four cache tables.
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        // No views are defined, so no view-to-table dependencies need registering.
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The tracker observes only these four names. They must match the table names in
        // createAllTables, or changes to a renamed table cannot be observed.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CacheRequestTB","RecentCinemaTB","TicketHistoryTB","TicketDetailTB");
    }

    // Builds the open helper that creates, opens and validates the schema.
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The schema version is 14. On open the helper compares it with the stored version to
        // choose between create, upgrade or nothing. The first hash string passed after this
        // delegate is the same one createAllTables writes into room_master_table.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(14) {
            // Creates all tables.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // cache_key is the only primary key, so a second row with the same key conflicts
                // with the existing one instead of adding a duplicate.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CacheRequestTB` (`cache_key` TEXT NOT NULL, `cache_content` TEXT NOT NULL, `cache_time` TEXT NOT NULL, PRIMARY KEY(`cache_key`))");
                // The composite key of email and cinema_id allows at most one row per cinema for
                // each email.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentCinemaTB` (`email` TEXT NOT NULL, `cinema_id` TEXT NOT NULL, `cinema_name` TEXT, `latitude` TEXT, `longitude` TEXT, `cache_time` TEXT NOT NULL, PRIMARY KEY(`email`, `cinema_id`))");
                // Keyed by email and order_id, so each email holds at most one history row per
                // order.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TicketHistoryTB` (`email` TEXT NOT NULL, `order_id` TEXT NOT NULL, `ticket_number` TEXT NOT NULL, `movie_name` TEXT, `cinema_name` TEXT, `session_date_time_str` TEXT, `session_date_time_unix` INTEGER NOT NULL, `reward_point` INTEGER NOT NULL, `total` INTEGER NOT NULL, `status` INTEGER NOT NULL, `refundable` INTEGER NOT NULL, `cinema_type` INTEGER NOT NULL, `service_link` TEXT, `cache_time` TEXT NOT NULL, PRIMARY KEY(`email`, `order_id`))");
                // Repeats every TicketHistoryTB column, adds the detail columns and uses the same
                // composite key. No foreign key ties the two tables together.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TicketDetailTB` (`email` TEXT NOT NULL, `order_id` TEXT NOT NULL, `ticket_number` TEXT NOT NULL, `movie_name` TEXT, `cinema_name` TEXT, `session_date_time_str` TEXT, `session_date_time_unix` INTEGER NOT NULL, `reward_point` INTEGER NOT NULL, `total` INTEGER NOT NULL, `status` INTEGER NOT NULL, `refundable` INTEGER NOT NULL, `cinema_type` INTEGER NOT NULL, `service_link` TEXT, `cache_time` TEXT NOT NULL, `duration` INTEGER NOT NULL, `room_name` TEXT, `session_date_str` TEXT, `session_time_str` TEXT, `cinox_end_time` TEXT, `seat_info` TEXT, `combo_info` TEXT, `payment_info` TEXT, `extra_banner` TEXT, `rating_icon_url` TEXT, `ticket_price` INTEGER NOT NULL, `combo_price` INTEGER NOT NULL, `discount` INTEGER NOT NULL, `giftcard_amount` INTEGER NOT NULL, `poster` TEXT, `cinema_address` TEXT, `parking` TEXT, `reason` TEXT, `movie_note` TEXT, PRIMARY KEY(`email`, `order_id`))");
                // This is Room's bookkeeping table, which holds the schema identity hash.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 is the fixed slot Room reads the hash from. INSERT OR REPLACE keeps it
                // to a single row even if creation runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4507869be2eab3c4823a3f6324565ba6')");
            }

            // Drops all tables and notifies the callbacks.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // IF EXISTS lets a partly created schema be dropped without error.
                // room_master_table is not dropped here.
                _db.execSQL("DROP TABLE IF EXISTS `CacheRequestTB`");
                _db.execSQL("DROP TABLE IF EXISTS `RecentCinemaTB`");
                _db.execSQL("DROP TABLE IF EXISTS `TicketHistoryTB`");
                _db.execSQL("DROP TABLE IF EXISTS `TicketDetailTB`");
                // mCallbacks comes from the base class and is null when no callbacks were
                // registered. Each callback is told about the destructive migration only after all
                // four drops.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Notifies the callbacks that the database was created.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // This runs after createAllTables, so callbacks can rely on the full schema being
                // present.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Keeps the opened database and notifies the callbacks.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database reference must be stored before internalInitInvalidationTracker() and
                // the callbacks run, because they may use this instance's handle to the open
                // database.
                CacheDB_Impl.this.mDatabase = _db;
                // Runs on every open, not only on first creation. It readies change tracking on
                // the newly opened connection.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // FTS sync triggers are dropped before migration runs. This schema defines no FTS
                // tables, which is why the shadow-table map in createInvalidationTracker() is empty.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Checks that the tables on disk match the entities.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsCacheRequestTB = new HashMap<String, TableInfo.Column>(3);
                // The Column arguments are name, declared type, NOT NULL flag, primary-key
                // position (1 for the sole key, 0 for non-key columns) and default value, followed
                // by a creation-origin flag.
                _columnsCacheRequestTB.put("cache_key", new TableInfo.Column("cache_key", "TEXT", true, 1, null, 1));
                _columnsCacheRequestTB.put("cache_content", new TableInfo.Column("cache_content", "TEXT", true, 0, null, 1));
                _columnsCacheRequestTB.put("cache_time", new TableInfo.Column("cache_time", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCacheRequestTB = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCacheRequestTB = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCacheRequestTB = new TableInfo("CacheRequestTB", _columnsCacheRequestTB, _foreignKeysCacheRequestTB, _indicesCacheRequestTB);
                final TableInfo _existingCacheRequestTB = TableInfo.read(_db, "CacheRequestTB");
                // equals compares name, columns, foreign keys and indices. The first table that
                // differs ends validation, so later tables go unchecked.
                if (! _infoCacheRequestTB.equals(_existingCacheRequestTB)) {
                    // The message names the table and its entity class, then prints the expected
                    // and found layouts so the difference can be seen side by side.
                    return new RoomOpenHelper.ValidationResult(false, "CacheRequestTB(com.braroza.cinema.vn.database.room.entity.CacheRequestEntity).\n"
                            + " Expected:\n" + _infoCacheRequestTB + "\n"
                            + " Found:\n" + _existingCacheRequestTB);
                }
                final HashMap<String, TableInfo.Column> _columnsRecentCinemaTB = new HashMap<String, TableInfo.Column>(6);
                _columnsRecentCinemaTB.put("email", new TableInfo.Column("email", "TEXT", true, 1, null, 1));
                // Position 2 marks cinema_id as the second key column, matching PRIMARY KEY(email,
                // cinema_id). Swapping the positions would fail validation.
                _columnsRecentCinemaTB.put("cinema_id", new TableInfo.Column("cinema_id", "TEXT", true, 2, null, 1));
                // false means nullable here, matching the plain TEXT declaration without NOT NULL.
                _columnsRecentCinemaTB.put("cinema_name", new TableInfo.Column("cinema_name", "TEXT", false, 0, null, 1));
                _columnsRecentCinemaTB.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, 1));
                _columnsRecentCinemaTB.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, 1));
                _columnsRecentCinemaTB.put("cache_time", new TableInfo.Column("cache_time", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecentCinemaTB = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecentCinemaTB = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecentCinemaTB = new TableInfo("RecentCinemaTB", _columnsRecentCinemaTB, _foreignKeysRecentCinemaTB, _indicesRecentCinemaTB);
                final TableInfo _existingRecentCinemaTB = TableInfo.read(_db, "RecentCinemaTB");
                if (! _infoRecentCinemaTB.equals(_existingRecentCinemaTB)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentCinemaTB(com.braroza.cinema.vn.database.room.entity.RecentCinemaEntity).\n"
                            + " Expected:\n" + _infoRecentCinemaTB + "\n"
                            + " Found:\n" + _existingRecentCinemaTB);
                }
                // The capacity of 14 equals the number of columns put below and in the CREATE
                // statement.
                final HashMap<String, TableInfo.Column> _columnsTicketHistoryTB = new HashMap<String, TableInfo.Column>(14);
                // Positions 1 and 2 for email and order_id mirror PRIMARY KEY(email, order_id).
                _columnsTicketHistoryTB.put("email", new TableInfo.Column("email", "TEXT", true, 1, null, 1));
                _columnsTicketHistoryTB.put("order_id", new TableInfo.Column("order_id", "TEXT", true, 2, null, 1));
                _columnsTicketHistoryTB.put("ticket_number", new TableInfo.Column("ticket_number", "TEXT", true, 0, null, 1));
                _columnsTicketHistoryTB.put("movie_name", new TableInfo.Column("movie_name", "TEXT", false, 0, null, 1));
                _columnsTicketHistoryTB.put("cinema_name", new TableInfo.Column("cinema_name", "TEXT", false, 0, null, 1));
                _columnsTicketHistoryTB.put("session_date_time_str", new TableInfo.Column("session_date_time_str", "TEXT", false, 0, null, 1));
                _columnsTicketHistoryTB.put("session_date_time_unix", new TableInfo.Column("session_date_time_unix", "INTEGER", true, 0, null, 1));
                _columnsTicketHistoryTB.put("reward_point", new TableInfo.Column("reward_point", "INTEGER", true, 0, null, 1));
                _columnsTicketHistoryTB.put("total", new TableInfo.Column("total", "INTEGER", true, 0, null, 1));
                _columnsTicketHistoryTB.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsTicketHistoryTB.put("refundable", new TableInfo.Column("refundable", "INTEGER", true, 0, null, 1));
                _columnsTicketHistoryTB.put("cinema_type", new TableInfo.Column("cinema_type", "INTEGER", true, 0, null, 1));
                _columnsTicketHistoryTB.put("service_link", new TableInfo.Column("service_link", "TEXT", false, 0, null, 1));
                // cache_time is NOT NULL in every table, so each cached row must carry a time
                // value.
                _columnsTicketHistoryTB.put("cache_time", new TableInfo.Column("cache_time", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTicketHistoryTB = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTicketHistoryTB = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTicketHistoryTB = new TableInfo("TicketHistoryTB", _columnsTicketHistoryTB, _foreignKeysTicketHistoryTB, _indicesTicketHistoryTB);
                final TableInfo _existingTicketHistoryTB = TableInfo.read(_db, "TicketHistoryTB");
                if (! _infoTicketHistoryTB.equals(_existingTicketHistoryTB)) {
                    return new RoomOpenHelper.ValidationResult(false, "TicketHistoryTB(com.braroza.cinema.vn.database.room.entity.TicketHistoryEntity).\n"
                            + " Expected:\n" + _infoTicketHistoryTB + "\n"
                            + " Found:\n" + _existingTicketHistoryTB);
                }
                // The expected column set must match the CREATE statement in createAllTables() exactly. That
                // means the same names, types, NOT NULL flags and key positions. A column added in
                // only one place makes every open fail validation.
                final HashMap<String, TableInfo.Column> _columnsTicketDetailTB = new HashMap<String, TableInfo.Column>(33);
                _columnsTicketDetailTB.put("email", new TableInfo.Column("email", "TEXT", true, 1, null, 1));
                _columnsTicketDetailTB.put("order_id", new TableInfo.Column("order_id", "TEXT", true, 2, null, 1));
                _columnsTicketDetailTB.put("ticket_number", new TableInfo.Column("ticket_number", "TEXT", true, 0, null, 1));
                _columnsTicketDetailTB.put("movie_name", new TableInfo.Column("movie_name", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("cinema_name", new TableInfo.Column("cinema_name", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("session_date_time_str", new TableInfo.Column("session_date_time_str", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("session_date_time_unix", new TableInfo.Column("session_date_time_unix", "INTEGER", true, 0, null, 1));
                _columnsTicketDetailTB.put("reward_point", new TableInfo.Column("reward_point", "INTEGER", true, 0, null, 1));
                _columnsTicketDetailTB.put("total", new TableInfo.Column("total", "INTEGER", true, 0, null, 1));
                _columnsTicketDetailTB.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsTicketDetailTB.put("refundable", new TableInfo.Column("refundable", "INTEGER", true, 0, null, 1));
                _columnsTicketDetailTB.put("cinema_type", new TableInfo.Column("cinema_type", "INTEGER", true, 0, null, 1));
                _columnsTicketDetailTB.put("service_link", new TableInfo.Column("service_link", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("cache_time", new TableInfo.Column("cache_time", "TEXT", true, 0, null, 1));
                // The columns from duration to movie_note exist only in TicketDetailTB. All
                // columns above this one repeat TicketHistoryTB.
                _columnsTicketDetailTB.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                _columnsTicketDetailTB.put("room_name", new TableInfo.Column("room_name", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("session_date_str", new TableInfo.Column("session_date_str", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("session_time_str", new TableInfo.Column("session_time_str", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("cinox_end_time", new TableInfo.Column("cinox_end_time", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("seat_info", new TableInfo.Column("seat_info", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("combo_info", new TableInfo.Column("combo_info", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("payment_info", new TableInfo.Column("payment_info", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("extra_banner", new TableInfo.Column("extra_banner", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("rating_icon_url", new TableInfo.Column("rating_icon_url", "TEXT", false, 0, null, 1));
                // The four amount columns are INTEGER NOT NULL, so each needs a value even when it
                // is zero.
                _columnsTicketDetailTB.put("ticket_price", new TableInfo.Column("ticket_price", "INTEGER", true, 0, null, 1));
                _columnsTicketDetailTB.put("combo_price", new TableInfo.Column("combo_price", "INTEGER", true, 0, null, 1));
                _columnsTicketDetailTB.put("discount", new TableInfo.Column("discount", "INTEGER", true, 0, null, 1));
                _columnsTicketDetailTB.put("giftcard_amount", new TableInfo.Column("giftcard_amount", "INTEGER", true, 0, null, 1));
                _columnsTicketDetailTB.put("poster", new TableInfo.Column("poster", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("cinema_address", new TableInfo.Column("cinema_address", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("parking", new TableInfo.Column("parking", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("reason", new TableInfo.Column("reason", "TEXT", false, 0, null, 1));
                _columnsTicketDetailTB.put("movie_note", new TableInfo.Column("movie_note", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTicketDetailTB = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTicketDetailTB = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTicketDetailTB = new TableInfo("TicketDetailTB", _columnsTicketDetailTB, _foreignKeysTicketDetailTB, _indicesTicketDetailTB);
                final TableInfo _existingTicketDetailTB = TableInfo.read(_db, "TicketDetailTB");
                if (! _infoTicketDetailTB.equals(_existingTicketDetailTB)) {
                    return new RoomOpenHelper.ValidationResult(false, "TicketDetailTB(com.braroza.cinema.vn.database.room.entity.TicketDetailEntity).\n"
                            + " Expected:\n" + _infoTicketDetailTB + "\n"
                            + " Found:\n" + _existingTicketDetailTB);
                }
                // Reached only when all four tables matched. A null message goes with success.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "4507869be2eab3c4823a3f6324565ba6", "aac6a6aca9f96fd5f59347929c620b5f");
        // The open helper is set up with the database name from config.name. The open helper above
        // acts as the callback, so the create, upgrade and validate hooks run through it.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
        // The factory taken from config decides which SQLite open helper implementation backs this
        // database.
        final SupportSQLiteOpenHelper _dbInstance = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _dbInstance;
    }

    // Empties all four cache tables in one transaction, then checkpoints and compacts the file.
    @Override
    public void clearAllTables() {
        // Rejects calls on the main thread unless main-thread queries were allowed when the
        // database was built.
        super.assertNotMainThread();
        // Uses the writable connection, because the deletes and VACUUM below modify the file.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes share one transaction, so either all tables are emptied or, on
            // failure, none are.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `CacheRequestTB`");
            _db.execSQL("DELETE FROM `RecentCinemaTB`");
            _db.execSQL("DELETE FROM `TicketHistoryTB`");
            _db.execSQL("DELETE FROM `TicketDetailTB`");
            // Without this mark, endTransaction rolls all four deletes back.
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even when a delete throws, so the transaction never stays open
            // before the maintenance below.
            super.endTransaction();
            // A FULL WAL checkpoint copies committed pages back into the main database file. The
            // cursor is closed at once because only the side effect is needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. It is skipped while an outer transaction is
            // still open on this connection, such as when this method is called from within one.
            if (!_db.inTransaction()) {
                // Rebuilds the database file so the space freed by the deletes is given back.
                _db.execSQL("VACUUM");
            }
        }
    }

    // Maps each DAO interface to the types its implementation requires.
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Keys are the DAO interface types that the getters return, not the implementation
        // classes.
        final HashMap<Class<?>, List<Class<?>>> _daoClassMap = new HashMap<>();
        // Each value comes from a static method on the matching implementation class. The method
        // names differ across the four entries.
        _daoClassMap.put(CacheRequestStore.class, CacheRequestDao.getTypes());
        _daoClassMap.put(RecentCinemaDao.class, RecentCinemaDaoImpl.getTypes());
        _daoClassMap.put(TicketHistoryDaoApi.class, TicketHistoryDao.getTypeConverters());
        _daoClassMap.put(TicketDetailDao.class, TicketDetailDaoImpl.emptyClassList());
        return _daoClassMap;
    }
}

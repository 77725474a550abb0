package com.braroza.cinema.vn.database.room.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.util.CacheRequestStore;
import app.util.CinemaCacheDao;
import app.util.DatabaseMigration;
import app.util.SessionCacheDao;
import app.util.SqlDatabase;
import app.util.TicketDetailDao;

import com.braroza.cinema.vn.ui.MyApplication;

public abstract class CacheDB extends RoomDatabase {

    public abstract CacheRequestStore getCacheDao();
    public abstract TicketDetailDao getMovieCacheDao();
    public abstract SessionCacheDao getSessionCacheDao();
    public abstract CinemaCacheDao getCinemaCacheDao();

    public static CacheDB INSTANCE;

    /**
     * Lazy singleton with no locking, so concurrent first calls may build more than one instance.
     */
    public static CacheDB getInstance(MyApplication context) {
        if (INSTANCE == null) {
            INSTANCE = (CacheDB) Room.databaseBuilder(context, CacheDB.class, "CGVDatabase")
                    .e()
                    .d();
        }
        return INSTANCE;
    }

    /**
     * Moves the schema from version 3 to 4 without running any SQL; it is only valid if the two
     * schemas match.
     */
    public static final DatabaseMigration MIGRATION_3_4 = new DatabaseMigration(3, 4) {
        @Override
        public void migrate(SqlDatabase database) {
        }
    };
}

/*
 * Room database exposing four DAO accessors through one shared, lazily built instance.
 */
package com.braroza.cinema.vn.database.room.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.util.CacheRequestStore;
import app.util.RecentCinemaDao;
import app.util.TicketDetailDao;
import app.util.TicketHistoryDaoApi;

public abstract class CacheDB extends RoomDatabase {

    public abstract CacheRequestStore getCacheDao();
    public abstract TicketDetailDao getMovieCacheDao();
    public abstract RecentCinemaDao getSessionCacheDao();
    public abstract TicketHistoryDaoApi getCinemaCacheDao();

    public static CacheDB INSTANCE;

    /**
     * Builds the database on the first call and returns the same object afterwards. With
     * fallbackToDestructiveMigration, a schema version change with no registered migration path
     * drops and recreates the tables, which loses the stored rows.
     */
    public static CacheDB getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = (CacheDB) Room.databaseBuilder(context, CacheDB.class, "CGVDatabase")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return INSTANCE;
    }

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };
}

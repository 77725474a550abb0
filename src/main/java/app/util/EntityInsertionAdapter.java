/*
 * Base for single-row inserts on a shared Room statement. Subclasses bind one value's columns, and
 * insert acquires the statement, binds it, executes the insert and then releases it.
 */
package app.util;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter<T>
        extends SharedSQLiteStatement {
    public EntityInsertionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    public abstract void bind(SupportSQLiteStatement statement, T value);

    public final void insert(T value) {
        SupportSQLiteStatement statement = this.acquire();
        try {
            this.bind(statement, value);
            statement.executeInsert();
            return;
        } finally {
            // Release runs in finally so the shared statement is returned even when bind or
            // executeInsert throws.
            this.release(statement);
        }
    }
}

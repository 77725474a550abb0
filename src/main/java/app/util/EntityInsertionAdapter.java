package app.util;

import androidx.room.RoomDatabase;

public abstract class EntityInsertionAdapter<T>
        extends SharedStatement {
    public EntityInsertionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    /**
     * Subclasses bind one entity's values into the shared statement before each insert.
     */
    public abstract void bind(SqlStatement statement, T value);

    public final void insert(T value) {
        SqlStatement statement = this.acquire();
        try {
            this.bind(statement, value);
            statement.executeInsert();
            return;
        } finally {
            // Runs even when bind or executeInsert throws, so the statement is always released.
            this.release(statement);
        }
    }
}

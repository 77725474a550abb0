/*
 * Adapts an SQLiteStatement to SqlStatement: insert returns the new row id from executeInsert, and
 * executeUpdate returns the number of rows affected.
 */
package app.util;

import android.database.sqlite.SQLiteStatement;

public class StatementWrapper extends SqlProgram implements SqlStatement {
    public final SQLiteStatement statement;

    public StatementWrapper(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public long insert() {
        return this.statement.executeInsert();
    }

    @Override
    public int executeUpdate() {
        return this.statement.executeUpdateDelete();
    }
}

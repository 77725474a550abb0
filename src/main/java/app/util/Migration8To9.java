/*
 * Adds a run_in_foreground INTEGER column, NOT NULL with default 0, to workspec, as the step from
 * 8 to 9.
 */
package app.util;

public final class Migration8To9 extends ActionTask {
    public static final Migration8To9 INSTANCE = new Migration8To9();

    public Migration8To9() {
        super(8, 9);
    }

    @Override
    public void apply(SqlDatabase database) {
        database.execute("ALTER TABLE workspec ADD COLUMN `run_in_foreground` INTEGER NOT NULL DEFAULT 0");
    }
}

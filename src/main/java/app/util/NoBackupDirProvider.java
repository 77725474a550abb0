/*
 * Singleton that returns the context's no-backup files directory, whose contents Android leaves
 * out of automatic backup.
 */
package app.util;

import android.content.Context;

import java.io.File;

public final class NoBackupDirProvider {
    public static final NoBackupDirProvider INSTANCE = new NoBackupDirProvider();

    public final File noBackupDir(Context context) {
        return context.getNoBackupFilesDir();
    }
}

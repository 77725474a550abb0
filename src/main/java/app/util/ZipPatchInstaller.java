/*
 * Installs zip-based patches and loads dex files by passing the work to ZipPatchUtil.
 */
package app.util;

import java.io.File;
import java.util.Set;

public final class ZipPatchInstaller implements PatchInstaller {

    @Override
    public final boolean installPatch(ClassLoader classLoader, File file,
                                      File libsDir, boolean verbose) {
        // The tag "zip" is the only value added to the caller's arguments.
        return ZipPatchUtil.installPatch(classLoader, file, libsDir, verbose, "zip");
    }

    @Override
    public final void loadDexes(ClassLoader classLoader, Set abis) {
        // A fresh ZipDexFilter is created for each load.
        ZipPatchUtil.loadDexes(classLoader, abis, new ZipDexFilter());
    }
}

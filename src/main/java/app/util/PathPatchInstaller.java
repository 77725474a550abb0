/*
 * Installs path-based patches and loads dex files by passing all the work to helper utilities.
 */
package app.util;

import java.io.File;
import java.util.Set;

public final class PathPatchInstaller implements PatchInstaller {

    @Override
    public final boolean installPatch(ClassLoader classLoader, File file,
                                      File libsDir, boolean verbose) {
        // Passes a fresh PathDexHelper, the tag "path" and a fresh PathElementsCollector to each
        // install.
        return PathPatchUtil.installPatch(classLoader, file, libsDir, verbose, new PathDexHelper(),
                "path", new PathElementsCollector());
    }

    @Override
    public final void loadDexes(ClassLoader classLoader, Set abis) {
        DexInstallerHelper.loadAll(classLoader, abis);
    }
}

/*
 * DexInstaller that forwards both operations unchanged to the static methods of DexInstallerHelper
 * and keeps no state of its own. install returns the helper's result as is.
 */
package app.util;

import java.io.File;
import java.util.Set;

public final class MultiDexInstaller implements DexInstaller {
    @Override
    public final void installExtracted(ClassLoader classLoader, Set extractedFilesDirs) {
        DexInstallerHelper.installExtracted(classLoader, extractedFilesDirs);
    }

    @Override
    public final boolean install(ClassLoader classLoader, File fileToExtract, File fileToExtractTo, boolean clearPreviousInstallData) {
        return DexInstallerHelper.install(classLoader,fileToExtract, fileToExtractTo, clearPreviousInstallData);
    }
}

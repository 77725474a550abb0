/*
 * Callback contract that handles files, given a context, a source directory and a target
 * directory.
 */
package app.util;

import java.io.File;

public interface FileOperation {
  boolean handleFiles(Object context, File sourceDir, File targetDir);
}

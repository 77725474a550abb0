package app.util;

import java.io.File;
import java.util.Iterator;

public class FileUtils2 extends FileWalkUtils {
    // Deletes every walked entry; the result is false if any of them is still there afterwards
    public final static boolean deleteRecursively(File file) {
        NullChecks.checkParameterNotNull(file, "<this>");
        Iterator it = FileWalkUtils.walkFiles(file).iterator();
        boolean result = true;

        while(it.hasNext()) {
            File it1 = (File)it.next();
            // delete() is evaluated before result, so every entry is still tried after a failure.
            // An entry already gone counts as success.
            result = (it1.delete() || !it1.exists()) && result;
        }

        return result;
    }
}

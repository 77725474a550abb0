/*
 * Assigns the given array directly to an EditorInfo's contentMimeTypes, the MIME types the editor
 * declares it accepts.
 */
package app.util;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoUtils {

    /**
     * Sets {@link EditorInfo#contentMimeTypes}.
     */
    public static void setContentMimeTypes(EditorInfo ei, String[] values) {
        ei.contentMimeTypes = values;
    }

}

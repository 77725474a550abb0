/*
 * Callback that receives a list together with a ResultInfo.
 */
package app.util;

import java.util.List;

public interface ResultCallback {
    void onResult(List list, ResultInfo info);
}

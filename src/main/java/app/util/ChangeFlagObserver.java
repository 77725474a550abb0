/*
 * Sets the shared flag from ChangeFlagHolder to true on every content change; nothing here clears
 * it.
 */
package app.util;

import android.database.ContentObserver;
import android.os.Handler;

public final class ChangeFlagObserver extends ContentObserver {
  public ChangeFlagObserver(Handler handler) {
    super(null);
  }

  @Override public final void onChange(boolean z) {
    ChangeFlagHolder.getChangedFlag().set(true);
  }
}

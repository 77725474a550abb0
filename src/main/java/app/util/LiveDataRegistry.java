/*
 * Holds a Room database and a set of LiveData objects. The set is backed by an IdentityHashMap, so
 * it matches entries by reference identity, not equals.
 */
package app.util;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class LiveDataRegistry {
    public final RoomDatabase database;
    public final Set<LiveData> trackedLiveData = Collections.newSetFromMap(new IdentityHashMap<LiveData, Boolean>());

    public LiveDataRegistry(RoomDatabase database) {
        this.database = database;
    }
}

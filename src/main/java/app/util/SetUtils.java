/*
 * Wraps Collections.singleton to return an immutable set that holds only the given element.
 */
package app.util;

import java.util.Collections;
import java.util.Set;

public class SetUtils {
    public static final <T> Set<T> singletonSet(T t) {
        Set<T> singleton = Collections.singleton(t);
        Intrinsics.e(singleton, "singleton(element)");
        return singleton;
    }
}

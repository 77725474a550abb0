/*
 * Closable wrapper whose close() closes the ResourceHolder supplied by the subclass. Instances
 * come from a Builder that takes a Context before build.
 */
package app.util;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

public abstract class ClosableScope implements Closeable {

    @Override
    public void close() throws IOException {
        this.getResourceHolder().close();
    }

    public abstract ResourceHolder getResourceHolder();

    public abstract ScopeDelegate getDelegate();

    /**
     * Builder for {@link ClosableScope}.
     */
    public interface Builder {
        Builder withContext(Context context);

        ClosableScope build();
    }
}

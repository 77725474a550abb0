/*
 * Resources wrapper whose getDrawable loads a drawable and, while the owning context is still
 * reachable, stores it in the shared DrawableCache under that context and resource id.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class ContextResources extends ResourcesWrapperBase {
    /**
     * Weak, so this wrapper does not keep the context alive; once it is collected, drawables are
     * still returned but no longer cached.
     */
    public final WeakReference<Context> contextRef;

    public ContextResources(Context context, Resources base) {
        super(base);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public Drawable getDrawable(int id) {
        Drawable drawable = loadDrawable(id);
        Context ctx = contextRef.get();
        if (drawable != null && ctx != null) {
            DrawableCache.getInstance().put(ctx, id, drawable);
        }
        return drawable;
    }
}

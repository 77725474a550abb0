/*
 * ImageTarget for Drawables: each resource handed to setResource is shown on the wrapped ImageView
 * through setImageDrawable.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableImageViewTarget
        extends ImageTarget<Drawable> {
    public DrawableImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void setResource(Drawable drawable) {
        this.view.setImageDrawable(drawable);
    }
}

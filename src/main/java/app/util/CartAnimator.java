/*
 * Plays a fly-to-cart effect. The chained setters store the activity, source, target, duration and
 * listener. start() draws the source into a bitmap, adds that copy to the decor view's overlay,
 * and animates its position and scale onto the target. The copy is removed at the end, and the
 * source stays in place.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The "into the cart" animation: a copy of the source image is drawn over the activity and moved
 * and shrunk onto the target (the cart icon), then taken away. The listener gets the animation's
 * start and end.
 */
public class CartAnimator {
    private Activity activity;
    private ImageView source;
    private View target;
    private long duration = 300;
    private Animator.AnimatorListener listener;

    public CartAnimator from(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CartAnimator load(ImageView source) {
        this.source = source;
        return this;
    }

    public CartAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public CartAnimator into(View target) {
        this.target = target;
        return this;
    }

    public CartAnimator listener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * from() and load() must be called first, because the activity and source are read here;
     * without into() the copy ends where it starts, at scale 1.
     */
    public void start() {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero size, so a source that has not been measured gives a
        // 1x1 copy.
        int width = Math.max(source.getWidth(), 1);
        int height = Math.max(source.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        source.draw(new Canvas(bitmap));
        ImageView copy = new ImageView(activity);
        copy.setImageBitmap(bitmap);
        // Overlay views are not laid out by a parent, so the copy gets its bounds here.
        copy.layout(0, 0, width, height);

        int[] rootLocation = new int[2];
        int[] from = new int[2];
        root.getLocationOnScreen(rootLocation);
        source.getLocationOnScreen(from);
        int[] to = from.clone();
        float scale = 1f;
        if (target != null) {
            target.getLocationOnScreen(to);
            // Centred on the target, at the target's size.
            to[0] += (target.getWidth() - width) / 2;
            to[1] += (target.getHeight() - height) / 2;
            // Both axes use the width ratio, which keeps the copy's shape. For example, a 200 px
            // source and a 40 px target give 0.2; the copy is placed 80 px left of the target and
            // scaled about its centre, so it ends 40 px wide, exactly over the target.
            scale = Math.max(target.getWidth(), 1) / (float) width;
        }
        // Overlay coordinates are relative to the decor view, so the decor view's screen offset is
        // subtracted from each position.
        copy.setTranslationX(from[0] - rootLocation[0]);
        copy.setTranslationY(from[1] - rootLocation[1]);
        root.getOverlay().add(copy);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(copy, View.TRANSLATION_X, to[0] - rootLocation[0]),
                ObjectAnimator.ofFloat(copy, View.TRANSLATION_Y, to[1] - rootLocation[1]),
                ObjectAnimator.ofFloat(copy, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(copy, View.SCALE_Y, scale));
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.getOverlay().remove(copy);
            }
        });
        if (listener != null) set.addListener(listener);
        set.start();
    }
}

/*
 * Keeps a view's background tint in step with three sources and reapplies it after each change.
 * The sources are a tint that tintManager looks up for the background resource id, a tint set
 * through the public setters, and the tint the view itself reports through ViewCompatHelper.
 * loadFromAttributes seeds these from XML attributes. The background and setter methods update the
 * matching TintInfo and then call applySupportBackgroundTint, which picks one source by a fixed
 * priority and tints the current background drawable.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundTintHelper {
    public final View view;
    public final TintManager tintManager;

    /**
     * Holds the tint tintManager found for the background resource id. It is null when the
     * background came from a drawable or when the lookup returned nothing.
     */
    public TintInfo internalBackgroundTint;
    /**
     * Holds the tint set through the public setters. In applySupportBackgroundTint it takes
     * priority over internalBackgroundTint.
     */
    public TintInfo backgroundTint;
    /**
     * Scratch object that applyTintFromView reuses, so a new TintInfo is not allocated on each
     * apply.
     */
    public TintInfo tmpTintInfo;

    /**
     * -1 means no background resource id is known.
     */
    public int backgroundResId = -1;

    public BackgroundTintHelper(View view) {
        this.view = view;
        this.tintManager = TintManager.get();
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = view.getContext();
        int[] attrIds = StyleableIds.STYLEABLE_ATTRS;
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, attrIds, defStyleAttr, 0);

        ViewCompatHelper.saveAttributeDataForStyleable(view,
                view.getContext(),
                attrIds,
                attrs,
                a.getWrappedTypeArray(),
                defStyleAttr, 0);

        // The finally block recycles the typed array even if one of the reads below throws.
        try {
            if (a.hasValue(StyleableIds.BACKGROUND_TINT)) {
                // The id is kept even when tintManager has no tint list for it; a tint is set only
                // for a non-null list.
                backgroundResId = a.getResourceId(StyleableIds.BACKGROUND_TINT, -1);
                ColorStateList tint = tintManager.getTintList(view.getContext(), backgroundResId);
                if (tint != null) {
                    setResourceBackgroundTint(tint);
                }
            }
            if (a.hasValue(StyleableIds.BACKGROUND_TINT_LIST)) {
                ViewCompatHelper.setBackgroundTintList(view,
                        a.getColorStateList(StyleableIds.BACKGROUND_TINT_LIST));
            }
            if (a.hasValue(StyleableIds.BACKGROUND_TINT_MODE)) {
                ViewCompatHelper.setBackgroundTintMode(view,
                        TintModeParser.parse(a.getInt(StyleableIds.BACKGROUND_TINT_MODE, -1), null));
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * A drawable background carries no resource id, so both the id and the resource tint are
     * cleared before the tint is reapplied.
     */
    public void onSetBackgroundDrawable(Drawable background) {
        backgroundResId = -1;
        setResourceBackgroundTint(null);
        applySupportBackgroundTint();
    }

    /**
     * Looks up the tint for the new resource id. With no tintManager or no match, the resource
     * tint is cleared rather than left stale.
     */
    public void onSetBackgroundResource(int resId) {
        backgroundResId = resId;
        setResourceBackgroundTint(tintManager != null
                ? tintManager.getTintList(view.getContext(), resId)
                : null);
        applySupportBackgroundTint();
    }

    /**
     * Writes backgroundTint, not internalBackgroundTint, and reapplies at once. Both
     * setSupportBackgroundTintList and direct callers reach this path.
     */
    public void setInternalBackgroundTint(ColorStateList tint) {
        if (backgroundTint == null) {
            backgroundTint = new TintInfo();
        }
        backgroundTint.tintList = tint;
        backgroundTint.hasTintList = true;
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintList(ColorStateList tintList) {
        setInternalBackgroundTint(tintList);
    }

    /**
     * A null list drops internalBackgroundTint entirely, so applySupportBackgroundTint falls
     * through to no resource tint.
     */
    private void setResourceBackgroundTint(ColorStateList tintList) {
        if (tintList != null) {
            if (internalBackgroundTint == null) {
                internalBackgroundTint = new TintInfo();
            }
            internalBackgroundTint.tintList = tintList;
            internalBackgroundTint.hasTintList = true;
        } else {
            internalBackgroundTint = null;
        }
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (backgroundTint == null) {
            backgroundTint = new TintInfo();
        }
        backgroundTint.tintMode = tintMode;
        backgroundTint.hasTintMode = true;
        applySupportBackgroundTint();
    }

    public ColorStateList getSupportBackgroundTintList() {
        return backgroundTint != null ? backgroundTint.tintList : null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return backgroundTint != null ? backgroundTint.tintMode : null;
    }

    /**
     * Priority order is: the tint read from the view, only when shouldApplyFrameworkTint allows
     * it; then backgroundTint; then internalBackgroundTint. With no background drawable nothing is
     * applied.
     */
    public void applySupportBackgroundTint() {
        Drawable background = view.getBackground();
        if (background != null) {
            if (shouldApplyFrameworkTint() && applyTintFromView(background)) {
                return;
            }
            if (backgroundTint != null) {
                TintManager.applyTint(background, backgroundTint, view.getDrawableState());
            } else if (internalBackgroundTint != null) {
                TintManager.applyTint(background, internalBackgroundTint, view.getDrawableState());
            }
        }
    }

    /**
     * Example: SDK 23 with no resource tint returns false, so the view's own tint is skipped. SDK
     * 21 always returns true, and SDK 19 always returns false.
     */
    public final boolean shouldApplyFrameworkTint() {
        if (Build.VERSION.SDK_INT > 21) {
            return internalBackgroundTint != null;
        } else
            return Build.VERSION.SDK_INT == 21;
    }

    public final boolean applyTintFromView(Drawable background) {
        if (tmpTintInfo == null) {
            tmpTintInfo = new TintInfo();
        }
        final TintInfo info = tmpTintInfo;
        // Clearing resets flags from the previous call; otherwise a mode found earlier would still
        // be applied after the view drops it.
        info.clear();//should clear before using info

        final ColorStateList tintList = ViewCompatHelper.getBackgroundTintList(view);
        if (tintList != null) {
            info.hasTintList = true;
            info.tintList = tintList;
        }
        final PorterDuff.Mode mode = ViewCompatHelper.getBackgroundTintMode(view);
        if (mode != null) {
            info.hasTintMode = true;
            info.tintMode = mode;
        }
        // Returns false when the view reports neither a list nor a mode, letting the caller fall
        // back to the stored tints.
        if (info.hasTintList || info.hasTintMode) {
            TintManager.applyTint(background, info, view.getDrawableState());
            return true;
        }
        return false;
    }
}

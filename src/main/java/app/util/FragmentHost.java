package app.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class FragmentHost {
    /**
     * Creates a fragment of the given class name with the given arguments.
     */
    @Deprecated
    public Fragment instantiateFragment(Context context, String className, Bundle arguments) {
        // Delegates to the deprecated Fragment.instantiate, so it keeps that method's
        // reflection-based behaviour.
        return Fragment.instantiate(context, className, arguments);
    }

    public abstract View getViewById(int id);

    public abstract boolean isReady();
}

/*
 * Gives a fragment its own lifecycle, saved-state registry and view-model store, along with a
 * default view-model factory and creation extras. The LifecycleRegistry and SavedStateController
 * are created together on the first call to getLifecycle, getSavedStateRegistry or
 * getViewModelStore. handleLifecycleEvent, setMaxState, performRestore and performSave use them
 * directly, so one of those getters, or ensureLifecycle, must run first; isLifecycleInitialized
 * reports whether it has. Both the factory and the extras are built from the fragment's
 * application context, this owner and the value of fragment.w().
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

public class FragmentLifecycleOwner implements HasDefaultViewModelProviderFactory, SavedStateOwner, ViewModelStoreHolder {
    public final androidx.fragment.app.Fragment fragment;
    /**
     * Cached factory: replaced whenever the fragment reports a factory other than a0, otherwise
     * built once and reused.
     */
    public ViewModelProvider.Factory factory = null;
    public LifecycleRegistry lifecycleRegistry = null;
    public SavedStateController savedStateController = null;
    public final ViewModelStorage viewModelStore;

    public FragmentLifecycleOwner(androidx.fragment.app.Fragment fragment, ViewModelStorage viewModelStore) {
        this.fragment = fragment;
        this.viewModelStore = viewModelStore;
    }

    /**
     * The controller is attached before saved-state handles are enabled on this owner; later calls
     * do nothing because the registry already exists.
     */
    public void ensureLifecycle() {
        if (this.lifecycleRegistry == null) {
            this.lifecycleRegistry = new LifecycleRegistry(this);
            this.savedStateController = SavedStateController.create(this);
            this.savedStateController.attach();
            SavedStateHandleSupport.enableSavedStateHandles(this);
        }

    }

    public ViewModelExtras getDefaultViewModelCreationExtras() {
        Context context = this.fragment.z1().getApplicationContext();

        // unwrap context wrappers until the Application is found
        Application application;
        // Application is itself a ContextWrapper, so each pass first rules out non-wrappers, then
        // stops on an Application, else steps to the base context. A wrapper around the
        // Application ends on the second pass; a context that is no wrapper ends with null.
        while(true) {
            if (!(context instanceof ContextWrapper)) {
                application = null;
                break;
            }

            if (context instanceof Application) {
                application = (Application)context;
                break;
            }

            context = ((ContextWrapper)context).getBaseContext();
        }

        MutableViewModelExtras extras = new MutableViewModelExtras();
        // Without an Application the key is left out rather than stored as null.
        if (application != null) {
            extras.put(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, application);
        }

        extras.put(SavedStateHandleSupport.a_5, this);
        extras.put(SavedStateHandleSupport.b, this);
        // The value is stored only when non-null.
        if (this.fragment.w() != null) {
            extras.put(SavedStateHandleSupport.DEFAULT_ARGS_KEY, this.fragment.w());
        }

        return extras;
    }

    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory fragmentFactory = this.fragment.getDefaultViewModelProviderFactory();
        // A factory other than fragment.a0 is cached and returned, replacing any factory built
        // earlier.
        if (!fragmentFactory.equals(this.fragment.a0)) {
            this.factory = fragmentFactory;
            return fragmentFactory;
        } else {
            if (this.factory == null) {
                // Same unwrapping as in getDefaultViewModelCreationExtras; application may end up
                // null and is still passed to the factory.
                Context context = this.fragment.z1().getApplicationContext();

                while(true) {
                    Application application;
                    if (!(context instanceof ContextWrapper)) {
                        application = null;
                    } else {
                        if (!(context instanceof Application)) {
                            context = ((ContextWrapper)context).getBaseContext();
                            continue;
                        }

                        application = (Application)context;
                    }

                    this.factory = new SavedStateViewModelFactory(application, this, this.fragment.w());
                    break;
                }
            }

            return this.factory;
        }
    }

    public Lifecycle getLifecycle() {
        this.ensureLifecycle();
        return this.lifecycleRegistry;
    }

    public SavedStateStore getSavedStateRegistry() {
        this.ensureLifecycle();
        return this.savedStateController.getRegistry();
    }

    public ViewModelStorage getViewModelStore() {
        this.ensureLifecycle();
        return this.viewModelStore;
    }

    /**
     * The registry is null until ensureLifecycle has run, so one of the getters must be called
     * first.
     */
    public void handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event event) {
        this.lifecycleRegistry.handleLifecycleEvent(event);
    }

    public boolean isLifecycleInitialized() {
        return this.lifecycleRegistry != null;
    }

    /**
     * Same precondition: the controller is null before ensureLifecycle.
     */
    public void performRestore(Bundle savedState) {
        this.savedStateController.restore(savedState);
    }

    public void performSave(Bundle outState) {
        this.savedStateController.save(outState);
    }

    public void setMaxState(androidx.lifecycle.Lifecycle.State state) {
        this.lifecycleRegistry.n(state);
    }
}

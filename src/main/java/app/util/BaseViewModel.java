package app.util;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

/**
 * Base of the screens' ViewModels. Each one reports every call through a single stream of
 * {@link Resource}s, told apart by their api key; the subclasses post to it from worker threads.
 * The stream is reachable under the names the subclasses use for it.
 */
public class BaseViewModel extends ViewModel {

    // Each posted result reaches the observers, in order: MutableLiveData.postValue keeps only the
    // last of the values posted before the main thread runs, and the loads here run in parallel.
    // A result is handled once: an observer that starts later (a view made again, another screen on
    // a shared model) gets the last result only while no observer has handled it.
    public final MutableLiveData<Resource> liveData = new MutableLiveData<Resource>() {
        private boolean handled;

        @Override
        public void postValue(Resource value) {
            // A new main-thread post for each value, so values are set in the order posted. This
            // holds even when postValue is called on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> setValue(value));
        }

        @Override
        public void setValue(Resource value) {
            handled = false;
            super.setValue(value);
        }

        @Override
        public void observe(LifecycleOwner owner, Observer<? super Resource> observer) {
            // Compared by identity below, so a new Resource with equal content is still delivered.
            Resource stale = handled ? getValue() : null;
            super.observe(owner, value -> {
                if (value != stale) {
                    // handled is shared by all observers. The first observer to receive a value
                    // marks it handled for observers that start later.
                    handled = true;
                    observer.onChanged(value);
                }
            });
        }
    };

    /**
     * Both names refer to the same object as liveData, so observing any of them is the same.
     */
    public final MutableLiveData<Resource> resultData = liveData;

    public final MutableLiveData<Resource> statusLiveData = liveData;

    public final SavedStateHandle savedStateHandle;

    public BaseViewModel(SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;
    }

    public MutableLiveData<Resource> getResult() {
        return liveData;
    }

    public MutableLiveData<Resource> getResponse() {
        return liveData;
    }
}

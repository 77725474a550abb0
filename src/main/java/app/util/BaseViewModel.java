package app.util;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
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
    public final MutableLiveData<Resource> liveData = new MutableLiveData<Resource>() {
        @Override
        public void postValue(Resource value) {
            new Handler(Looper.getMainLooper()).post(() -> setValue(value));
        }
    };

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

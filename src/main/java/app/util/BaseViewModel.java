package app.util;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

/**
 * Base of the screens' ViewModels. Each one reports every call through a single stream of
 * {@link Resource}s, told apart by their api key; the subclasses post to it from worker threads.
 * The stream is reachable under the names the subclasses use for it.
 */
public class BaseViewModel extends ViewModel {

    public final MutableLiveData<Resource> liveData = new MutableLiveData<>();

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

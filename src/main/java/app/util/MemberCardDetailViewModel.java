package app.util;

import androidx.lifecycle.SavedStateHandle;

/**
 * The member card detail screen's ViewModel: the screen only watches its result stream.
 */
public class MemberCardDetailViewModel extends BaseViewModel {

    /**
     * Only hands the SavedStateHandle to BaseViewModel; no load starts here.
     */
    public MemberCardDetailViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }
}

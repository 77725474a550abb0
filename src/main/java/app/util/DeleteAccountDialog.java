package app.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.UserAccount;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Asks to confirm the deletion of the signed-in account. Shown by the account screen
 * (SignUpFragment) as its child; a confirmation deletes through that screen's SignUpViewModel, whose
 * result the screen handles.
 */
public class DeleteAccountDialog extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delete_account_bts, container, false);
        view.findViewById(R.id.btn_delete).setOnClickListener(v -> {
            // Assumes an account is signed in.
            UserAccount account = UserSession.getUserAccount();
            // requireParentFragment throws unless this is shown as a child fragment. The ViewModel
            // is the parent's own instance, so the parent's observers receive the result.
            new ViewModelProvider(requireParentFragment()).get(SignUpViewModel.class)
                    .deleteAccount(account.getUserId(), account.getAccessToken());
            // Dismissed at once, without waiting for the deletion to finish.
            dismiss();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        return view;
    }
}

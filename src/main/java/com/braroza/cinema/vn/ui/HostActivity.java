package com.braroza.cinema.vn.ui;

import app.util.FragmentFactoryUtil;
import app.util.UserSession;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.braroza.cinema.vn.R;

/**
 * Hosts the account screens: login (app.util.FragmentFactoryUtil), sign-up, forgotten password and
 * OTP entry, swapped with plain fragment transactions. The extra "ext_mode_param" picks the first
 * screen: 0 and 1 log in, 2 edits the account, 3 asks for an OTP (with "otp_action", "forward_otp"
 * and "otp_title"). A login or a verified OTP finishes it with RESULT_OK.
 */
public class HostActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_host);

        // On recreation the fragment manager restores the screens itself.
        if (savedInstanceState == null) {
            // A missing extra or any unlisted mode, 0 and 1 included, opens the login screen.
            switch (getIntent().getIntExtra("ext_mode_param", 0)) {
                case 2:
                    showFragment(SignUpFragment.newInstance(1), true);
                    break;
                // Mode 3 needs a signed-in account, because the phone is read from it here.
                case 3:
                    // The OTP goes to the signed-in account's phone.
                    showFragment(OtpFragment.newInstance(UserSession.getAccount().getPhone(),
                            getIntent().getStringExtra("otp_action"),
                            getIntent().getBooleanExtra("forward_otp", false),
                            getIntent().getStringExtra("otp_title")), true);
                    break;
                default:
                    showFragment(FragmentFactoryUtil.newInstance(""), true);
                    break;
            }
        }
    }

    /**
     * Shows fragment over the current screen. The screens below keep their views and observers, so
     * a result posted for them while they are covered (the verified OTP) reaches them, and coming
     * back to them does not hand them their earlier results again. Every screen, the first one too,
     * is kept on the back stack when addToBackStack is true, so a back stack of one entry means there
     * is no previous screen (OtpFragment relies on this).
     */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.host_container, fragment);
        if (addToBackStack) {
            // Each entry is named after the fragment's class, so a pop by that name returns to the
            // latest screen of that class.
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back from the first screen closes the host instead of leaving it empty.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}

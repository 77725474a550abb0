package com.braroza.cinema.vn.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.FragmentFactoryUtil;

import com.braroza.cinema.vn.R;

/**
 * The login host: shows the login screen, and in its place the sign-up, forgotten-password and OTP
 * screens that the login screen opens. Started with "ext_mode_param" (0 from the account entry points,
 * 1 from the screens that need a login); the login screen finishes it with RESULT_OK once logged in.
 */
public class HostActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_host);
        if (savedInstanceState == null) {
            showFragment(FragmentFactoryUtil.newInstance(null), false);
        }
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.host_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}

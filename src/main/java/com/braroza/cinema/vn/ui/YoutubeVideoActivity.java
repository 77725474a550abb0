/*
 * Hosts a navigation graph in a NavHostFragment and passes the launch extras as the graph's start
 * arguments. Back hides the keyboard and pops the navigation stack, and it finishes the activity
 * only when nothing is left to pop.
 */
package com.braroza.cinema.vn.ui;

import app.util.AppUtils;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.braroza.cinema.vn.R;

public class YoutubeVideoActivity extends BaseFragmentActivity {
    public NavController navController;

    @Override
    public void onBackPressed() {
        AppUtils.hideActivityKeyboard(this);
        if (navController != null && !navController.popBackStack()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_host);
        // The container must hold a NavHostFragment; otherwise navController stays null and back
        // does nothing.
        if (getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof NavHostFragment) {
            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
            if (navHostFragment != null) {
                navController = navHostFragment.getNavController();
                navController.setGraph(R.navigation.nav_youtube, getIntent().getExtras());
            }
        }
    }
}

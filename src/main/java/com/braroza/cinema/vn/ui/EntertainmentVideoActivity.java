package com.braroza.cinema.vn.ui;

import android.os.Bundle;

import com.braroza.cinema.vn.R;

/**
 * Hosts the video list. It shows every category ("0", the list the home screen previews) and
 * scrolls to the video given in the "video_id" extra, if any.
 */
public class EntertainmentVideoActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entertainment_video_activity);
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // R.id.container comes from the layout set just above, so this must follow
            // setContentView. A missing "video_id" extra is passed on as null.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, EntertainmentVideoFragment.newInstance("0", getIntent().getStringExtra("video_id")))
                    .commit();
        }
    }
}

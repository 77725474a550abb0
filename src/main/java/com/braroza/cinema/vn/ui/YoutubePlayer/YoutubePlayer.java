/*
 * Shows one YouTube video in a fragment, resumes it from the last reported second and, when the
 * top bar is shown, moves the player into a fullscreen container in landscape. onCreate reads the
 * video id and the hideTopBar flag from the arguments. onCreateView binds the views, and
 * onViewCreated starts the player and sets the orientation. The player callbacks write
 * currentSecond and inFullScreen, and the later lifecycle calls read them back. When hideTopBar is
 * set, the player has no fullscreen button and no fullscreen listener.
 */
package com.braroza.cinema.vn.ui.YoutubePlayer;

import app.util.BaseFragment;
import app.util.TopBarController;
import app.util.UserAccountViewModel;
import app.util.YoutubeArgs;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.ui.YoutubeVideoActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class YoutubePlayer extends BaseFragment {

    public String videoId;
    public YouTubePlayer youTubePlayer;
    public YouTubePlayerView playerView;
    public TopBarController topBarController;
    public boolean hideTopBar;
    /**
     * Updated on every progress tick of the player, used as the start position when the video is
     * loaded again, and as the condition for resuming playback in onResume.
     */
    public float currentSecond;

    public ViewGroup fullScreenContainer;
    /**
     * Set only by the fullscreen listener and kept on the fragment instance, so it survives view
     * recreation and drives the orientation and top bar chosen in onViewCreated and onResume.
     */
    public boolean inFullScreen;
    // The top bar and the fullscreen container, hidden while the screen is paused.
    public View headerView, footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.detail_youtube_player, container, false);
        playerView = v.findViewById(R.id.youtube_player_view);
        fullScreenContainer = v.findViewById(R.id.fra_full_screen);
        topBarController = new TopBarController(requireActivity(), v.findViewById(R.id.top_bar));
        headerView = v.findViewById(R.id.top_bar);
        // footerView is the same object as fullScreenContainer, so onPause and onResume show or
        // hide the fullscreen area through this alias.
        footerView = fullScreenContainer;
        // Its activity has no side menu.
        v.findViewById(R.id.btn_right_menu).setVisibility(View.GONE);
        // hideTopBar is already known here because onCreate reads the arguments before the view is
        // created.
        if (hideTopBar) {
            v.findViewById(R.id.top_bar).setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // youTubePlayer stays null until onReady runs for the next view, so until then the null
        // check in onResume skips play.
        topBarController = null;
        youTubePlayer = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the hiding done in onPause, using the saved flags to restore the state from
        // before the pause.
        headerView.setVisibility(hideTopBar ? View.GONE : View.VISIBLE);
        footerView.setVisibility(inFullScreen ? View.VISIBLE : View.GONE);
        if (inFullScreen && !hideTopBar) topBarController.hide();
        // Playback resumes only when a position above zero has been recorded, and any exception
        // from play is swallowed.
        try {
            if (currentSecond > 0 && youTubePlayer != null)
                youTubePlayer.play();
        } catch (Exception ignore) {}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is scoped to the activity, so account data is shared with the activity's
        // other screens, and the observer stops with the view's lifecycle.
        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userAccountViewModel.getAccountLiveData().observe(getViewLifecycleOwner(), this::onAccountChanged);

        initPlayer();
        if (!hideTopBar) {
            // Restores the orientation and top bar for the mode the player was last in, for
            // example landscape with no bar after a fullscreen view was recreated.
            if (inFullScreen) {
                requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                topBarController.hide();
            } else {
                requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                topBarController.show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        headerView.setVisibility(View.INVISIBLE);
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_top_bar_left) {
            // When the navigation stack has nothing left to pop, the host activity handles back
            // instead, but only if it is a YoutubeVideoActivity; with a null navController nothing
            // is done here.
            if (navController != null && !navController.popBackStack())
                if (getActivity() instanceof YoutubeVideoActivity) {
                    getActivity().onBackPressed();
                }
        }
        super.onClick(v);
    }

    public final void initPlayer() {
        // Registering the view as a lifecycle observer lets it react to the fragment's lifecycle
        // events.
        getLifecycle().addObserver(playerView);

        AbstractYouTubePlayerListener listener = new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer player) {
                playerView.setVisibility(View.VISIBLE);
                youTubePlayer = player;
                // Starts at currentSecond, so a recreated view continues where it stopped; the
                // lifecycle decides whether the video is loaded or only cued.
                YouTubePlayerUtils.loadOrCueVideo(player, getLifecycle(), videoId, currentSecond);
                player.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onCurrentSecond(YouTubePlayer youTubePlayer, float v) {
                        currentSecond = v;
                    }
                });
            }
        };

        // the fullscreen button is offered only together with the top bar
        IFramePlayerOptions options = new IFramePlayerOptions.Builder()
                .controls(1).rel(0).ivLoadPolicy(1).ccLoadPolicy(1)
                .fullscreen(hideTopBar ? 0 : 1).build();
        // Passing explicit options replaces the view's default initialization.
        playerView.initialize(listener, options);

        if (!hideTopBar) {
            playerView.addFullscreenListener(new FullscreenListener() {
                @Override
                public void onExitFullscreen() {
                    inFullScreen = false;
                    playerView.setVisibility(View.VISIBLE);
                    fullScreenContainer.setVisibility(View.GONE);
                    // Emptying the container keeps the next onEnterFullscreen from stacking a
                    // second fullscreen view in it.
                    fullScreenContainer.removeAllViews();
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    topBarController.show();
                }

                @Override
                public void onEnterFullscreen(View fullScreenView, Function0<Unit> exitFullScreen) {
                    inFullScreen = true;
                    playerView.setVisibility(View.GONE);
                    fullScreenContainer.setVisibility(View.VISIBLE);
                    fullScreenContainer.addView(fullScreenView);
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    topBarController.hide();

                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, videoId stays null and hideTopBar stays false.
        if (getArguments() != null) {
            videoId = YoutubeArgs.fromBundle(getArguments()).getVideoId();
            hideTopBar = YoutubeArgs.fromBundle(getArguments()).isHideTopBar();
        }
    }
}

/*
 * Lists entertainment videos in which only the row at selectedPosition is bound with an inline
 * YouTube player, while other rows show a thumbnail and a play button. Tapping play selects that
 * row, and rebinding the old and new rows pauses one and cues the other. Each holder tracks its
 * playback second and, on pause, saves it in the shared durations map by video id, so a later cue
 * of that video resumes there. Card and detail clicks go to the registered listener with position
 * and item.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.EntertainmentVideoItem;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.HashMap;

public class VideoAdapter extends ListAdapter<EntertainmentVideoItem, RecyclerView.ViewHolder> {
  public Context context;
  public Lifecycle lifecycle;
  public int selectedPosition = -1;
  public ItemClickListener listener;
  /**
   * Shared by all holders: the last paused second for each YouTube id, used as the start point
   * when that video is cued again.
   */
  public HashMap<String, Float> durations = new HashMap<>();

  public VideoAdapter(Context context, Lifecycle lifecycle, DiffUtil.ItemCallback<EntertainmentVideoItem> diffCallback) {
    super(diffCallback);
    this.context = context;
    this.lifecycle = lifecycle;
  }

  /**
   * Choosing the current row again only rebinds it, which cues its video again. Otherwise the old
   * selection, if there is one, and the new row are both rebound so onBindViewHolder can pause one
   * and play the other. A position greater than the item count is ignored.
   */
  public void selectPosition(int position) {
    if (position == selectedPosition) {
      notifyItemChanged(position);
      return;
    } else if (getItemCount() >= position) {
      int prevPosition = selectedPosition;
      selectedPosition = position;

      if (prevPosition != -1) {
        notifyItemChanged(prevPosition);
      }

      notifyItemChanged(selectedPosition);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final VideoViewHolder viewHolder = (VideoViewHolder) holder;
    final EntertainmentVideoItem trailer = getItem(position);

    // Set item views based on the data model
    ImageLoader.load(context, viewHolder.trailerImage, trailer.getImageUrl(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);

    // Only the selected row shows the player and cues its video. The thumbnail container is made
    // invisible rather than gone, so it keeps its layout space.
    if (selectedPosition == position) {
      // selected position -> play
      viewHolder.playerView.setVisibility(View.VISIBLE);
      viewHolder.videoContainer.setVisibility(View.INVISIBLE);
      viewHolder.cueVideo(trailer.getYoutubeId());
    } else {
      viewHolder.videoContainer.setVisibility(View.VISIBLE);
      viewHolder.playerView.setVisibility(View.GONE);
      // A recycled holder can keep its player, so pausing it stops a deselected row from playing
      // on.
      if (viewHolder.youTubePlayer != null) {
        viewHolder.youTubePlayer.pause();
      }
    }

    // The handler is set again on each bind and reads the holder's binding position when clicked,
    // not the position bound here.
    viewHolder.playButton.setOnClickListener(view -> onItemClicked(viewHolder, view));

    viewHolder.titleView.setText(trailer.getTitle());
    viewHolder.descriptionView.setText(trailer.getDescription());

    // An empty entity type hides the attached movie card; otherwise its poster, title and
    // description are filled in.
    if (trailer.getEntityType().isEmpty()) {
      viewHolder.cardView.setVisibility(View.GONE);
    } else {
      ImageLoader.load(context, viewHolder.posterImage, trailer.getEntityPoster(),
              0, 0, ImageLoader.DEFAULT_OPTIONS, null);

      viewHolder.cardView.setVisibility(View.VISIBLE);
      viewHolder.movieTitleView.setText(trailer.getEntityTitle());
      viewHolder.movieDescriptionView.setText(trailer.getEntityDescription());
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflate the custom layout
    View trailerView = LayoutInflater.from(context).inflate(R.layout.entertainment_video_item, parent, false);
    // Return a new holder instance
    return new VideoViewHolder(trailerView, lifecycle);
  }

  /**
   * Returns the item through the adapter's protected getItem; the holder's onClick uses it to hand
   * the item to the listener.
   */
  public static Object getItemAt(VideoAdapter adapter, int position) {
    return adapter.getItem(position);
  }

  private void onItemClicked(VideoViewHolder holder, View view) {
    selectPosition(holder.getBindingAdapterPosition());
  }

  public void setListener(ItemClickListener listener) {
    this.listener = listener;
  }

  public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public FrameLayout videoContainer;
    public YouTubePlayerView playerView;
    public ImageView trailerImage;
    public String videoId;
    public float currentSecond;
    public YouTubePlayer youTubePlayer;
    public ImageView playButton;
    public Lifecycle lifecycle;
    public TextView titleView;
    public TextView descriptionView;

    public CardView cardView;
    public ImageView posterImage;
    public TextView movieTitleView;
    public TextView movieDescriptionView;
    public Button detailButton;

    /**
     * Finds every subview once, sends card and detail clicks to onClick, and adds the player view
     * as a lifecycle observer.
     */
    public VideoViewHolder(View itemView, Lifecycle lifecycle) {
      super(itemView);
      this.lifecycle = lifecycle;

      videoContainer = (FrameLayout) itemView.findViewById(R.id.video_container);
      playerView = (YouTubePlayerView) itemView.findViewById(R.id.ytpv);
      trailerImage = (ImageView) itemView.findViewById(R.id.image_trailer);
      playButton = (ImageView) itemView.findViewById(R.id.play);
      titleView = (TextView) itemView.findViewById(R.id.title);
      descriptionView = (TextView) itemView.findViewById(R.id.description);
      cardView = (CardView) itemView.findViewById(R.id.movie_cv);
      posterImage = (ImageView) itemView.findViewById(R.id.movie_poster);
      movieTitleView = (TextView) itemView.findViewById(R.id.movie_title);
      movieDescriptionView = (TextView) itemView.findViewById(R.id.movie_description);
      detailButton = (Button) itemView.findViewById(R.id.btn_detail);

      cardView.setOnClickListener(this);
      detailButton.setOnClickListener(this);

      lifecycle.addObserver(playerView);

      playerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
        @Override
        public void onReady(YouTubePlayer youTubePlayer) {
          super.onReady(youTubePlayer);
          // The player arrives asynchronously. If cueVideo already recorded an id, that video is
          // cued now at the holder's last reported second.
          VideoViewHolder.this.youTubePlayer = youTubePlayer;

          if (!TextUtils.isEmpty(videoId)) {
            youTubePlayer.cueVideo(videoId, currentSecond);
          }
        }

        @Override
        public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
          super.onStateChange(youTubePlayer, state);

          // Cueing only loads the video, so starting play on VIDEO_CUED makes a cue lead straight
          // into playback.
          if (state == PlayerConstants.PlayerState.VIDEO_CUED) {
            VideoViewHolder.this.youTubePlayer.play();
          }

          if (state == PlayerConstants.PlayerState.PAUSED) {
            // Only a second above zero is saved, so pausing at the very start keeps any earlier
            // saved point.
            if (!TextUtils.isEmpty(videoId) && currentSecond > 0)
              durations.put(videoId, currentSecond);
          }
        }

        @Override
        public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
          currentSecond = second;
        }
      });
    }

    public void cueVideo(String youtubeId) {
      videoId = youtubeId;
      // Example: if the map holds 42.5 for this id, the cue starts at 42.5 seconds, and an id not
      // in the map starts at 0. Without a ready player, only videoId is recorded, for onReady to
      // use.
      float second = (durations.get(youtubeId) != null) ? durations.get(youtubeId) : 0;

      if (youTubePlayer != null)
        youTubePlayer.cueVideo(youtubeId, second);
    }

    @Override
    public void onClick(View view) {
      // Clicks are ignored while the holder has no adapter position.
      if (listener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
        listener.onItemClick(getBindingAdapterPosition(), getItemAt(VideoAdapter.this, getBindingAdapterPosition()), view);
      }
    }
  }
}

/*
 * Holds a list of video id strings and binds each one to a full-size ImageView built in code, with
 * no layout file. The preview URL is built from the id at bind time. The click listener is set
 * again on every bind and reads the holder's current position when tapped.
 */
package app;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ImageLoader;
import app.util.ItemClickListener;

import java.util.ArrayList;

/**
 * Pages of YouTube videos, each showing the video's preview image; a tap reports the position and
 * the video id to the click listener.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {
    public Context context;
    public ArrayList<String> videoIds;
    public ItemClickListener itemClickListener;

    public VideoListAdapter(Context context, ArrayList<String> videoIds) {
        this.context = context;
        // A null list becomes an empty one, so counting and binding need no null checks. A
        // non-null list is kept as given, so later changes to it show up after a notify call.
        this.videoIds = videoIds == null ? new ArrayList<>() : videoIds;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return videoIds.size();
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT in both directions makes each preview fill its page.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the page by cropping the preview instead of leaving bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new VideoHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        String videoId = videoIds.get(position);
        // The id replaces %s as given, and ImageLoader gets zero width and height with FULL_WIDTH.
        ImageLoader.load(context, holder.imageView, String.format("https://img.youtube.com/vi/%s/0.jpg", videoId),
                0, 0, ImageLoader.FULL_WIDTH, null);
        // The listener is replaced on each bind, so a recycled view reports its new video id.
        holder.imageView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read at tap time and can be NO_POSITION (-1) for a removed item;
                // the id is the one captured at bind.
                itemClickListener.onItemClick(holder.getBindingAdapterPosition(), videoId, v);
            }
        });
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public VideoHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}

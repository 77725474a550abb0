package app.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Full-size image pages of a carousel. With two or more images the page count is
 * Integer.MAX_VALUE and position p shows image p % size, so the carousel can loop; one image (or
 * none) gives that many pages.
 */
public class CinemaImageAdapter extends RecyclerView.Adapter<CinemaImageAdapter.ImageHolder> {
    public Context context;
    public ArrayList<String> imageUrls;

    public CinemaImageAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        // A null list becomes empty, so counting and binding never see null.
        this.imageUrls = imageUrls == null ? new ArrayList<>() : imageUrls;
    }

    @Override
    public int getItemCount() {
        // Looping only with two or more images: one image gives one page and none gives no pages.
        return imageUrls.size() > 1 ? Integer.MAX_VALUE : imageUrls.size();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        // The modulo maps a looping position to a real image. With 3 images, position 7 shows
        // image 1. Only reached with at least one image, since an empty list has no pages.
        String url = imageUrls.get(position % imageUrls.size());
        ImageLoader.load(context, holder.imageView, url, 0, 0, ImageLoader.FULL_WIDTH, null);
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}

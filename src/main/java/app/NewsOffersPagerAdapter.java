/*
 * Shows each image URL of one NewsOffersItem as a full-size, center-cropped page. The URL list is
 * taken once in the constructor, and each bind hands the URL at that position to ImageLoader in
 * FULL_WIDTH mode.
 */
package app;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ImageLoader;

import com.braroza.cinema.vn.entity.NewsOffersItem;

import java.util.ArrayList;

/**
 * Pages of one news or offer's images.
 */
public class NewsOffersPagerAdapter extends RecyclerView.Adapter<NewsOffersPagerAdapter.ImageHolder> {
    public Context context;
    public ArrayList<String> imageUrls;

    public NewsOffersPagerAdapter(Context context, NewsOffersItem offer) {
        this.context = context;
        // The list is kept as given: an empty list gives zero pages, and later changes show only
        // after the adapter is notified.
        this.imageUrls = offer.getImageUrls();
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Each page is created in code and fills its parent in both directions; center crop trims
        // images whose shape differs from the page.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        ImageLoader.load(context, holder.imageView, imageUrls.get(position), 0, 0, ImageLoader.FULL_WIDTH, null);
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}

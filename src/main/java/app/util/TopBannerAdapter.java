package app.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.TopBannerItem;

import java.util.List;

/**
 * Horizontal banner carousel. Each card is sized from the screen width: the two paddings are taken
 * off and the rest is shared between the card and a peek of its neighbours (spacingFactor on each
 * side); the height follows from aspectRatio (width / height).
 */
public class TopBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<TopBannerItem> banners;
    public float aspectRatio;
    public float spacingFactor;
    public int horizontalPadding;
    /**
     * Changing this changes getItemCount, so the adapter must be notified afterwards.
     */
    public boolean looping;
    public ItemClickListener clickListener;

    public TopBannerAdapter(Context context, List<TopBannerItem> banners, float aspectRatio,
                            float spacingFactor, int horizontalPadding) {
        this.context = context;
        this.banners = banners;
        this.aspectRatio = aspectRatio;
        this.spacingFactor = spacingFactor;
        this.horizontalPadding = horizontalPadding;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public int getBannerWidth() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080 px screen, padding 32 and spacingFactor 0.1 give (1080 − 64) / 1.2 = 846
        // px after truncation.
        return (int) ((screenWidth - 2 * horizontalPadding) / (1 + 2 * spacingFactor));
    }

    public int getBannerHeight() {
        // With aspectRatio 2, a width of 846 gives a height of 423.
        return (int) (getBannerWidth() / aspectRatio);
    }

    /** Looping (positions wrap by modulo) needs it switched on and more than one banner. */
    public boolean isLoopEnabled() {
        return looping && banners != null && banners.size() > 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_banner_item, parent, false);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // The size is set once, when the view is created, so every card has the same size whatever
        // banner it later shows.
        lp.width = getBannerWidth();
        lp.height = getBannerHeight();
        v.setLayoutParams(lp);
        return new BannerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BannerViewHolder vh = (BannerViewHolder) holder;
        // The modulo maps the endless looping positions onto real banners; without looping every
        // position is below the size, so the modulo changes nothing.
        TopBannerItem banner = banners.get(position % banners.size());
        ImageLoader.load(context, vh.image, banner.getImage(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
    }

    @Override
    public int getItemCount() {
        // An empty or null list returns 0 first, so the modulo in bind and click never divides by
        // zero.
        if (banners == null || banners.isEmpty()) return 0;
        // The row acts as endless; positions wrap by modulo.
        if (isLoopEnabled()) return Integer.MAX_VALUE;
        return banners.size();
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;

        public BannerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                // The same modulo as in bind, so the index reported is the index of the banner
                // shown.
                int index = position % banners.size();
                clickListener.onItemClick(index, banners.get(index), v);
            }
        }
    }

    /**
     * Space between banners: half the spacing on each side of a card, the whole spacing before the
     * first and after the last, so the row starts and ends on the padding.
     */
    public static class BannerSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public BannerSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
            // Example: with spacing 16, the first card gets 16 on the left and a middle card gets
            // 8 on each side.
            outRect.left = position == 0 ? spacing : spacing / 2;
            // With looping the count is Integer.MAX_VALUE, so no card gets the full right spacing.
            outRect.right = position == count - 1 ? spacing : spacing / 2;
        }
    }
}

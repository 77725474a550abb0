/*
 * Binds news and offer items into rows of thumbnail and title on top of HeaderListAdapter, which
 * supplies the items, header list, context and click listener used here. Row clicks convert the
 * adapter position back to an item index before calling the listener. ItemDecoration spaces rows
 * that are laid out side by side.
 */
package app.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.NewsOffersItem;

import java.util.ArrayList;

/**
 * Rows of news and offers (thumbnail and title), used by the full list and by the horizontal
 * strips of the detail screens; a tap reports the item's index and the NewsOffersItem.
 */
public class NewsOffersAdapter extends HeaderListAdapter {

    public NewsOffersAdapter(Context context, ArrayList<NewsOffersItem> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_offers_item, parent, false);
        return new NewsOffersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position here indexes items directly, with no header offset applied.
        NewsOffersItem item = (NewsOffersItem) items.get(position);
        NewsOffersViewHolder newsHolder = (NewsOffersViewHolder) holder;
        newsHolder.titleText.setText(item.getTitle());
        ImageLoader.load(context, newsHolder.thumbImage, item.getThumbnailUrl(), 0, 0,
                ImageLoader.FULL_WIDTH, null);
    }

    public class NewsOffersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbImage;
        public TextView titleText;

        public NewsOffersViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.news_offer_thumb);
            titleText = itemView.findViewById(R.id.news_offer_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Adapter positions count the header rows first, so with 2 headers a tap at adapter
            // position 3 is item 1.
            int position = getBindingAdapterPosition() - headers.size();
            // The range check drops taps on rows that are not items, and also NO_POSITION, which
            // becomes negative after the subtraction.
            if (itemClickListener != null && position >= 0 && position < items.size()) {
                itemClickListener.onItemClick(position, items.get(position), v);
            }
        }
    }

    /**
     * Spacing of the horizontal strips: a gap before every item and after the last one.
     */
    public static class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int space = view.getResources().getDimensionPixelSize(R.dimen.dimen_10_20);
            int position = parent.getChildAdapterPosition(view);
            // Every item gets the left gap and only the last also gets a right one, so with 3
            // items the row reads space, item, space, item, space, item, space.
            outRect.left = space;
            outRect.right = position == state.getItemCount() - 1 ? space : 0;
        }
    }
}

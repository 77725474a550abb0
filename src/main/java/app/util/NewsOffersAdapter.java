package app.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.NewsOffersItem;

import java.util.ArrayList;

/**
 * News and offers cards (thumbnail and title) over a list the screen keeps and refills in place.
 */
public class NewsOffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<NewsOffersItem> items;
    public ItemClickListener itemClickListener;

    public NewsOffersAdapter(Context context, ArrayList<NewsOffersItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_offers_item, parent, false);
        return new NewsOffersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsOffersItem item = items.get(position);
        NewsOffersViewHolder newsHolder = (NewsOffersViewHolder) holder;
        newsHolder.titleText.setText(item.getTitle());
        ImageLoader.load(context, newsHolder.thumbImage, item.getThumbnailUrl(), 0, 0, ImageLoader.FULL_WIDTH, null);
    }

    public class NewsOffersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbImage;
        public TextView titleText;

        public NewsOffersViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.image);
            titleText = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(position, items.get(position), v);
            }
        }
    }

    /**
     * Spacing of a horizontal card row: a margin before the first card and after every card.
     */
    public static class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int space = parent.getResources().getDimensionPixelOffset(R.dimen.dimen_10_20);
            int position = parent.getChildAdapterPosition(view);
            outRect.set(position == 0 ? space : 0, 0, space, 0);
        }
    }
}

/*
 * Binds each GiftHomeItem to one gift_home_item row whose inner horizontal RecyclerView is fed by
 * a ThemeAdapter that the row holder owns. Both row types use the same layout and holder and
 * differ only in title visibility and in what their entries show and report. Taps at both levels
 * go to the same itemClickListener. The position it gets is the index in the list that was tapped:
 * the outer row list for a title, and the row's own entry list for an entry.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftItem;

import java.util.ArrayList;

/**
 * Rows of the gift card home: a type-0 row holds the gift categories, a type-1 row one category's
 * themes under its title, each shown as a horizontal list. Tapping a category or a row title
 * reports a GiftHomeItem (the category), tapping a theme reports its GiftThemeItem.
 */
public class GiftHomeAdapter extends BaseListAdapter<GiftItem.GiftHomeItem> {

    public Context context;

    /**
     * The diff callback is handed to BaseListAdapter unchanged.
     */
    public GiftHomeAdapter(Context context, DiffUtil.ItemCallback diffCallback) {
        super(diffCallback);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's type, 0 or 1, is the view type; onCreateViewHolder does not branch on it.
        return getItem(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A single layout and holder serve every view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_home_item, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RowViewHolder rowHolder = (RowViewHolder) holder;
        GiftItem.GiftHomeItem item = getItem(position);
        rowHolder.title.setText(item.getTitle());
        // A type-0 row hides its title. A row of any other type shows it.
        rowHolder.title.setVisibility(item.getType() == 0 ? View.GONE : View.VISIBLE);
        // A recycled holder keeps its inner adapter, so rebinding it swaps that inner list to this
        // row's entries.
        rowHolder.themeAdapter.setItems(item);
    }

    /**
     * The category a type-0 entry stands for, as the list screen takes it.
     */
    private static GiftItem.GiftHomeItem toCategory(GiftItem.GiftThemeItem themeItem) {
        // For example, an entry with cateId "5" and cateName "Gifts" becomes a type-1 item with id
        // "5" and title "Gifts". Its item list is empty, not null.
        GiftItem.GiftHomeItem category = new GiftItem.GiftHomeItem();
        category.setType(1);
        category.setId(themeItem.getCateId());
        category.setTitle(themeItem.getCateName());
        category.setItems(new ArrayList<>());
        return category;
    }

    public class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public ThemeAdapter themeAdapter = new ThemeAdapter();

        public RowViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            RecyclerView rcv = itemView.findViewById(R.id.rcv);
            rcv.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            rcv.setAdapter(themeAdapter);
            // Only the title reacts at row level; taps on entries are handled by ThemeViewHolder.
            title.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the row is not bound to an adapter position; such taps
            // are dropped.
            int position = getBindingAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(position, getItem(position), v);
            }
        }
    }

    /**
     * The entries of one row: image and name of a theme, or icon and name of a category.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {
        /**
         * The row is kept so that binding and clicks can read its type.
         */
        public GiftItem.GiftHomeItem row;
        public ArrayList<GiftItem.GiftThemeItem> items = new ArrayList<>();

        public void setItems(GiftItem.GiftHomeItem row) {
            this.row = row;
            // A row with null items shows zero entries.
            items = row.getItems() == null ? new ArrayList<>() : row.getItems();
            // The whole entry list is replaced without any diff, so every entry is redrawn.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_horizontal_item, parent, false);
            return new ThemeViewHolder(view, this);
        }

        @Override
        public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
            GiftItem.GiftThemeItem item = items.get(position);
            // A type-0 row shows category names; any other row shows theme names.
            holder.title.setText(row.getType() == 0 ? item.getCateName() : item.getName());
            ImageLoader.load(context, holder.image, item.getImage(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public TextView title;
        public ThemeAdapter owner;

        public ThemeViewHolder(View itemView, ThemeAdapter owner) {
            super(itemView);
            // Clicks read the owner's current row and items, so a later setItems call on that
            // adapter is seen without touching the holder.
            this.owner = owner;
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            // Without a listener, or with no bound position, the tap is ignored.
            if (itemClickListener == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            GiftItem.GiftThemeItem item = owner.items.get(position);
            // An entry in a type-0 row is reported as the category built by toCategory; any other
            // entry is reported as the GiftThemeItem itself.
            itemClickListener.onItemClick(position, owner.row.getType() == 0 ? toCategory(item) : item, v);
        }
    }
}

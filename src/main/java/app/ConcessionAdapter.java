/*
 * Binds the given ComboItem list, held as the inherited items, to concession_item rows through
 * ComboViewHolder. Binding only displays each combo's numberSelected. Plus and minus share one
 * click handler that turns the adapter position into an index in items by subtracting the header
 * rows added through setHeaderView.
 */
package app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.HeaderListAdapter;
import app.util.ImageLoader;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.ComboItem;

import java.util.ArrayList;

/**
 * The combo offer of a booking: one row per combo with its picture, name, description, price and
 * the count chosen between a minus and a plus button. Both buttons are reported to the item click
 * listener with the combo; the screen changes the count. An optional banner sits on top.
 */
public class ConcessionAdapter extends HeaderListAdapter {

    public ConcessionAdapter(Context context, ArrayList<ComboItem> combos) {
        super(context, combos);
    }

    /**
     * The banner becomes a header row, which shifts every combo's adapter position by one; onClick
     * undoes that shift.
     */
    public void setHeaderView(View headerView) {
        addHeaderView(headerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ComboViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.concession_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder rawHolder, int position) {
        ComboViewHolder holder = (ComboViewHolder) rawHolder;
        // Here position indexes items directly, without the header offset that onClick subtracts.
        ComboItem combo = (ComboItem) items.get(position);
        ImageLoader.load(context, holder.iconImage, combo.getIcon(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
        holder.nameText.setText(combo.getName());
        holder.descriptionText.setText(combo.getDescription());
        holder.priceText.setText(AppUtils.formatPrice(combo.getPrice(), true));
        // Shows the count as stored on the combo; nothing in this adapter changes it.
        holder.numberText.setText(String.valueOf(combo.getNumberSelected()));
    }

    public class ComboViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconImage;
        public TextView nameText;
        public TextView descriptionText;
        public TextView priceText;
        public TextView numberText;

        public ComboViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.combo_image);
            nameText = itemView.findViewById(R.id.combo_name);
            descriptionText = itemView.findViewById(R.id.combo_description);
            priceText = itemView.findViewById(R.id.combo_price);
            numberText = itemView.findViewById(R.id.number);
            itemView.findViewById(R.id.plus).setOnClickListener(this);
            itemView.findViewById(R.id.minus).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Header rows are subtracted so the index points into items. Clicks from an unbound
            // holder or outside the list range are dropped. The listener receives v so it can tell
            // plus from minus.
            int position = getBindingAdapterPosition() - headers.size();
            if (itemClickListener != null && position >= 0 && position < items.size()) {
                itemClickListener.onItemClick(position, items.get(position), v);
            }
        }
    }
}

/*
 * Binds a list of PartnerShipItem to rows inflated from promo_code_item, showing name and short
 * description. Each row's holder listens both on its "use" view and on the row itself. Taps are
 * reported through the listener with the position, the item and the view tapped. The list is held
 * by reference and may be null, which shows no rows.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.PartnerShipItem;

import java.util.ArrayList;

/**
 * The promotions offered at checkout: name and short description, with a "use" button. A tap on
 * the button or on the row goes to the listener with the tapped view, so the screen can tell them
 * apart.
 */
public class PromoCodeAdapter extends RecyclerView.Adapter<PromoCodeAdapter.PromoViewHolder> {
    /**
     * Used for inflation instead of the parent's context.
     */
    public Context context;
    public ArrayList<PartnerShipItem> items;
    /**
     * Optional; taps are dropped while it is null.
     */
    public ItemClickListener itemClickListener;

    public PromoCodeAdapter(Context context, ArrayList<PartnerShipItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public PromoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated unattached; RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.promo_code_item, parent, false);
        return new PromoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PromoViewHolder holder, int position) {
        PartnerShipItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.description.setText(item.getShortDesc());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public class PromoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView description;

        public PromoViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            description = itemView.findViewById(R.id.description);
            // Both listeners are this holder, so one onClick serves both taps, and its view
            // argument tells the "use" button from the row.
            itemView.findViewById(R.id.use).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is NO_POSITION while the row is being removed or before a layout pass.
            // Such taps are ignored instead of indexing the list with -1.
            int position = getBindingAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(position, items.get(position), view);
            }
        }
    }
}

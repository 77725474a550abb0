/*
 * Binds TransactionInterface entries to transaction_history_item rows. The adapter holds the
 * caller's list by reference, so both must change the same list and then notify. Only
 * TransactionItem entries get their fields filled. A tap is routed through the adapter's current
 * listener and list, both read at tap time.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.util.ItemClickListener;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.TicketTransactionItem;
import com.braroza.cinema.vn.entity.TransactionInterface;

import java.util.ArrayList;

/**
 * Rows of transactions over a list the caller owns and changes in place (then notifies). A tap
 * reports the position and the item to the item click listener.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {

    public Context context;
    public ArrayList<TransactionInterface> items;
    public ItemClickListener itemClickListener;

    /**
     * The list is not copied here, and a null list is allowed and counts as empty.
     */
    public TransactionAdapter(Context context, ArrayList<TransactionInterface> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TransactionInterface entry = items.get(position);
        // An entry of another TransactionInterface kind keeps whatever texts the recycled row last
        // showed, because nothing is reset before this return.
        if (!(entry instanceof TransactionInterface.TransactionItem)) {
            return;
        }
        TransactionInterface.TransactionItem item = (TransactionInterface.TransactionItem) entry;
        holder.nameText.setText(item.getReference());
        holder.dateText.setText(item.getLocation());
        holder.cinemaNameText.setText(item.getCurrency());
        // A null or empty currency hides this line, so the row has no blank gap.
        holder.cinemaNameText.setVisibility(android.text.TextUtils.isEmpty(item.getCurrency()) ? View.GONE : View.VISIBLE);
        holder.priceText.setText(AppUtils.formatPrice(item.getTimestamp(), true));
        holder.ticketNumberText.setText(item.getStatus());
        // A ticket at refundable 2 shows the refunded label instead of points, and every other
        // item shows its point amount.
        if (item instanceof TicketTransactionItem && ((TicketTransactionItem) item).getRefundable() == 2) {
            holder.pointText.setText(context.getString(R.string.refunded));
        } else {
            // A negative amount shows as "-- " followed by the points label, while 1500 shows as
            // AppUtils.formatNumber(1500), a space and the label.
            holder.pointText.setText((item.getAmount() < 0 ? "-- " : AppUtils.formatNumber(item.getAmount()) + " ") + context.getString(R.string.rewards_point));
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe, so the adapter can be built and attached before the list exists.
        return items == null ? 0 : items.size();
    }

    /**
     * An inner class rather than a static one, so onClick reaches the adapter's current listener
     * and list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public TextView dateText;
        public TextView cinemaNameText;
        public TextView priceText;
        public TextView pointText;
        public TextView ticketNumberText;

        public ViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.name);
            dateText = v.findViewById(R.id.date);
            cinemaNameText = v.findViewById(R.id.cinema_name);
            priceText = v.findViewById(R.id.price);
            pointText = v.findViewById(R.id.point);
            ticketNumberText = v.findViewById(R.id.ticket_number);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens. It is NO_POSITION while the row is
            // unbound or being removed, and such taps are dropped.
            int position = getBindingAdapterPosition();
            // With no listener set, taps do nothing.
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(position, items.get(position), v);
            }
        }
    }
}

/*
 * Adapts notification items into rows of icon, title, content and date, or into one row holding a
 * supplied empty view while the empty mode is on. The mode counts only when a view is set:
 * showEmptyView sets both, and getItemCount and getItemViewType then report one row of the empty
 * type. onCreateViewHolder wraps that view directly and onBindViewHolder leaves it alone. Clicks
 * on item rows pass the position and item to the listener.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CommonNotificationsItem;

import java.util.ArrayList;

/**
 * Notification rows (icon, title, content, date); while the empty view is shown it is the only
 * row.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item rows use view type 0, so this is the only other type.
     */
    private static final int TYPE_EMPTY = 1;

    public Context context;
    public ArrayList<CommonNotificationsItem> items;
    public View emptyView;
    public boolean emptyViewShown;
    public ItemClickListener itemClickListener;

    public NotificationAdapter(Context context, ArrayList<CommonNotificationsItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * True when there is nothing to list, so the empty view is the one to show.
     */
    public boolean isEmptyViewShown() {
        return items.isEmpty();
    }

    public void showEmptyView(View view) {
        emptyView = view;
        emptyViewShown = true;
    }

    public void hideEmptyView(View view) {
        emptyViewShown = false;
    }

    @Override
    public int getItemCount() {
        // With 5 items and the empty mode on, the list shows 1 row; with the mode off it shows all
        // 5.
        return emptyViewShown && emptyView != null ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return emptyViewShown && emptyView != null ? TYPE_EMPTY : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // A view can have only one parent, so the empty view is detached from any earlier one
            // before a new holder takes it; adding it while still attached would throw.
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            return new RecyclerView.ViewHolder(emptyView) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty row has no item to bind, and returning here keeps items.get from running on a
        // list that may be empty.
        if (!(holder instanceof NotificationViewHolder)) {
            return;
        }
        CommonNotificationsItem item = items.get(position);
        NotificationViewHolder notificationHolder = (NotificationViewHolder) holder;
        notificationHolder.titleText.setText(item.getTitle());
        notificationHolder.contentText.setText(item.getContent());
        // Dates arrive as year-month-day with a time and are shown as day/month/year only.
        notificationHolder.dateText.setText(AppUtils.convertDateFormat(item.getDate(), "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
        ImageLoader.load(context, notificationHolder.iconImage, item.getIcon(), 0, 0, ImageLoader.POSTER_MODE, null);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconImage;
        public TextView titleText;
        public TextView contentText;
        public TextView dateText;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.icon);
            titleText = itemView.findViewById(R.id.title);
            contentText = itemView.findViewById(R.id.content);
            dateText = itemView.findViewById(R.id.date);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            // NO_POSITION is returned while the holder is being removed or not yet laid out, so
            // such a tap is ignored.
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(position, items.get(position), v);
            }
        }
    }
}

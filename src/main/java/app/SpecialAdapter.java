/*
 * Extends HeaderListAdapter, which supplies the context, items, headers and itemClickListener used
 * here, and fills in only the item cells: onCreateViewHolder inflates a cell and onBindViewHolder
 * loads the item's image into it. In the click handler, RecyclerView positions count the headers
 * first, so headers.size() is subtracted to get back to an index in items.
 */
package app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.HeaderListAdapter;
import app.util.ImageLoader;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.SpecialCinemaItem;

import java.util.ArrayList;

/**
 * Grid cells of the special cinemas, each showing the cinema's image; a tap reports the item's
 * index and the SpecialCinemaItem to the click listener.
 */
public class SpecialAdapter extends HeaderListAdapter implements ViewTypeProvider {

    public SpecialAdapter(Context context, ArrayList<SpecialCinemaItem> items) {
        super(context, items);
    }

    @Override
    public int getViewType(int position) {
        // Forwards to getItemViewType, so code that knows only the ViewTypeProvider interface can
        // read the type.
        return getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_cinema_icon, parent, false);
        return new SpecialViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only while the list holds SpecialCinemaItem objects.
        SpecialCinemaItem item = (SpecialCinemaItem) items.get(position);
        ImageLoader.load(context, ((SpecialViewHolder) holder).image, item.getImage(), 0, 0,
                ImageLoader.DEFAULT_OPTIONS, null);
    }

    public class SpecialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;

        public SpecialViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Example: with one header, the first item sits at adapter position 1 and becomes 0
            // here. A tap on a detached holder gives NO_POSITION (-1), which falls below 0 and is
            // ignored by the check below.
            int position = getBindingAdapterPosition() - headers.size();
            if (itemClickListener != null && position >= 0 && position < items.size()) {
                itemClickListener.onItemClick(position, items.get(position), v);
            }
        }
    }
}

package app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items with header rows before them and footer rows after
 * them. While an empty view is set it stands in place of the items. Subclasses create the item
 * holders in onCreateViewHolder(ViewGroup) and bind them in onBindViewHolder(holder, index), where
 * index is the item's index in items (the adapter position less the headers).
 */
public abstract class HeaderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1000;
    private static final int TYPE_FOOTER = 2000;
    private static final int TYPE_EMPTY = 3000;

    public Context context;
    public ArrayList items;
    public final List<View> headers = new ArrayList<>();
    public final List<View> footers = new ArrayList<>();
    public View shownEmptyView;
    public ItemClickListener itemClickListener;

    public HeaderListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * Shows view in place of the items.
     */
    public void addEmptyView(View view) {
        shownEmptyView = view;
        notifyDataSetChanged();
    }

    public void removeEmptyView(View view) {
        if (shownEmptyView == view) {
            shownEmptyView = null;
            notifyDataSetChanged();
        }
    }

    public int getContentCount() {
        if (shownEmptyView != null) {
            return 1;
        }
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + getContentCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        position -= headers.size();
        if (position < getContentCount()) {
            return shownEmptyView != null ? TYPE_EMPTY : TYPE_ITEM;
        }
        return TYPE_FOOTER + position - getContentCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType >= TYPE_EMPTY) {
            view = shownEmptyView;
        } else if (viewType >= TYPE_FOOTER) {
            view = footers.get(viewType - TYPE_FOOTER);
        } else if (viewType >= TYPE_HEADER) {
            view = headers.get(viewType - TYPE_HEADER);
        } else {
            return onCreateViewHolder(parent);
        }
        // A header, footer or empty view is one view: it is taken out of an old parent first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (getItemViewType(position) == TYPE_ITEM) {
            onBindViewHolder(holder, position - headers.size());
        }
    }
}

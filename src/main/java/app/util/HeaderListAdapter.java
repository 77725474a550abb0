package app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items with header rows above them and footer rows below.
 * Subclasses create and bind the item rows only: the position they get is the index in items,
 * headers not counted. The empty view is shown as one more header while it is added.
 */
public abstract class HeaderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View types of the header and footer rows count down from here; item rows use the types
    // getItemType returns (0 unless overridden).
    private static final int FIRST_EXTRA_TYPE = -1000;

    public Context context;
    public ArrayList items;
    public ArrayList<View> headers = new ArrayList<>();
    public ArrayList<View> footers = new ArrayList<>();
    public ItemClickListener itemClickListener;

    // Each header or footer view keeps the view type it got when added, so a recycled holder of
    // that type always holds the same view.
    private final ArrayList<View> typedViews = new ArrayList<>();

    public HeaderListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    /**
     * Binds the item at the given index of items.
     */
    @Override
    public abstract void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    public int getItemType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Positions run headers first, then items, then footers.
        return headers.size() + items.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return typeOf(headers.get(position));
        }
        int itemPosition = position - headers.size();
        if (itemPosition < items.size()) {
            return getItemType(itemPosition);
        }
        return typeOf(footers.get(itemPosition - items.size()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This undoes typeOf: type -1000 gives index 0 and -1001 gives index 1. Item types of 0 or
        // more give a negative index and go to the subclass. getItemType should stay above -1000,
        // or an item row may be taken for a header or footer.
        int index = FIRST_EXTRA_TYPE - viewType;
        if (index >= 0 && index < typedViews.size()) {
            View view = typedViews.get(index);
            // A view still held by an old row (a list view that was rebuilt) is taken out of it
            // first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // A view inflated without a parent has no layout params; it then spans the list's
            // width.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ExtraViewHolder(view);
        }
        return onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView calls this three-argument form. Extra rows are skipped here and the
        // subclass sees only item indexes. A subclass that overrides it loses that mapping.
        if (holder instanceof ExtraViewHolder) {
            return;
        }
        onBindViewHolder(holder, position - headers.size());
    }

    private int typeOf(View view) {
        // A view gets its type on first use and keeps it. typedViews only grows, so a removed and
        // re-added header reuses its old type.
        int index = typedViews.indexOf(view);
        if (index < 0) {
            typedViews.add(view);
            index = typedViews.size() - 1;
        }
        return FIRST_EXTRA_TYPE - index;
    }

    /**
     * A view already among the headers is not added twice.
     */
    public void addHeaderView(View view) {
        if (!headers.contains(view)) {
            headers.add(view);
            // Every row is rebound, since a new header shifts every item and footer position by
            // one.
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (headers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (!footers.contains(view)) {
            footers.add(view);
            notifyDataSetChanged();
        }
    }

    public void addEmptyView(View view) {
        // While shown, the empty view shifts item positions by one like any other header.
        addHeaderView(view);
    }

    public void removeEmptyView(View view) {
        removeHeaderView(view);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public boolean isEmpty() {
        // A null list also counts as empty.
        return items == null || items.isEmpty();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        setItemClickListener(itemClickListener);
    }

    public static class ExtraViewHolder extends RecyclerView.ViewHolder {
        public ExtraViewHolder(View itemView) {
            super(itemView);
        }
    }
}

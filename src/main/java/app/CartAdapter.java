/*
 * Turns a list of products into one row per cart line. setItems fills the inherited items with
 * each ShopCartSelectedItem and lineProducts with that line's ProductItem at the same index, so
 * onBindViewHolder reads both by position. Rows are inflated from shop_cart_item and held in
 * CartViewHolder. Its three buttons share one click handler, which maps the adapter position back
 * to an index in items.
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
import com.braroza.cinema.vn.entity.ProductItem;
import com.braroza.cinema.vn.entity.ProductSubCatItem;
import com.braroza.cinema.vn.entity.ShopCartSelectedItem;

import java.util.ArrayList;

/**
 * The cart's rows: one per cart line of each product, with its product's name and picture, the
 * chosen sub-items, the line amount and the minus/plus/delete buttons. A click hands the line to
 * the listener with the button's view. The empty view is shown as a header while the cart is
 * empty.
 */
public class CartAdapter extends HeaderListAdapter {

    // The product of each line in items, by index.
    public ArrayList<ProductItem> lineProducts = new ArrayList<>();

    /**
     * The line list starts empty and is filled later by setItems.
     */
    public CartAdapter(Context context) {
        super(context, new ArrayList<ShopCartSelectedItem>());
    }

    /**
     * Clears both lists and refills them together, so items and lineProducts always keep the same
     * length and order. A product with a null line list adds no rows. For example, product A with
     * two lines and B with one give items [A1, A2, B1] and lineProducts [A, A, B].
     */
    public void setItems(ArrayList<ProductItem> products) {
        items.clear();
        lineProducts.clear();
        for (ProductItem product : products) {
            if (product.getShopCartSelectedItems() == null) continue;
            for (ShopCartSelectedItem line : product.getShopCartSelectedItems()) {
                items.add(line);
                lineProducts.add(product);
            }
        }
    }

    public void showEmptyView(View view) {
        addEmptyView(view);
    }

    public void hideEmptyView(View view) {
        removeEmptyView(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_cart_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CartViewHolder vh = (CartViewHolder) holder;
        // This position indexes items directly, with no header offset. The cast holds because
        // setItems only adds ShopCartSelectedItem.
        ShopCartSelectedItem line = (ShopCartSelectedItem) items.get(position);
        ProductItem product = lineProducts.get(position);
        ImageLoader.load(context, vh.icon, product.getIcon(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
        vh.name.setText(product.getName());
        // Writes one entry per chosen sub-item as "• name x count", joined by newlines. With no
        // sub-items the text is empty and the view is hidden.
        StringBuilder description = new StringBuilder();
        if (line.getSelectedSubItems() != null) {
            for (ProductSubCatItem subItem : line.getSelectedSubItems().values()) {
                if (description.length() > 0) description.append("\n");
                description.append("• ").append(subItem.getSubItemName()).append(" x ").append(subItem.getNumSelected());
            }
        }
        vh.description.setText(description.toString());
        vh.description.setVisibility(description.length() > 0 ? View.VISIBLE : View.GONE);
        // The product price plus the line's total price, times the line quantity. For example,
        // 50000 plus 10000 at quantity 2 shows 120000.
        vh.price.setText(AppUtils.formatPrice((product.getPrice() + line.getTotalPrice()) * line.getSelectedQuantity(), true));
        vh.quantity.setText(String.valueOf(line.getSelectedQuantity()));
        // The minus button works while more than one unit is in the line; delete removes it.
        vh.minus.setEnabled(line.getSelectedQuantity() > 1);
    }

    public class CartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon, minus, plus, delete;
        public TextView name, description, price, quantity;

        public CartViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            description = itemView.findViewById(R.id.description);
            price = itemView.findViewById(R.id.price);
            quantity = itemView.findViewById(R.id.quantity);
            minus = itemView.findViewById(R.id.minus);
            plus = itemView.findViewById(R.id.plus);
            delete = itemView.findViewById(R.id.delete);
            minus.setOnClickListener(this);
            plus.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position counts header rows, such as the empty view, so they are
            // subtracted first. The bounds check drops clicks from a holder that is unbound or
            // past the end of items.
            int position = getBindingAdapterPosition() - getHeaderCount();
            if (itemClickListener == null || position < 0 || position >= items.size()) return;
            itemClickListener.onItemClick(position, items.get(position), v);
        }
    }
}

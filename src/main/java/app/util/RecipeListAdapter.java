/*
 * Lists a product's recipes as a flat sequence in which each recipe header is followed by its
 * sub-items, and lets the user pick quantities that feed a running total. Sub-items with a max
 * quantity of at most 1 render as checkboxes; the others render as plus/minus rows. The quantities
 * map holds, per recipe id, the count that can still be added. Both click handlers read and update
 * that map, then notify the listener and rebind every row. computeTotal and getSelectedItems read
 * the resulting selection from items.
 */
package app.util;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.ProductItem;
import com.braroza.cinema.vn.entity.ProductRecipes;
import com.braroza.cinema.vn.entity.ProductSubCatItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class RecipeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate nothing itself but to build the header's optional or mandatory label.
     */
    public Context context;
    /**
     * A mixed list of ProductRecipes headers and ProductSubCatItem entries; an index in this list
     * is the adapter position.
     */
    public ArrayList<Object> items = new ArrayList<>();
    /**
     * Starts at the max quantity for optional recipes. Mandatory recipes start at -1 when the max
     * is at most 1, which blocks unchecking, and at 0 otherwise. computeTotal treats a positive
     * mandatory value as incomplete.
     */
    public HashMap<String, Integer> quantities = new HashMap<>();// remaining selectable quantity per recipe id
    /**
     * Notified after every sub-item click; while it is null, clicks change nothing.
     */
    public ItemClickListener listener;

    public RecipeListAdapter(Context context, ProductItem productItem) {
        this.context = context;
        if (!productItem.getRecipes().isEmpty()) {
            for (int i = 0; i < productItem.getRecipes().size(); i++) {
                ProductRecipes recipe = new ProductRecipes(productItem.getRecipes().get(i));
                items.add(recipe);
                for (int j = 0; j < recipe.getSubCatItems().size(); j++) {
                    ProductSubCatItem item = new ProductSubCatItem(recipe.getSubCatItems().get(j));
                    // Default sub-items of a mandatory recipe start selected at the full max
                    // quantity. Example: a max of 3 sets numSelected to 3.
                    if (item.isDefault() && !recipe.isOption()) {
                        item.setNumSelected(recipe.getMaxQuantity());
                    }
                    // checkOnly drives view type 2, the checkbox row.
                    item.setCheckOnly(recipe.getMaxQuantity() <= 1);
                    items.add(item);
                }
                // Sets the initial remaining count. Example: optional with max 2 starts at 2;
                // mandatory with max 1 starts at -1; mandatory with max 3 starts at 0, so plus
                // stays disabled until minus frees a unit.
                if (recipe.isOption()) {
                    quantities.put(recipe.getId(), recipe.getMaxQuantity());
                } else {
                    quantities.put(recipe.getId(), recipe.getMaxQuantity() <= 1 ? -1 : 0);
                }
            }
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the sum of price times numSelected over selected sub-items, together with whether
     * every mandatory recipe is complete, meaning its remaining count is not positive. Example:
     * one item at 10000 × 2 and one at 5000 × 1 give 25000; a mandatory recipe left at 1 makes the
     * flag false.
     */
    public Pair<Long, Boolean> computeTotal() {
        long total = 0;
        boolean validQuantities = true;
        for (int i = 0; i < items.size(); i++) {
            if ((items.get(i) instanceof ProductSubCatItem) && ((ProductSubCatItem) items.get(i)).getNumSelected() > 0) {
                total += ((ProductSubCatItem) items.get(i)).getPrice() * ((ProductSubCatItem) items.get(i)).getNumSelected();
            }
            // Once the flag turns false it stays false; the loop continues only to finish the sum.
            if (validQuantities && (items.get(i) instanceof ProductRecipes) && !((ProductRecipes) items.get(i)).isOption()
                    && quantities.get(((ProductRecipes) items.get(i)).getId()) > 0
            ) {
                validQuantities = false;
            }
        }

        return new Pair<>(total, validQuantities);
    }

    /**
     * Collects selected sub-items keyed by composite key, in list order, each wrapped in a new
     * ProductSubCatItem. A repeated key keeps its first slot but holds the later item.
     */
    public LinkedHashMap<String, ProductSubCatItem> getSelectedItems() {
        LinkedHashMap<String, ProductSubCatItem> selectedItems = new LinkedHashMap<>();
        for (int i = 0; i < items.size(); i++) {
            if ((items.get(i) instanceof ProductSubCatItem) && ((ProductSubCatItem) items.get(i)).getNumSelected() > 0) {
                selectedItems.put(((ProductSubCatItem) items.get(i)).getCompositeKey(), new ProductSubCatItem(((ProductSubCatItem) items.get(i))));
            }
        }
        return selectedItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for headers, 2 for checkbox sub-items and 1 for quantity sub-items.
        if (items.get(position) instanceof ProductRecipes) {
            return 0;
        } else {
            if (((ProductSubCatItem) items.get(position)).isCheckOnly()) {
                return 2;
            }
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecipeHeaderViewHolder) {
            // The label is chosen by isOption and formatted with the recipe's max quantity.
            ProductRecipes product = (ProductRecipes) items.get(position);
            ((RecipeHeaderViewHolder) holder).title.setText(product.getName() + " " + (product.isOption() ? context.getString(R.string.optional, product.getMaxQuantity()) : context.getString(R.string.mandatory, product.getMaxQuantity())));

        } else if (holder instanceof QuantityViewHolder) {
            ProductSubCatItem product = (ProductSubCatItem) items.get(position);
            QuantityViewHolder quantityViewHolder = (QuantityViewHolder) holder;
            quantityViewHolder.name.setText(product.getSubItemName());
            quantityViewHolder.price.setText(AppUtils.formatPrice(product.getPrice(), true));
            quantityViewHolder.quantity.setText(String.valueOf(product.getNumSelected()));
            // Plus is enabled only while the parent recipe still has units left; minus is enabled
            // only while this item has some selected.
            int remain = quantities.get(product.getParentId());
            quantityViewHolder.minusButton.setEnabled(product.getNumSelected() > 0);
            quantityViewHolder.plusButton.setEnabled(remain > 0);
        } else if (holder instanceof CheckboxViewHolder) {
            ProductSubCatItem product = (ProductSubCatItem) items.get(position);
            CheckboxViewHolder checkboxViewHolder = (CheckboxViewHolder) holder;
            checkboxViewHolder.name.setText(product.getSubItemName());
            checkboxViewHolder.price.setText(AppUtils.formatPrice(product.getPrice(), true));
            // The checked state comes from numSelected rather than from the CheckBox, so a rebind
            // always shows the model.
            checkboxViewHolder.checkbox.setChecked(product.getNumSelected() > 0);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is the header and type 1 the quantity row; any other type gets the checkbox row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_header_row, parent, false);
            return new RecipeHeaderViewHolder(view);
        } else if (viewType == 1) { // quantity
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_sub_cat_row_item, parent, false);
            return new QuantityViewHolder(view);
        } else { // check
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_sub_cat_row_check_item, parent, false);
            return new CheckboxViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class QuantityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name, price, quantity;
        public ImageView plusButton, minusButton;

        public QuantityViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            quantity = itemView.findViewById(R.id.quantity);
            plusButton = itemView.findViewById(R.id.plus);
            minusButton = itemView.findViewById(R.id.minus);
            plusButton.setOnClickListener(this);
            minusButton.setOnClickListener(this);
        }

        /**
         * Minus returns one unit to the recipe and plus takes one; a press that cannot apply
         * changes nothing but still notifies. Example: optional with max 2 and remaining 2: plus
         * gives the item 1 with remaining 1; plus again gives 2 with remaining 0; a third plus is
         * ignored.
         */
        @Override
        public void onClick(View v) {
            if (listener == null || getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            ProductSubCatItem product = (ProductSubCatItem) items.get(getBindingAdapterPosition());
            int remain = quantities.get(product.getParentId());

            int id = v.getId();
            if (id == R.id.minus) {
                if (product.getNumSelected() > 0) {
                    product.setNumSelected(product.getNumSelected() - 1);
                    quantities.put(product.getParentId(), remain + 1);
                }
            } else if (id == R.id.plus) {
                if (remain > 0) {
                    product.setNumSelected(product.getNumSelected() + 1);
                    quantities.put(product.getParentId(), remain - 1);
                }
            }
            listener.onItemClick(getBindingAdapterPosition(), items.get(getBindingAdapterPosition()), v);
            // Rebinds all rows because sibling items share the recipe's remaining count, which
            // enables or disables their plus buttons.
            notifyDataSetChanged();
        }
    }

    public class CheckboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name, price;
        public CheckBox checkbox;

        public CheckboxViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            checkbox = itemView.findViewById(R.id.checkbox);
            itemView.setOnClickListener(this);
        }

        /**
         * Checking an item selects it alone within its recipe and clears its siblings, like a
         * radio group. Unchecking is allowed only when the remaining count is not negative.
         */
        @Override
        public void onClick(View v) {
            if (listener == null || getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            ProductSubCatItem product = (ProductSubCatItem) items.get(getBindingAdapterPosition());
            if (product.getNumSelected() < 1) {//not selected
                // Sets 1 on the tapped item and 0 on every sibling with the same parent id.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof ProductSubCatItem
                            && ((ProductSubCatItem) items.get(i)).getParentId().equals(product.getParentId())
                    ) {
                        ((ProductSubCatItem) items.get(i)).setNumSelected(((ProductSubCatItem) items.get(i)).getSubItemId().equals(product.getSubItemId()) ? 1 : 0);
                    }
                }
                // Only a positive count is consumed. Switching between siblings of an optional
                // max-1 recipe therefore keeps it at 0 instead of going negative, and a mandatory
                // -1 stays at -1.
                if (quantities.get(product.getParentId()) > 0) {
                    quantities.put(product.getParentId(), quantities.get(product.getParentId()) - 1);
                }
            } else {
                // A mandatory single-choice recipe sits at -1, so its selection can be switched
                // but never cleared. Example: an optional max-1 recipe at 0 goes back to 1 when
                // unchecked.
                if (quantities.get(product.getParentId()) >= 0) {
                    product.setNumSelected(0);
                    quantities.put(product.getParentId(), quantities.get(product.getParentId()) + 1);
                }
            }
            listener.onItemClick(getBindingAdapterPosition(), items.get(getBindingAdapterPosition()), v);
            // Rebinds everything so the cleared siblings lose their check marks.
            notifyDataSetChanged();
        }
    }

    /**
     * Header row that holds only the recipe title.
     */
    public static class RecipeHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public RecipeHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.name);
        }
    }
}

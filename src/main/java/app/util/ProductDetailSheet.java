/*
 * Bottom sheet that shows one product, lets the user pick sub-items and a quantity, and puts the
 * result in a shared cart. The product arrives through the fragment arguments and is read in
 * onCreate. onCreateView then wires the views and builds the sub-item adapter from that product.
 * onActivityCreated sizes the sheet and fills the views. Each plus, minus or sub-item click
 * recomputes the shown amount and the enabled state of both buttons from the adapter's
 * computeTotal. Payment adds at once. Add to cart first runs an animation and adds in its end
 * callback.
 */
package app.util;

import android.animation.Animator;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.ProductItem;
import com.braroza.cinema.vn.entity.ProductSubCatItem;
import com.braroza.cinema.vn.entity.ShopCartSelectedItem;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class ProductDetailSheet extends BottomSheetDialogFragment implements View.OnClickListener, ItemClickListener {
    /**
     * Minus never lowers this below 1. onDestroyView resets it to 1 so a reused instance starts
     * fresh.
     */
    public int quantity = 1;
    public ProductItem productItem;
    public TextView quantityView, productNameView, shortDescriptionView, amountView;
    public ImageView productImageView;
    public RecyclerView subCatRecycler;
    public RecipeListAdapter subCatAdapter;
    public UserAccountViewModel cartViewModel;
    public Button addToCartButton, paymentButton;

    /**
     * The product is stored in the arguments bundle so it survives fragment re-creation, rather
     * than being set as a field directly.
     */
    public static ProductDetailSheet newInstance(ProductItem item) {
        Bundle arguments = new Bundle();
        ProductDetailSheet bottomSheet = new ProductDetailSheet();
        // This key must match the one read back in onCreate, or productItem stays null.
        arguments.putSerializable("ext_product_param", item);
        bottomSheet.setArguments(arguments);
        return bottomSheet;
    }

    /**
     * Runs after onCreate, so productItem is already set when the adapter is built from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.product_detail_bts, container, false);
        productNameView = rootView.findViewById(R.id.product_name);
        productImageView = rootView.findViewById(R.id.product_image);
        shortDescriptionView = rootView.findViewById(R.id.short_description);
        subCatRecycler = rootView.findViewById(R.id.sub_cat_rcv);
        amountView = rootView.findViewById(R.id.amount);
        quantityView = rootView.findViewById(R.id.quantity);
        rootView.findViewById(R.id.close).setOnClickListener(this);
        rootView.findViewById(R.id.plus).setOnClickListener(this);
        rootView.findViewById(R.id.minus).setOnClickListener(this);
        addToCartButton = rootView.findViewById(R.id.add_to_cart);
        paymentButton = rootView.findViewById(R.id.payment);
        addToCartButton.setOnClickListener(this);
        paymentButton.setOnClickListener(this);

        TextView totalLabel = rootView.findViewById(R.id.total_lbl);
        totalLabel.setText(getString(R.string.total) + ":");
        subCatRecycler.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));
        subCatRecycler.setHasFixedSize(true);
        subCatAdapter = new RecipeListAdapter(requireActivity(), productItem);
        subCatAdapter.setListener(this);
        // Scoped to the activity, so the cart and the selected action are shared with the host
        // activity and outlive this sheet.
        cartViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        return rootView;
    }

    /**
     * Dropping the listener and the adapter lets a pending animation callback detect that the
     * views are gone.
     */
    @Override
    public void onDestroyView() {
        if (subCatAdapter != null) subCatAdapter.setListener(null);
        subCatAdapter = null;
        quantity = 1;
        super.onDestroyView();
    }

    /**
     * Example: price 50000, sub-item total 10000 and quantity 2 show (50000 + 10000) * 2 = 120000.
     * The second value of the pair enables or disables both buttons.
     */
    @Override
    public void onItemClick(int action, Object data, View view) {
        if (data instanceof ProductSubCatItem) {
            Pair<Long, Boolean> total = subCatAdapter.computeTotal();
            amountView.setText(AppUtils.formatPrice((productItem.getPrice() + total.first) * quantity, true));
            paymentButton.setEnabled(total.second);
            addToCartButton.setEnabled(total.second);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike add to cart, this adds at once with no animation, marks the payment action,
            // and closes the sheet.
            case R.id.payment:
                cartViewModel.addToCart(buildCartProduct());
                cartViewModel.selectAction(R.id.payment);
                dismiss();
                break;
            case R.id.add_to_cart:
                // The cart is updated only when the animation ends; see animateAddToCart. A tap while
                // it runs adds nothing more.
                if (quantity > 0 && !animating) animateAddToCart(productImageView, false);
                break;
            case R.id.close:
                dismiss();
                break;
            // Recomputes with the same formula as onItemClick, so the amount always includes the
            // selected sub-items.
            case R.id.plus:
                quantity++;
                quantityView.setText("" + quantity);
                Pair<Long, Boolean> total1 = subCatAdapter.computeTotal();
                amountView.setText(AppUtils.formatPrice((productItem.getPrice() + total1.first) * quantity, true));
                paymentButton.setEnabled(total1.second);
                addToCartButton.setEnabled(total1.second);
                break;
            // Does nothing at quantity 1, which keeps the quantity at 1 or more.
            case R.id.minus:
                if (quantity > 1) {
                    quantity--;
                    quantityView.setText("" + quantity);
                    Pair<Long, Boolean> total2 = subCatAdapter.computeTotal();
                    amountView.setText(AppUtils.formatPrice((productItem.getPrice() + total2.first) * quantity, true));
                    paymentButton.setEnabled(total2.second);
                    addToCartButton.setEnabled(total2.second);
                }
                break;
        }
    }

    /**
     * Set true by the animation's start callback and false by its end callback. The add-to-cart
     * tap checks it so one animation runs at a time.
     */
    public boolean animating;

    /**
     * Moves the product image toward R.id.image_badger over 300 ms. The cart entry is added only
     * in onAnimationEnd, while the sheet is still open, and onAnimationCancel does nothing.
     */
    public final void animateAddToCart(ImageView source, boolean gotoPayment) {
        // The target view is looked up in the host activity, not in this sheet, so the animation
        // flies out of the sheet.
        ImageView target = requireActivity().findViewById(R.id.image_badger);
        new CartAnimator()
                .from(getActivity())
                .load(source)
                .duration(300)
                .into(target)
                .listener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        // The sheet was closed during the animation: its selection is gone.
                        if (subCatAdapter == null) return;
                        cartViewModel.addToCart(buildCartProduct());
                        if (gotoPayment) {
                            cartViewModel.selectAction(R.id.payment);
                        }
                        dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // -2 is WRAP_CONTENT, used when there are no recipes. Otherwise the height is
            // two-thirds of the screen; for example, a screenHeight of 1800 gives 1200. Any
            // exception, such as a missing sheet view, leaves the default height.
            View bottomSheet = requireDialog().findViewById(R.id.design_bottom_sheet);
            if (productItem.getRecipes().isEmpty()) {
                bottomSheet.getLayoutParams().height = -2;
            } else {
                bottomSheet.getLayoutParams().height = AppConfig.screenHeight * 2 / 3;
            }
        } catch (Exception ignored) {
        }
        // Runs after the sizing attempt even if that attempt failed.
        bindProductViews();
    }

    /**
     * Sets the selection on the object returned by shallowCopy instead of on productItem, with a
     * single-entry list built from the current choices.
     */
    public final ProductItem buildCartProduct() {
        ProductItem item = productItem.shallowCopy();
        ArrayList<ShopCartSelectedItem> list = new ArrayList<>();
        list.add(buildSelectedItem());
        item.setShopCartSelectedItems(list);
        return item;
    }

    /**
     * Reads the adapter's selection and the current quantity at call time, so it must run while
     * subCatAdapter is still non-null.
     */
    public final ShopCartSelectedItem buildSelectedItem() {
        ShopCartSelectedItem selectedItem = new ShopCartSelectedItem();
        selectedItem.setProductId(productItem.getProductId());
        selectedItem.setProductName(productItem.getName());
        selectedItem.setPrice(productItem.getPrice());
        selectedItem.setSelectedSubItems(subCatAdapter.getSelectedItems());
        selectedItem.setSelectedQuantity(quantity);
        return selectedItem;
    }

    /**
     * The first amount is price times quantity only, with no sub-item total; for example, price
     * 45000 at quantity 1 shows 45000. The null check skips attaching the adapter if the views
     * were not created.
     */
    public final void bindProductViews() {
        ImageLoader.load(getActivity(), productImageView, productItem.getIcon(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
        productNameView.setText(productItem.getName());
        shortDescriptionView.setText(productItem.getShortDescription());
        long total = productItem.getPrice() * quantity;
        quantityView.setText("" + quantity);
        amountView.setText(AppUtils.formatPrice(total, true));
        if (subCatRecycler != null && subCatAdapter != null) {
            subCatRecycler.setAdapter(subCatAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments productItem stays null, and the later views would have no product to
        // read from.
        if (arguments != null) productItem = (ProductItem) arguments.get("ext_product_param");
    }
}

/*
 * Shows one product's images, name, descriptions and prices for the cinema and date chosen
 * elsewhere, and opens a purchase sheet on demand. The activity-scoped account view model supplies
 * the cart for the badge, the chosen cinema and date that trigger a load, and the selected action.
 * The fragment-scoped product view model runs the load and reports states to handleProductState,
 * which calls showProduct. Product, scroll position and selection key are fields, so they outlast
 * the view and let it be redrawn without a request.
 */
package com.braroza.cinema.vn.ui.ProductDetail;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.ImageLoader;
import app.util.ItemClickListener;
import app.util.ProductArgs;
import app.util.ProductDetailSheet;
import app.util.AppDirections;
import app.util.ProductViewModel;
import app.util.Resource;
import app.util.UserAccountViewModel;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.ProductItem;

import java.util.ArrayList;
import java.util.HashMap;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class ProductDetail extends BaseFragment {
    public ProductViewModel productViewModel;
    public RecyclerView imageList;
    public ScrollingPagerIndicator pagerIndicator;
    public ViewGroup imageContainer;
    public TextView productName, detailText, shortDescription, price, originalPrice, discountPercent;
    public ScrollView scrollView;
    public ProductItem product;
    /**
     * Index of the first visible image, saved in onDestroyView. It is -1 when no image was
     * visible, and showProduct skips that value.
     */
    public int scrollPosition;
    public String productId;
    public ProductDetailSheet detailSheet;
    /**
     * Cinema id and date joined by a dot for the last request, compared to avoid reloading the
     * same selection.
     */
    public String lastSelectionKey;

    /**
     * Loads only when both values are present and either no product is shown or the key changed;
     * for cinema id 7 the key is 7, a dot and the date, compared ignoring case. A null product
     * forces a load even for the same key. The current account value is passed with the ids, and a
     * missing cinema or date hides the content.
     */
    private void loadProductForSelection(HashMap data) {
        CinemaItem cinemaItem = (CinemaItem) data.get("current_cinema");
        String date = (String) data.get("current_date");
        if (cinemaItem != null && date != null) {
            if (product == null || !(cinemaItem.getCinemaId() + "." + date).equalsIgnoreCase(lastSelectionKey)) {
                lastSelectionKey = cinemaItem.getCinemaId() + "." + date;
                productViewModel.loadProduct(cinemaItem.getCinemaId(), date, productId,
                        accountViewModel.getAccount().getValue());
            }
        } else {
            showProduct(null);
        }
    }

    /**
     * Only the payment action is handled, opening the cart; other action ids are ignored here.
     */
    private void onActionSelected(Integer action) {
        if (action == R.id.payment) {
            navigate(AppDirections.shopCart());
        }
    }


    /**
     * The dialog is hidden first, so only LOADING leaves it showing. A success is used only when
     * tagged with API key 61, and other keys change nothing. An error shows the message and hides
     * the content through showProduct(null).
     */
    private void handleProductState(Resource state) {
        hideLoading();
        switch (state.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case SUCCESS:
                if (state.getApiKey() == 61) {
                    showProduct((ProductItem) state.getData());
                }
                break;
            case ERROR:
                AppUtils.showLongToast(state.getErrorCode().getMessage());
                showProduct(null);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.product_detail, container, false);
        scrollView = root.findViewById(R.id.sv);
        imageContainer = root.findViewById(R.id.fra_product_images);
        imageList = root.findViewById(R.id.rcv_product_image);
        productName = root.findViewById(R.id.product_name);
        detailText = root.findViewById(R.id.product_detail);
        shortDescription = root.findViewById(R.id.product_short_desc);
        price = root.findViewById(R.id.price);
        discountPercent = root.findViewById(R.id.discount_percent);
        originalPrice = root.findViewById(R.id.original_price);
        // Adds the strike-through flag on top of the existing paint flags, so the pre-discount
        // price appears crossed out.
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        root.findViewById(R.id.paynow).setOnClickListener(this);

        SnapHelper snapHelper = new PagerSnapHelper();
        imageList.setHasFixedSize(true);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageList.getLayoutParams();
        // Makes the image list square and inset by the padding on each side: a 1080 px screen with
        // 20 px padding gives 1040 by 1040 px.
        lp.width = lp.height = AppConfig.screenWidth - getResources().getDimensionPixelOffset(R.dimen.dimen_10_20) * 2;
        snapHelper.attachToRecyclerView(imageList);
        pagerIndicator = root.findViewById(R.id.rcv_banner_indicator);
        return root;
    }

    @Override
    public void onDestroyView() {
        if (imageList.getLayoutManager() != null) {
            // Saved before the view goes away, so the next showProduct can return to the same
            // image.
            scrollPosition = ((LinearLayoutManager) imageList.getLayoutManager()).findFirstVisibleItemPosition();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        accountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        // The last cinema and date selection is delivered again to each new view.
        // loadProductForSelection then skips the load while the key still matches a shown product.
        accountViewModel.getCart().observe(getViewLifecycleOwner(), this::updateCartCount);
        accountViewModel.getSelectedCinemaAndDate().observe(getViewLifecycleOwner(), this::loadProductForSelection);
        accountViewModel.getActionSelected().observe(getViewLifecycleOwner(), this::onActionSelected);

        productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        productViewModel.getProductState().observe(getViewLifecycleOwner(), this::handleProductState);

        // Redraws a product kept from before the view was destroyed, or hides the content when
        // there is none yet.
        showProduct(product);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        titleView.setText(getString(R.string.product_information));
        topBarRightButton.setVisibility(View.GONE);
        if (topBarLayout != null) topBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();

        if (viewId == R.id.btn_right_menu) {
            openDrawer(Gravity.END);
        } else if (viewId == R.id.paynow) {
            if (product != null) {
                if (detailSheet == null || !detailSheet.isAdded()) {
                    // The sheet is created when not already added and given a deep copy of the
                    // current product, so edits in the sheet do not change the shown product.
                    detailSheet = ProductDetailSheet.newInstance(product.deepCopy());
                }
                // Opens the sheet only if it is not already added and the state is not saved yet.
                if (!isStateSaved() && !detailSheet.isAdded()) {
                    detailSheet.show(getChildFragmentManager(), "ProductDetailBts");
                }
            }
        } else if (viewId == R.id.top_bar_constraint) {
            // The top bar opens the cart only while the purchase sheet is not on screen.
            if (detailSheet == null || !detailSheet.isVisible()) {
                navigate(AppDirections.shopCart());
            }
        } else {
            super.onClick(view);
        }
    }

    /**
     * A new banner adapter with aspect ratio 1 and no spacing makes each image a square as wide as
     * the screen minus both paddings. The indicator is re-attached to follow that adapter, and the
     * saved index is restored only if it is below the new count. A discount above zero shows the
     * struck original price and a label, so 20 becomes -20%. The image area is hidden when the
     * image list is empty.
     */
    public final void showProduct(ProductItem product) {
        this.product = product;
        if (product == null) {
            scrollView.setVisibility(View.INVISIBLE);
        } else {
            BannerAdapter bannerAdapter = new BannerAdapter(getActivity(), product.getImages(), 1f,
                    0, getResources().getDimensionPixelOffset(R.dimen.dimen_10_20));
            imageList.setAdapter(bannerAdapter);
            pagerIndicator.detachFromPager();
            pagerIndicator.attachToRecyclerView(imageList);
            if (imageList.getLayoutManager() != null && scrollPosition != -1 && scrollPosition < bannerAdapter.getItemCount()) {
                imageList.getLayoutManager().scrollToPosition(scrollPosition);
            }

            productName.setText(product.getName());
            shortDescription.setText(Html.fromHtml(product.getShortDescription()));
            detailText.setText(product.getDescription());
            price.setText(AppUtils.formatPrice(product.getPrice(), true));
            if (product.getPercentageDiscount() > 0) {
                originalPrice.setVisibility(View.VISIBLE);
                discountPercent.setVisibility(View.VISIBLE);

                originalPrice.setText(AppUtils.formatPrice(product.getOriginalPrice(), true));
                discountPercent.setText("-" + product.getPercentageDiscount() + "%");
            } else {
                originalPrice.setVisibility(View.GONE);
                discountPercent.setVisibility(View.GONE);
            }

            if (!product.getImages().isEmpty()) {
                imageContainer.setVisibility(View.VISIBLE);
            } else {
                imageContainer.setVisibility(View.GONE);
            }
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sums the quantities of every cart entry for the badge, so entries of 2 and 3 show 5. A null
     * or empty cart hides the badge.
     */
    public final void updateCartCount(HashMap<String, ProductItem> stringProductItemHashMap) {
        if (stringProductItemHashMap != null && stringProductItemHashMap.size() > 0) {
            int totalQuantity = 0;
            for (ProductItem i : stringProductItemHashMap.values()) {
                totalQuantity = totalQuantity + i.getTotalQuantity();
            }
            badgeCount.setText(String.valueOf(totalQuantity));
            badgeCount.setVisibility(View.VISIBLE);
        } else {
            badgeCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, productId stays null and is passed to the load as it is.
        if (getArguments() != null) {
            ProductArgs productArgs = ProductArgs.from(getArguments());
            this.productId = productArgs.getProductId();
        }
    }

    /**
     * Pages image strings horizontally. Each item's size is fixed from the screen width when its
     * view holder is created.
     */
    public static class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Context context;
        public ArrayList<?> images;
        public boolean looping;
        public float aspectRatio;
        public float spacingFactor;
        public ItemClickListener listener;
        public int horizontalPadding;

        public BannerAdapter(Context context, ArrayList<?> images, float aspectRatio,
                             float spacingFactor, int horizontalPadding) {
            this.context = context;
            this.images = images;
            this.aspectRatio = aspectRatio;
            this.spacingFactor = spacingFactor;
            this.horizontalPadding = horizontalPadding;
        }

        @Override
        public RecyclerView.ViewHolder
        onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_footer_banner_item, parent, false);
            ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
            // The width is (screenWidth − 2·padding) / (1 + 2·spacingFactor): 1080, 20 and 0.1
            // give 1040 / 1.2, or 866 px after truncation. The height is width / aspectRatio, so a
            // ratio of 1 gives a square.
            lp.width = (int) ((AppConfig.screenWidth - 2 * horizontalPadding) / (1 + 2 * spacingFactor));
            lp.height = (int) (lp.width / aspectRatio);
            return new BannerViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // No images give 0 items, and one image gives 1 even when looping. With two or more
            // images, looping reports Integer.MAX_VALUE virtual positions; otherwise the real
            // count is returned.
            if (images == null || images.size() == 0) return 0;
            else if (images.size() == 1) return 1;
            else if (looping) return Integer.MAX_VALUE;
            return images.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BannerAdapter.BannerViewHolder vh = (BannerViewHolder) holder;
            // The modulo maps virtual positions back onto the list, so position 7 with 3 images
            // reads index 1. Each element is cast to String for the loader.
            int index = position % images.size();
            Object image = images.get(index);
            ImageLoader.load(context, vh.image, (String) image, 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
        }

        public class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public CardView cardView;
            public ImageView image, playIcon;

            public BannerViewHolder(View v) {
                super(v);
                cardView = v.findViewById(R.id.cv_image);
                image = v.findViewById(R.id.image);
                playIcon = v.findViewById(R.id.ic_play);
                cardView.setRadius(0f);
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // -1 is the no-position value, seen while the holder has no adapter position, and
                // such clicks are dropped. The listener gets the wrapped index and its image.
                if (listener != null && getBindingAdapterPosition() != -1) {
                    int index = getBindingAdapterPosition();
                    index = index % images.size();
                    listener.onItemClick(index, images.get(index), v);
                }
            }
        }
    }
}

/*
 * Displays a ProductCategory as an optional banner row followed by product cells. When the
 * category has a non-empty banner list, position 0 is the banner row and every product sits one
 * position later. Item type, item count, binding and clicks all apply this same one-step shift.
 * The banner row hosts a horizontal nested list that gets a new TopBannerAdapter on each bind. Its
 * scroll state is kept in layoutState: saved when scrolling goes idle and on recycle, restored on
 * bind. SpacingItemDecoration spaces the product cells in a GridLayoutManager.
 */
package app.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.ProductCategory;
import com.braroza.cinema.vn.entity.ProductItem;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for image loading, banner adapters, layout managers and dimension lookups.
     */
    public Context context;
    /**
     * Supplies both the banner and product lists; while it is null, getItemCount reports zero, so
     * nothing is bound from it.
     */
    public ProductCategory category;
    /**
     * Created once per adapter and handed to every banner list, so nested banner views can be
     * reused between banner rows.
     */
    public final RecyclerView.RecycledViewPool viewPool;
    /**
     * A single saved banner scroll state shared by all banner rows; it is null until the first
     * save, and the last save wins.
     */
    public Parcelable layoutState;
    /**
     * Receives product and banner clicks; while it is null, the view holders ignore clicks.
     */
    public ItemClickListener itemListener;

    public ProductListAdapter(Context context) {
        this.context = context;
        viewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 with a non-empty banner list is type 1 (banner); every other position is
        // type 0. Example: with two banners, position 0 gives 1 and position 3 gives 0; with no
        // banners, position 0 gives 0.
        if (position > 0 || (category.getBannerItems() == null || category.getBannerItems().isEmpty())) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductViewHolder) {
            // Undoes the banner shift. With banners, adapter position 1 reads product index 0;
            // without them, position 1 reads index 1.
            int pos = category.getBannerItems() != null && !category.getBannerItems().isEmpty() ? position - 1 : position;
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            ProductItem productItem = category.getProductItems().get(pos);
            ImageLoader.load(this.context, productViewHolder.image, productItem.getIcon(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
            productViewHolder.priceView.setText(AppUtils.formatPrice(productItem.getPrice(), true));
            // Both branches set visibility because holders are reused; without the GONE branch, a
            // full-price item could show a previous item's old price and discount. Example: a
            // discount of 20 shows the struck-through original price and the label -20%.
            if (productItem.getPercentageDiscount() > 0) {
                productViewHolder.originalPriceView.setVisibility(View.VISIBLE);
                productViewHolder.discountView.setVisibility(View.VISIBLE);
                productViewHolder.originalPriceView.setText(AppUtils.formatPrice(productItem.getOriginalPrice(), true));
                productViewHolder.discountView.setText("-" + productItem.getPercentageDiscount() + "%");
            } else {
                productViewHolder.originalPriceView.setVisibility(View.GONE);
                productViewHolder.discountView.setVisibility(View.GONE);
            }
            productViewHolder.titleView.setText(productItem.getName());
        } else if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // A new banner adapter is built on every bind, so the banner list always reflects the
            // current category. It uses the same spacing dimension as the decoration added in
            // BannerViewHolder.
            TopBannerAdapter adapter = new TopBannerAdapter(context, category.getBannerItems(), 2.1875f, 0.125f, context.getResources().getDimensionPixelOffset(R.dimen.dimen_10_20));
            adapter.setClickListener(itemListener);
            bannerViewHolder.bannerList.setAdapter(adapter);
            // Saves the banner list position whenever scrolling settles, so a later bind of a
            // banner row can restore it; onViewRecycled removes this listener.
            bannerViewHolder.bannerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() != null) {
                        layoutState = recyclerView.getLayoutManager().onSaveInstanceState();
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            // Restores the saved position. Any exception from the cast or the restore is
            // swallowed, so binding still completes, only without the restored position.
            try {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)  bannerViewHolder.bannerList.getLayoutManager();
                if (linearLayoutManager != null) {
                    linearLayoutManager.onRestoreInstanceState(layoutState);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates the banner row; any other type inflates a product cell.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_banner_item, parent, false);
            return new BannerViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item_list, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Before a banner row is reused, this drops the click listener from its adapter, records
        // its scroll state and clears its scroll listeners. Clearing them keeps the next bind from
        // stacking a second listener on the old one.
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            TopBannerAdapter adapter = (TopBannerAdapter) bannerViewHolder.bannerList.getAdapter();
            if (adapter != null) {
                adapter.setClickListener(null);
            }
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)  bannerViewHolder.bannerList.getLayoutManager();
            if (linearLayoutManager != null) {
                layoutState = linearLayoutManager.onSaveInstanceState();
            }
            bannerViewHolder.bannerList.clearOnScrollListeners();
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // Counts the products plus one banner row when banners exist. Example: 5 products and 2
        // banners give 6; no product list but some banners give 1; neither gives 0.
        if (category == null) {
            return 0;
        }
        if (category.getProductItems() != null) {
            return category.getProductItems().size() + (category.getBannerItems() != null && !category.getBannerItems().isEmpty() ? 1 : 0);
        }
        return category.getBannerItems() != null && !category.getBannerItems().isEmpty() ? 1 : 0;
    }

    public ProductCategory getCategory() {
        return category;
    }

    /**
     * Only stores the category; no change notification is sent here.
     */
    public void setCategory(ProductCategory category) {
        this.category = category;
    }

    public void setItemListener(ItemClickListener listener) {
        this.itemListener = listener;
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView priceView;
        public TextView titleView;
        public TextView originalPriceView;
        public TextView discountView;
        public CardView imageContainer;
        public ImageView image;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            imageContainer = itemView.findViewById(R.id.cv_product_image);
            image = itemView.findViewById(R.id.image);
            discountView = itemView.findViewById(R.id.discount);
            titleView = itemView.findViewById(R.id.title);
            originalPriceView = itemView.findViewById(R.id.original_price);
            // OR-ing keeps the TextView's existing paint flags while adding strike-through. This
            // is done once per holder, since every bind reuses this view.
            originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);
            priceView = itemView.findViewById(R.id.price);
            // Only the image container responds to clicks on a product cell.
            imageContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Skips clicks when there is no listener or when the holder has no adapter position,
            // such as while it is being removed.
            if (itemListener == null || getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            int pos = getBindingAdapterPosition();
            // Applies the same one-step banner shift as onBindViewHolder; the listener receives -1
            // as its position argument together with the product itself.
            if (category.getBannerItems() != null && !category.getBannerItems().isEmpty()) {
                itemListener.onItemClick(-1, category.getProductItems().get(pos - 1), view);
            } else {
                itemListener.onItemClick(-1, category.getProductItems().get(pos), view);
            }
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RecyclerView bannerList;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerList = itemView.findViewById(R.id.rcv_product_banner);
            // Scrolls horizontally, and with the PagerSnapHelper attached below, a fling settles
            // on a single banner.
            bannerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            bannerList.addItemDecoration(new TopBannerAdapter.BannerSpacingDecoration(context.getResources().getDimensionPixelOffset(R.dimen.dimen_10_20)));
            bannerList.setHasFixedSize(true);
            // Banner lists share one view pool
            bannerList.setRecycledViewPool(viewPool);
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(bannerList);
        }

        @Override
        public void onClick(View view) {
            if (itemListener == null || getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            itemListener.onItemClick(-1, category.getBannerItems().get(getBindingAdapterPosition()), view);
        }
    }

    /**
     * Spaces type-0 cells in a grid. Bottom and outer sides get the full spacing and the inner
     * side gets half, so two neighbors add up to one spacing. Top spacing goes only to the first
     * product row, found by checking whether the banner sits one or two positions earlier.
     * Example: spacing 20 gives a left-column cell left 20 and right 10, and a right-column cell
     * left 10 and right 20, both with bottom 20.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Get the position of the child view
            int position = parent.getChildAdapterPosition(view);
            // Banner rows and views with no adapter position get no offsets.
            if (position != RecyclerView.NO_POSITION && parent.getAdapter() != null && parent.getAdapter().getItemViewType(position) == 0) {
                outRect.bottom = spacing;
                outRect.left = spacing;
                outRect.right = spacing;
                // The cast requires the list to use a GridLayoutManager; an even span index is
                // treated as the left column.
                if (((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() % 2 == 0) {
                    // Even:
                    outRect.right = spacing / 2;
                    // Example: with the banner at 0 and a product at 1 in span 0, position 0 is
                    // type 1, so the cell gets top spacing. With ProductListAdapter and no
                    // banners, position 0 asks about -1, which getItemViewType answers with 0, so
                    // no top spacing is added.
                    if (parent.getAdapter().getItemViewType(position - 1) == 1) { // first row
                        outRect.top = spacing;
                    }
                } else {
                    // Odd:
                    if (parent.getAdapter().getItemViewType(position - 2) == 1) { // first row
                        // Example: with the banner at 0 and products at 1 and 2, position 2 checks
                        // 0, the banner, so both first-row cells get top spacing; position 4
                        // checks 2 and gets none.
                        outRect.top = spacing;
                    }
                    outRect.left = spacing / 2;
                }
            }
        }
    }
}

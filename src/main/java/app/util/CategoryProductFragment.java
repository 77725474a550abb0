/*
 * Shows one product category as a two-column grid inside a parent ProductList fragment. onCreate
 * reads the category id from the arguments. onCreateView builds the grid and adapter and observes
 * the fragment-scoped ProductCategoryViewModel, and onResume asks that model to load products with
 * the cinema, date and account held by the activity-scoped UserAccountViewModel. Results flow into
 * handleState, which switches between the loading, list and empty views and hands successful data
 * to showCategory. The adapter's layoutState and the grid's scroll state are copied into
 * bannerState and listState on pause, stop and save, and are reapplied when the view is rebuilt or
 * new data arrives.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.ProductCategory;
import com.braroza.cinema.vn.entity.TopBannerItem;
import com.braroza.cinema.vn.ui.ProductList.ProductList;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Registers itself as the adapter's ItemClickListener, so every click passes through onItemClick
 * before it reaches the parent fragment.
 */
public class CategoryProductFragment extends Fragment implements ItemClickListener {
    public RecyclerView recyclerView;
    public CircularProgressIndicator loadingIndicator;
    public View emptyView;
    public ProductListAdapter adapter;
    /**
     * Copy of the adapter's layoutState that outlives the view; written by onPause, onStop and
     * onSaveInstanceState and read back in onCreateView.
     */
    public Parcelable bannerState;
    /**
     * Layout manager state of the grid; reapplied in showCategory after each data change, so the
     * scroll position returns once the items exist.
     */
    public Parcelable listState;
    public UserAccountViewModel accountViewModel;
    public ProductCategoryViewModel productViewModel;
    /**
     * Set only in onCreate; it stays null when the fragment has no arguments and is empty when the
     * key is absent.
     */
    public String categoryId;

    public CategoryProductFragment() {
    }

    /**
     * The id is stored under "category_id", the key onCreate reads back.
     */
    public static CategoryProductFragment newInstance(String catId) {
        CategoryProductFragment fragment = new CategoryProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category_id", catId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_product_list, container, false);
        this.recyclerView = (RecyclerView)view.findViewById(R.id.rcv_products);
        this.loadingIndicator = (CircularProgressIndicator)view.findViewById(R.id.loading);
        this.emptyView = view.findViewById(R.id.empty_view);
        // Two columns, vertical; with the span lookup below, a type-1 item takes both columns and
        // every other item takes one, so products sit two to a row.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 2, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        // view type 1 spans the full width of the grid
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                // Reads the adapter through the accessor at layout time, so the adapter field must
                // be set before the grid first lays out; it is assigned a few lines below.
                return getAdapter(CategoryProductFragment.this).getItemViewType(position) == 1 ? 2 : 1;
            }
        });
        this.recyclerView.addItemDecoration(new ProductListAdapter.SpacingItemDecoration(this.getResources().getDimensionPixelSize(R.dimen.dimen_15_30)));
        this.adapter = new ProductListAdapter(this.requireActivity());
        this.adapter.setItemListener(this);
        // A saved bundle wins. Otherwise the banner state that onPause, onSaveInstanceState or onStop copied into the field
        // during an earlier view is reused, and so is listState.
        if (savedInstanceState != null) {
            this.adapter.layoutState = savedInstanceState.getParcelable("banner_state");
            this.listState = savedInstanceState.getParcelable("product_list_state");
        } else {
            this.adapter.layoutState = this.bannerState;
        }

        this.recyclerView.setAdapter(this.adapter);

        // accountViewModel comes from a provider over requireActivity() and productViewModel from
        // one over this fragment, so the two have different owners.
        this.accountViewModel = new ViewModelProvider(this.requireActivity()).get(UserAccountViewModel.class);
        this.productViewModel = new ViewModelProvider(this).get(ProductCategoryViewModel.class);
        // Bound to the view's lifecycle owner, so observation ends when the view is destroyed and
        // each new view adds its own observer.
        this.productViewModel.getResult().observe(this.getViewLifecycleOwner(), this::handleState);

        return view;
    }

    private void handleState(Resource<?> state) {
        // Hidden first so that only LOADING shows it.
        this.loadingIndicator.setVisibility(View.GONE);

        // ERROR leaves the indicator hidden and the empty view unchanged; SUCCESS under any other
        // api key changes nothing beyond hiding the indicator.
        switch(state.getStatus()) {
        case LOADING:
            this.loadingIndicator.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.INVISIBLE);
            this.emptyView.setVisibility(View.GONE);
            break;
        case SUCCESS:
            // Only results under api key 60 are drawn; anything else posted to the same live data
            // is ignored here.
            if (state.getApiKey() == 60) {
                this.showCategory((ProductCategory)state.getData());
            }
            break;
        case ERROR:
            this.recyclerView.setVisibility(View.INVISIBLE);
            AppUtils.showLongToast((state.getErrorCode()).getMessage());
        }

    }

    public void onPause() {
        super.onPause();
        // Skipped when no adapter exists yet, since the adapter is only created in onCreateView or
        // showCategory.
        if (this.adapter != null) {
            this.bannerState = this.adapter.layoutState;
            if (this.recyclerView.getLayoutManager() != null) {
                this.listState = this.recyclerView.getLayoutManager().onSaveInstanceState();
            }
        }

    }

    /**
     * Reloads every time this runs, using the pickup cinema and date, the category id and the
     * value held by getAccount().
     */
    public void onResume() {
        super.onResume();
        this.productViewModel.loadProducts(this.accountViewModel.getSelectedCinema().getCinemaId(), this.accountViewModel.getSelectedDate(), this.categoryId, this.accountViewModel.getAccount().getValue());
    }

    public void onSaveInstanceState(Bundle outState) {
        // bannerState is only overwritten when the adapter holds a state, so a value kept from an
        // earlier view survives a save made before the new adapter recorded one.
        if (this.adapter != null && this.adapter.layoutState != null) {
            this.bannerState = this.adapter.layoutState;
        }

        if (this.recyclerView != null && this.recyclerView.getLayoutManager() != null) {
            this.listState = this.recyclerView.getLayoutManager().onSaveInstanceState();
        }

        // Both keys match the ones onCreateView reads back; null values are stored as they are.
        outState.putParcelable("banner_state", this.bannerState);
        outState.putParcelable("product_list_state", this.listState);
        if (this.productViewModel != null) {
            // Clears the view model's data when state is saved; onResume loads again on return.
            this.productViewModel.clear();
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Same capture as onPause.
     */
    public void onStop() {
        super.onStop();
        if (this.adapter != null) {
            this.bannerState = this.adapter.layoutState;
            if (this.recyclerView.getLayoutManager() != null) {
                this.listState = this.recyclerView.getLayoutManager().onSaveInstanceState();
            }
        }

    }

    public final void showCategory(ProductCategory category) {
        // Only taken when data arrives before onCreateView set the adapter; a fresh adapter is
        // then attached with this fragment as its listener.
        if (this.adapter == null) {
            this.adapter = new ProductListAdapter(this.getActivity());
            this.adapter.setItemListener(this);
            this.recyclerView.setAdapter(this.adapter);
        }

        this.adapter.setCategory(category);
        // Full refresh first, so the list state applied next refers to the new items.
        this.adapter.notifyDataSetChanged();
        if (this.recyclerView.getLayoutManager() != null) {
            this.recyclerView.getLayoutManager().onRestoreInstanceState(this.listState);
        }

        // Example: a category that yields a count of 0 hides the grid (GONE) and shows the empty
        // view; a count of 5 does the reverse.
        if (this.adapter.getItemCount() <= 0) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Forwarding needs a parent fragment, which is cast to ProductList; any exception thrown here,
     * a failed cast included, is caught and dropped.
     */
    public void onItemClick(int position, Object item, View view) {
        try {
            if (this.getParentFragment() != null) {
                if (item instanceof TopBannerItem) {
                    // The type is compared ignoring case. For product_detail items, an id that is
                    // absent from the category's map, or mapped to anything but Boolean.TRUE,
                    // drops the click.
                    if (((TopBannerItem)item).getType().equalsIgnoreCase("product_detail")) {
                        // only open products that belong to this category
                        if (this.adapter != null && this.adapter.getCategory() != null && Boolean.TRUE == this.adapter.getCategory().getProductIdHashMap().get(((TopBannerItem)item).getId())) {
                            ((ProductList)this.getParentFragment()).onItemClick(position, item, view);
                        }
                    } else {
                        ((ProductList)this.getParentFragment()).onItemClick(position, item, view);
                    }
                } else {
                    ((ProductList)this.getParentFragment()).onItemClick(position, item, view);
                }

            }
        } catch (Exception e) {
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The default "" applies when the key is missing; without any arguments categoryId
            // stays null.
            this.categoryId = bundle.getString("category_id", "");
        }

    }

    /**
     * Static accessor used by the span lookup in onCreateView.
     */
    public static ProductListAdapter getAdapter(CategoryProductFragment fragment) {
        return fragment.adapter;
    }
}

/*
 * Shows a vertical list of the gifts in one category and opens a gift's detail screen when a row
 * is tapped. onCreate reads the category from the fragment arguments. onCreateView builds the list
 * and keeps one adapter on the fragment, so a rebuilt view reuses the rows already loaded.
 * onViewCreated subscribes to the account and gift responses and asks for gifts only while the
 * adapter is still empty. Successful results go through submitGifts into the diffing adapter,
 * which toggles the empty view once the new list is committed, and onRefresh asks the view model
 * again with its other flag.
 */
package com.braroza.cinema.vn.ui.GiftListByCategory;

import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.BaseListAdapter;
import app.util.ColorDividerDecoration;
import app.util.GiftListByCategoryArgs;
import app.util.GiftListByCategoryViewModel;
import app.util.ImageLoader;
import app.util.ItemClickListener;
import app.util.Resource;
import app.util.UserAccountViewModel;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftItem;

import java.util.ArrayList;

public class GiftListByCategory extends BaseFragment implements ItemClickListener {
    public GiftListByCategoryViewModel viewModel;
    public View emptyView;

    public GiftItemAdapter adapter;

    /**
     * Called only after the adapter has committed the list, so the empty view always matches the
     * rows on screen rather than a list still being diffed.
     */
    private void toggleEmptyView(ArrayList<GiftItem> giftHomeItems) {
        if (giftHomeItems.isEmpty())
            emptyView.setVisibility(View.VISIBLE);
        else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * hideLoading runs for every status, but the swipe indicator is stopped only on SUCCESS or
     * ERROR; any other status leaves it spinning.
     */
    private void onGiftListResult(Resource resource) {
        hideLoading();
        switch (resource.getStatus()) {
            case SUCCESS:
                // Only the response keyed 96 is applied to the list; a success under any other key
                // just stops the refresh indicator.
                switch (resource.getApiKey()) {
                    case 96:
                        submitGifts((ArrayList<GiftItem>) resource.getData());
                        break;
                }
                swipeRefreshLayout.setRefreshing(false);
                break;
            case ERROR:
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                swipeRefreshLayout.setRefreshing(false);
                break;
            default:
                break;

        }
    }

    /**
     * Read once in onCreate from the navigation arguments; its id drives every load and its title
     * fills the toolbar in onResume.
     */
    public GiftItem.GiftHomeItem giftHomeItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            giftHomeItem = GiftListByCategoryArgs.fromBundle(getArguments()).getGiftHomeItem();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.reward_list_by_category, container, false);
        RecyclerView rcv = root.findViewById(R.id.rcv);
        rcv.setHasFixedSize(true);

        ((SimpleItemAnimator) rcv.getItemAnimator()).setSupportsChangeAnimations(false);

        emptyView = root.findViewById(R.id.empty_view);
        rcv.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));
        rcv.addItemDecoration(new ColorDividerDecoration(
                getResources().getColor(R.color.transparent),
                getResources().getDimensionPixelOffset(R.dimen.dimen_20_40)));

        // The adapter is held by the fragment, not the view, so coming back from the back stack
        // reattaches the same rows, and the click listener is set only once.
        if (adapter == null) {
            // GiftItem also serves as the adapter's diff callback
            adapter = new GiftItemAdapter(requireActivity(), new GiftItem());
            adapter.setItemClickListener(this);
        }

        rcv.setAdapter(adapter);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userAccountViewModel.getUserAccount().observe(getViewLifecycleOwner(), this::onAccountLoaded);

        viewModel = new ViewModelProvider(this).get(GiftListByCategoryViewModel.class);
        viewModel.getResponse().observe(getViewLifecycleOwner(), this::onGiftListResult);
        // A reused adapter that already holds gifts skips the request; this first load passes
        // false where onRefresh passes true.
        if (adapter != null && adapter.getCurrentList().isEmpty()) {
            swipeRefreshLayout.setRefreshing(true);
            viewModel.loadGifts(giftHomeItem.getId(), false);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        toolbarTitle.setText(giftHomeItem.getTitle());
        rightButton.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // A pull to refresh during a load already in flight is ignored, so the two requests never
        // race.
        if (isLoading()) return;
        swipeRefreshLayout.setRefreshing(true);
        viewModel.loadGifts(giftHomeItem.getId(), true);
    }

    /**
     * The callback runs once the adapter has applied the list, so the empty view is toggled
     * against the committed data.
     */
    public final void submitGifts(ArrayList<GiftItem> giftItems) {


        adapter.submitList(giftItems, () -> toggleEmptyView(giftItems));
    }

    /**
     * Binds each gift's name and image into a horizontal gift row; the diff callback passed in
     * decides which rows changed between submitted lists.
     */
    public static class GiftItemAdapter extends BaseListAdapter<GiftItem> {

        public Context context;

        public GiftItemAdapter(Context context, DiffUtil.ItemCallback diffCallback) {
            super(diffCallback);
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_horizontal_item, parent, false);
            // New layout params make every row span the list's full width, whatever params the
            // inflated layout root carried.
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new GiftViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GiftViewHolder viewHolder = (GiftViewHolder) holder;
            viewHolder.title.setText(getItem(position).getName());
            ImageLoader.load(context, viewHolder.image, getItem(position).getImage(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);


        }

        public class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView image;
            public TextView title;

            public GiftViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                title = itemView.findViewById(R.id.title);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The position is read again at tap time and NO_POSITION is skipped, because the
                // row may have been removed or be mid-update since it was bound.
                if (itemClickListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION)
                    itemClickListener.onItemClick(getBindingAdapterPosition(), GiftItemAdapter.this.getItem(getBindingAdapterPosition()), v);
            }
        }

    }


    /**
     * The detail object is the tapped GiftItem; its id becomes the required giftTypeDetailId
     * argument of the detail action.
     */
    @Override
    public void onItemClick(int position, Object detail, View view) {

        navigate(GiftListByCategoryDirections.actionToGiftThemeDetail(((GiftItem) detail).getId()));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right_menu) {
            openDrawer(Gravity.END);
        } else {
            super.onClick(v);
        }
    }
}

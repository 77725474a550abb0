/*
 * Shows a vertical list of rewards for one category, which arrives through the navigation
 * arguments, and opens a reward's detail screen when a row is tapped. onCreate reads the category
 * item, and onCreateView builds the RecyclerView. The adapter is created once per fragment
 * instance, so it outlives view recreation and is re-attached each time. onViewCreated observes an
 * activity-scoped account model and a fragment-scoped RewardListViewModel, and starts the first
 * load when the adapter holds no items. Results flow through handleResource into submitRewards,
 * which toggles the empty view after the adapter has applied the new list.
 */
package com.braroza.cinema.vn.ui.RewardListByCategory;

import app.util.BaseFragment;
import app.util.BaseListAdapter;
import app.util.ColorDividerDecoration;
import app.util.ImageLoader;
import app.util.ItemClickListener;
import app.util.Resource;
import app.util.AppUtils;
import app.RewardListByCategoryArgs;
import app.util.RewardListViewModel;
import app.util.UserAccountViewModel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.RewardItem;

import java.util.ArrayList;

/**
 * Acts as its own ItemClickListener, so row taps from RewardAdapter come back to onItemClick.
 */
public class RewardListByCategory extends BaseFragment implements ItemClickListener {

    public RewardListViewModel viewModel;
    public RewardAdapter adapter;
    /**
     * The category whose rewards are listed. onCreate sets it from the arguments, and
     * onViewCreated, onResume and onLoadMore read its id or title, so it must be present before
     * the view is created.
     */
    public RewardItem.RewardHomeItem rewardHomeItem;
    /**
     * Shown when the last list given to the adapter is empty, hidden otherwise.
     */
    public View emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reward_list_by_category, container, false);
        RecyclerView rcv = view.findViewById(R.id.rcv);
        // Row updates do not change the RecyclerView's own size. Turning off change animations
        // keeps a row from cross-fading when its content is rebound in place.
        rcv.setHasFixedSize(true);
        ((SimpleItemAnimator) rcv.getItemAnimator()).setSupportsChangeAnimations(false);
        emptyView = view.findViewById(R.id.empty_view);

        rcv.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false));
        // The divider is transparent, so it only adds dimen_10_20 of spacing between rows.
        rcv.addItemDecoration(new ColorDividerDecoration(getResources().getColor(R.color.transparent), getResources().getDimensionPixelOffset(R.dimen.dimen_10_20)));

        // Because the field survives onDestroyView, coming back to this fragment reuses the same
        // adapter and its loaded items instead of starting empty.
        if (adapter == null) {
            // RewardHomeItem serves as the diff callback for the list
            adapter = new RewardAdapter(requireActivity(), new RewardItem.RewardHomeItem());
            adapter.setItemClickListener(this);
        }

        rcv.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter lets the retained adapter drop its link to the RecyclerView that
        // is being torn down.
        RecyclerView rcv = getView().findViewById(R.id.rcv);
        rcv.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the account data is shared with the activity's other
        // fragments. The reward model below is scoped to this fragment.
        this.userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        this.userAccountViewModel.getAccountLiveData().observe(getViewLifecycleOwner(), this::onAccountLoaded);
        this.viewModel = new ViewModelProvider(this).get(RewardListViewModel.class);
        this.viewModel.getResult().observe(getViewLifecycleOwner(), this::handleResource);

        // Fetches only when nothing is shown yet, so a re-created view that kept its items does
        // not reload. The flag is false here and true in onLoadMore, which separates the first
        // load from a load-more request.
        if (this.adapter != null && this.adapter.getCurrentList().isEmpty()) {
            this.swipeRefreshLayout.setRefreshing(true);
            this.viewModel.loadRewards(rewardHomeItem.getId(), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The parent's background and the top bar are reset on every resume, since they can belong
        // to the host rather than to this fragment.
        if ((View) getView().getParent() != null) {
            ((View) getView().getParent()).setBackgroundResource(R.color.ColorBackground);
        }
        titleView.setText(rewardHomeItem.getTitle());
        topBarRightText.setVisibility(View.GONE);
    }

    /**
     * Skipped while isLoading() reports a request in flight, which avoids asking for the next page
     * twice.
     */
    public void onLoadMore() {
        if (!isLoading()) {
            this.swipeRefreshLayout.setRefreshing(true);
            this.viewModel.loadRewards(rewardHomeItem.getId(), true);
        }
    }

    /**
     * The loading indicator is hidden for every status, including those that fall to default.
     * SUCCESS stops the refresh spinner even when the response is not the reward list.
     */
    private void handleResource(Resource resource) {
        hideLoading();
        switch (resource.getStatus()) {
            case SUCCESS:
                // 86 identifies the reward list response
                if (resource.getApiKey() == 86) {
                    // Unchecked cast: the data of this response must be an ArrayList of
                    // RewardItem.
                    submitRewards((ArrayList<RewardItem>) resource.getData());
                }
                this.swipeRefreshLayout.setRefreshing(false);
                break;
            case ERROR:
                // Errors leave the current list on screen and report the error's message in a long
                // toast.
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                this.swipeRefreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The right menu button opens the drawer from the end edge; every other click is handled
        // by the base fragment.
        if (v.getId() == R.id.btn_right_menu) {
            openDrawer(GravityCompat.END);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            RewardListByCategoryArgs args = RewardListByCategoryArgs.fromBundle(getArguments());
            rewardHomeItem = args.getRewardHomeItem();
        }
    }

    @Override
    public void onItemClick(int position, Object item, View view) {
        RewardItem rewardItem = (RewardItem) item;
        // Only the reward id is passed on. RewardDetailAction throws IllegalArgumentException if
        // the id is null.
        navigate(RewardListByCategoryDirections.actionToRewardDetail(rewardItem.getId()));
    }

    public final void submitRewards(ArrayList<RewardItem> rewards) {
        // The commit callback runs once the diff has been applied, so the empty view changes
        // together with the rows on screen; submitting an empty list shows it.
        adapter.submitList(rewards, () -> updateEmptyView(rewards));
    }

    private void updateEmptyView(ArrayList<RewardItem> rewards) {
        if (rewards.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds RewardItem rows; its base class supplies getItem and the itemClickListener that the
     * view holder uses.
     */
    public static class RewardAdapter extends BaseListAdapter<RewardItem> {

        public Context context;

        public RewardAdapter(Context context, @NonNull DiffUtil.ItemCallback diffCallback) {
            super(diffCallback);
            this.context = context;
        }

        public class RewardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView brand, point, pointLabel, title, headerTitle;
            public ImageView image;

            public RewardViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                headerTitle = itemView.findViewById(R.id.header_title);
                title = itemView.findViewById(R.id.title);
                brand = itemView.findViewById(R.id.brand);
                point = itemView.findViewById(R.id.point);
                pointLabel = itemView.findViewById(R.id.point_lbl);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition returns NO_POSITION while a row is being removed or is not
                // yet laid out, and such clicks are dropped.
                if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()), v);
                }
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reward_verticle_item, parent, false);
            return new RewardViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RewardViewHolder viewHolder = (RewardViewHolder) holder;
            viewHolder.title.setText(getItem(position).getTitle());
            // The brand line shows the item's category name, and points are shown as plain decimal
            // text.
            viewHolder.brand.setText(getItem(position).getCateName());
            viewHolder.point.setText(String.valueOf(getItem(position).getPoint()));
            ImageLoader.load(context, viewHolder.image, getItem(position).getImage(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
        }
    }
}

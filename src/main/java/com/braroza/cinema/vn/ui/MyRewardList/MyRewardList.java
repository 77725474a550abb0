/*
 * Lists the signed-in user's rewards and opens the detail screen for a tapped one. The account is
 * taken from UserSession in onCreate and replaced through the activity-scoped account observer.
 * Its email and password are passed to RewardListViewModel.loadMyRewards, and successful results
 * go through showRewards into RewardAdapter. Row clicks come back to onItemClick and become a
 * navigation action carrying the reward id. The rewards list and the adapter are fields, so they
 * outlive the view and a recreated view does not reload.
 */
package com.braroza.cinema.vn.ui.MyRewardList;

import app.util.BaseFragment;
import app.util.BaseListAdapter;
import app.util.ImageLoader;
import app.util.ItemClickListener;
import app.util.Resource;
import app.util.RewardListViewModel;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.RewardItem;
import com.braroza.cinema.vn.entity.UserAccount;

import java.util.ArrayList;

public class MyRewardList extends BaseFragment implements ItemClickListener {
    public UserAccount userAccount;

    public RewardListViewModel viewModel;

    public View emptyView;

    /**
     * Last list shown; while it is non-empty, onViewCreated skips the initial request.
     */
    public ArrayList<RewardItem> rewards = new ArrayList<>();
    public RewardAdapter adapter;

    /**
     * Stores the list and submits a separate copy to the adapter. The empty view is updated only
     * in the commit callback, once the adapter holds the new list.
     */
    public final void showRewards(ArrayList<RewardItem> rewards) {
        this.rewards = rewards;
        ArrayList<RewardItem> list = new ArrayList<>(rewards);
        adapter.submitList(list, () -> updateEmptyView(list));
    }


    private void updateEmptyView(ArrayList<RewardItem> rewards) {
        if (rewards.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the loading indicator and stops the refresh spinner on both success and error. Data is
     * shown only when the api key is 90, and errors show no message.
     */
    private void handleRewardsState(Resource<ArrayList<RewardItem>> rewards) {
        hideLoading();
        switch (rewards.getStatus()) {
            case SUCCESS:
                if (rewards.getApiKey() == 90) {
                    showRewards(rewards.getData());
                }
                swipeRefreshLayout.setRefreshing(false);
                break;
            case ERROR:
                swipeRefreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Snapshot of the account at creation; onUserAccountChanged later replaces it with any
        // account that has an email.
        userAccount = UserSession.getCurrentAccount();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_reward_list, container, false);
        RecyclerView rcv = view.findViewById(R.id.rcv);
        rcv.setHasFixedSize(true);
        SimpleItemAnimator animator = (SimpleItemAnimator) rcv.getItemAnimator();
        // Change animations are turned off so an updated row is rebound without a cross-fade.
        animator.setSupportsChangeAnimations(false);
        emptyView = view.findViewById(R.id.empty_view);
        rcv.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is created once per fragment and reused when the view is recreated; a
        // RewardHomeItem serves as its diff callback.
        if (adapter == null) {
            adapter = new RewardAdapter(requireActivity(), new RewardItem.RewardHomeItem());
            adapter.setItemClickListener(this);
        }
        rcv.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before super, while getView still returns the view, so the
        // retained adapter stops referring to the destroyed RecyclerView.
        RecyclerView rcv = getView().findViewById(R.id.rcv);
        rcv.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userAccountViewModel.getUserAccount().observe(getViewLifecycleOwner(), this::onUserAccountChanged);


        viewModel = new ViewModelProvider(this).get(RewardListViewModel.class);

        viewModel.getResult().observe(getViewLifecycleOwner(), this::handleRewardsState);
        // Loads only when nothing has been shown yet and the account has a non-empty email. The
        // spinner is turned on here because this request does not come from a pull.
        if (rewards.isEmpty()) if (userAccount != null && !TextUtils.isEmpty(userAccount.getEmail())) {
            swipeRefreshLayout.setRefreshing(true);
            viewModel.loadMyRewards(userAccount.getEmail(), userAccount.getPassword());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paints the parent container with the app background while this screen is shown.
        if (getView().getParent() != null) {
            ((View) getView().getParent()).setBackgroundResource(R.color.ColorBackground);
        }
        toolbarTitle.setText(getString(R.string.my_reward));
        topBarRightButton.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(int position, Object data, View root) {
        // data is the RewardItem of the clicked row; a null id makes the directions constructor
        // throw.
        MyRewardListDirections.ActionMyRewardListToMyRewardDetail action = MyRewardListDirections.toRewardDetail(((RewardItem) data).getId());
        navigate(action);
    }

    @Override
    public void onRefresh() {
        // Skipped while loading, or when no account with an email is known.
        if (!isLoading()) {
            if (userAccount != null && !TextUtils.isEmpty(userAccount.getEmail())) {
                viewModel.loadMyRewards(userAccount.getEmail(), userAccount.getPassword());
            }
        }
    }

    @Override
    public void onUserAccountChanged(UserAccount userAccount) {
        super.onUserAccountChanged(userAccount);
        // An empty email logs out; otherwise the new account is kept for later requests.
        if (TextUtils.isEmpty(userAccount.getEmail())) {
            onLoggedOut();
        } else {
            this.userAccount = userAccount;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_right_menu) {
            super.onClick(v);
        } else {
            openDrawer(Gravity.END);
        }
    }


    /**
     * Binds brand, title, expiry text and image for each row, loading images with the stored
     * context. Row clicks are forwarded to the item click listener set by the fragment.
     */
    public static class RewardAdapter extends BaseListAdapter<RewardItem> {
        public Context context;

        public RewardAdapter(Context context, DiffUtil.ItemCallback diffCallback) {
            super(diffCallback);
            this.context = context;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RewardViewHolder rewardViewHolder = (RewardViewHolder) holder;
            rewardViewHolder.brandView.setText(getItem(position).getBrand());
            rewardViewHolder.titleView.setText(getItem(position).getTitle());
            rewardViewHolder.expiredDateView.setText(getItem(position).getExpiredDate());
            ImageLoader.load(context, rewardViewHolder.imageView, getItem(position).getImage(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.my_reward_item, viewGroup, false);
            return new RewardViewHolder(itemLayoutView);
        }


        public class RewardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imageView;
            public TextView brandView, titleView, expiredDateView;

            public RewardViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                imageView = itemLayoutView.findViewById(R.id.image);
                brandView = itemLayoutView.findViewById(R.id.brand);
                titleView = itemLayoutView.findViewById(R.id.title);
                expiredDateView = itemLayoutView.findViewById(R.id.expired_date);
                itemLayoutView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 when the row has no adapter position, for example
                // while it is being removed, so such clicks are dropped.
                if (itemClickListener != null && getAdapterPosition()!=-1) {
                    itemClickListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()), v);
                }
            }
        }
    }

}

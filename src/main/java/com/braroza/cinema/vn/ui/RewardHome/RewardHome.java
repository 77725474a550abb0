/*
 * Shows the rewards home screen: a header item of reward categories, then a list of rewards, plus
 * member buttons that follow the signed-in account. Loading is a two-step chain through the reward
 * view model: the home request runs first, and its success result starts the list request, with
 * both results arriving in handleLoadResult through one observed result stream. The header and the
 * list are cached in fields so a recreated view can redraw from cached data, and showRewardItem
 * and showRewardList each merge both caches before handing rows to the adapter. Buttons that need
 * an account send users without an email to login.
 */
package com.braroza.cinema.vn.ui.RewardHome;

import app.util.AppUtils;
import app.util.ColorDividerDecoration;
import app.util.ImageLoader;
import app.util.ItemClickListener;
import app.util.BaseFragment;
import app.util.RewardAdapter;
import app.util.RewardViewModel;
import app.util.Resource;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.RewardItem;
import com.braroza.cinema.vn.entity.RewardItem.RewardHomeItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.HostActivity;
import com.braroza.cinema.vn.ui.MainActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

/**
 * Listens both for adapter item clicks and for clicks on the header buttons; the refresh layout,
 * loading state and navigation helpers used below are inherited from BaseFragment.
 */
public class RewardHome extends BaseFragment implements ItemClickListener {

    /**
     * Cached header, set only by showRewardItem when the item has at least one entry, and kept
     * across view recreation so onViewCreated can skip the home request.
     */
    public RewardHomeItem rewardHomeItem = null;

    /**
     * Last non-null list from the list request; it starts empty so showRewardItem can test it
     * before any load.
     */
    public ArrayList<Object> rewardList = new ArrayList<>();

    public RewardViewModel rewardViewModel;

    public RewardAdapter rewardAdapter;

    public AppBarLayout appBarLayout;

    public ImageView avatarView, bannerView;

    public MaterialButton memberLevelButton, myRewardButton, myPointButton;

    public ProgressBar loadingProgress;

    /**
     * Single observer for both requests, and hideLoading runs first on every result. Only a list
     * result or an error clears the spinner and the refresh indicator, so both stay visible
     * through the whole chain.
     */
    private void handleLoadResult(Resource result) {
        hideLoading();
        switch (result.getStatus()) {
            case SUCCESS:
                // reward home loaded
                if (result.getApiKey() == 84) {
                    showRewardItem((RewardHomeItem) result.getData());
                    // The list is requested only after the home request succeeds; isRefreshing is
                    // true only when onRefresh started the chain, so the refresh flag is passed on
                    // to the second step.
                    rewardViewModel.loadRewardListAsync(swipeRefreshLayout.isRefreshing());
                }
                // reward list loaded
                if (result.getApiKey() == 85) {
                    showRewardList((ArrayList<Object>) result.getData());
                    loadingProgress.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            // A failure in either step ends the chain: after a failed home load the list is never
            // requested, so the indicators must be cleared here.
            case ERROR:
                AppUtils.showShortToast(result.getErrorCode().getMessage());
                loadingProgress.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reward_home, container, false);
        RecyclerView rv = view.findViewById(R.id.rcv);
        appBarLayout = view.findViewById(R.id.app_bar);
        avatarView = view.findViewById(R.id.avatar);
        memberLevelButton = view.findViewById(R.id.member_level);
        myRewardButton = view.findViewById(R.id.my_reward);
        myPointButton = view.findViewById(R.id.my_point);
        loadingProgress = view.findViewById(R.id.loading);
        bannerView = view.findViewById(R.id.banner);

        rv.setHasFixedSize(true);

        avatarView.setOnClickListener(this);
        memberLevelButton.setOnClickListener(this);
        myPointButton.setOnClickListener(this);
        myRewardButton.setOnClickListener(this);

        Toolbar toolbar = view.findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);

        LinearLayoutManager llm = new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
        rv.setLayoutManager(llm);
        rv.addItemDecoration(new ColorDividerDecoration(getResources().getColor(R.color.transparent),
                getResources().getDimensionPixelOffset(R.dimen.dimen_20_40)));

        // The adapter lives in a field that outlives the view: it is built once with an empty
        // header item, and later views reattach the same instance along with whatever data was
        // last set on it.
        if (rewardAdapter == null) {
            rewardAdapter = new RewardAdapter(requireActivity(), new RewardHomeItem());
            rewardAdapter.setOnItemClickListener(this);
        }

        rv.setHasFixedSize(true);
        rv.setAdapter(rewardAdapter);

        // Pull-to-refresh is allowed only while the app bar is fully expanded; see
        // onAppBarOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(this::onAppBarOffsetChanged);

        // The drawable is cast to GradientDrawable so its corner radius can be set in code; it
        // uses the same dimension as the row spacing above.
        GradientDrawable shape = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.reward_member_gradient_bg, null);
        shape.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.dimen_20_40));
        memberLevelButton.setBackground(shape);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Because the adapter is kept in a field across views, it is detached from the old
        // RecyclerView before the view is torn down.
        RecyclerView rv = getView().findViewById(R.id.rcv);
        rv.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The account view model is scoped to the activity, so other screens share the same
        // instance; the reward view model below is scoped to this fragment only.
        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userAccountViewModel.getUserAccount().observe(getViewLifecycleOwner(), this::onUserAccountChanged);

        rewardViewModel = new ViewModelProvider(this).get(RewardViewModel.class);
        rewardViewModel.getResult().observe(getViewLifecycleOwner(), this::handleLoadResult);

        // With a cached header the screen redraws without any request; otherwise the home request
        // starts the load chain with refresh off.
        if (rewardHomeItem != null) {
            showRewardItem(rewardHomeItem);
        } else {
            loadingProgress.setVisibility(View.VISIBLE);
            rewardViewModel.loadRewardHomeAsync(false);
        }
    }

    @Override
    public void onItemClick(int position, Object data, View v) {
        // The header item opens its category list; any other row is cast to RewardItem and opens
        // the detail screen by its id.
        if (data instanceof RewardHomeItem)
            navigate(RewardHomeDirections.actionToRewardListByCategory((RewardHomeItem) data));
        else
            navigate(RewardHomeDirections.actionToRewardDetail(((RewardItem) data).getId()));
    }

    @Override
    public void onRefresh() {
        // Skipped while isLoading reports a load in progress, so a second chain is not started on
        // top of a running one; true marks this load as a refresh.
        if (!isLoading()) {
            swipeRefreshLayout.setRefreshing(true);
            rewardViewModel.loadRewardHomeAsync(true);
        }
    }

    @Override
    public void onUserAccountChanged(UserAccount userAccount) {
        super.onUserAccountChanged(userAccount);
        // An empty email is treated as signed out; onClick uses the same test to decide between
        // login and navigation.
        if (TextUtils.isEmpty(userAccount.getEmail())) {
            memberLevelButton.setText(R.string.login);
            avatarView.setImageResource(R.drawable.ic_avatar);
            myPointButton.setText(R.string.points);
        } else {
            memberLevelButton.setText(userAccount.getVistaLevel());

            // Only the number is styled: for 120 points, src is "120 " followed by the points
            // label, and both spans cover indices 0 to 3, which are the three digits.
            String prefix = String.valueOf(userAccount.getRewardPoint());
            String src = prefix + " " + getString(R.string.points);

            SpannableStringBuilder sb = new SpannableStringBuilder(src);
            sb.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ColorPrimary)), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            myPointButton.setText(sb);
        }
    }

    @Override
    public void onClick(View v) {
        // Avatar and member level only open login when signed out and do nothing otherwise, while
        // points and rewards open either login or their own screen. Login goes through
        // MainActivity, so this fragment must be hosted by it or the cast fails.
        switch (v.getId()) {
            case R.id.avatar:
            case R.id.member_level:
                if (TextUtils.isEmpty(UserSession.getCurrentAccount().getEmail())) {
                    Intent intent = new Intent(requireActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param", 1);
                    ((MainActivity) requireActivity()).launchLogin(intent);
                }
                break;
            case R.id.my_point:
                if (TextUtils.isEmpty(UserSession.getCurrentAccount().getEmail())) {
                    Intent intent = new Intent(requireActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param", 1);
                    ((MainActivity) requireActivity()).launchLogin(intent);
                } else
                    navigate(RewardHomeDirections.actionToMyPoints());
                break;
            case R.id.my_reward:
                if (TextUtils.isEmpty(UserSession.getCurrentAccount().getEmail())) {
                    Intent intent = new Intent(requireActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param", 1);
                    ((MainActivity) requireActivity()).launchLogin(intent);
                } else {
                    navigate(RewardHomeDirections.actionToMyRewardList());
                }
                break;
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Puts the header before the list. A null list leaves rewardList as it was and adds no rows;
     * an empty list replaces it. Example: cached header plus 3 rewards gives 4 rows. With neither
     * header nor list, the screen shows a toast and closes.
     */
    public final void showRewardList(ArrayList<Object> list) {
        ArrayList<Object> allItems = new ArrayList<>();
        if (rewardHomeItem != null)
            allItems.add(rewardHomeItem);

        if (list != null) {
            rewardList = list;
            allItems.addAll(rewardList);
        }

        if (allItems.isEmpty()) {
            AppUtils.showLongToast(R.string.there_is_no_data);
            goBack();
        } else {
            rewardAdapter.setData(allItems);
        }
    }

    /**
     * Unlike showRewardList, this never closes the screen and leaves the adapter untouched when
     * there is nothing to show. A header with no entries is dropped and does not replace the
     * cached one.
     */
    public final void showRewardItem(final RewardHomeItem item) {
        ArrayList<Object> allItems = new ArrayList<>();
        if (item != null && !item.getItems().isEmpty()) {
            rewardHomeItem = item;
            allItems.add(item);
        }

        // Reuses the last loaded list so the header can be shown without waiting for the list
        // request. If nothing is available yet, the list result decides whether the screen closes.
        if (rewardList != null && !rewardList.isEmpty())
            allItems.addAll(rewardList);

        if (!allItems.isEmpty()) {
            rewardAdapter.setData(allItems);
        }
    }

    private void onNavigationClick(View v) {
        goBack();
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 only when the bar is fully expanded; any collapse disables the refresh
        // gesture, so a downward drag is not taken as a refresh until the bar is open again.
        swipeRefreshLayout.setEnabled(verticalOffset == 0);
    }
}

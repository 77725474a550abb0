/*
 * Shows one reward's details and lets the signed-in user redeem it with points. The reward id
 * comes from navigation arguments in onCreate. The detail is loaded through the view model under
 * API key 87 unless it is already held. A redeem under API key 91 either goes straight to the view
 * model or first opens a pickup bottom sheet, whose choice returns through a fragment result.
 * After a successful redeem the activity-scoped account is refreshed, and the screen either opens
 * the redeemed reward or pops back. Description links open in a custom tab launched with a
 * WebViewActivity intent, and a logged-out redeem opens login instead.
 */
package com.braroza.cinema.vn.ui.RewardDetail;

import app.util.UserSession;
import app.util.UserAccountViewModel;
import app.util.AppUtils;
import app.util.CustomTabLauncher;
import app.util.ImageLoader;
import app.util.Resource;
import app.util.CustomTabsConfig;
import app.util.TimerTextHelper;
import app.util.BaseFragment;
import common.RewardDetailArgs;
import common.RewardDetailViewModel;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.RewardItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.HostActivity;
import com.braroza.cinema.vn.ui.MainActivity;
import com.braroza.cinema.vn.ui.RewardPickupBts;
import com.braroza.cinema.vn.ui.WebViewActivity;

import java.util.Objects;

public class RewardDetail extends BaseFragment implements TimerTextHelper.TimerListener {

    public ImageView image;
    public TextView rewardName;
    public TextView expiredDateText;
    public TextView descriptionText;
    public TextView pointsText;
    public CardView pointCard;
    public Button redeemButton;

    public RewardDetailViewModel viewModel;

    /**
     * Set from the navigation arguments in onCreate and left null when there are none. Every load
     * and redeem call sends it as it stands.
     */
    public String rewardId;

    /**
     * Cached detail. When it is already set at onViewCreated, it is shown without a new request,
     * and redeem needs it to be non-null.
     */
    public RewardItem.RewardDetailItem rewardDetail;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reward_detail, container, false);
        image = view.findViewById(R.id.image);
        rewardName = view.findViewById(R.id.reward_name);
        expiredDateText = view.findViewById(R.id.expired_date);
        descriptionText = view.findViewById(R.id.reward_desc);
        pointsText = view.findViewById(R.id.point);
        pointCard = view.findViewById(R.id.cv_point);
        redeemButton = view.findViewById(R.id.btn_redeem);
        redeemButton.setOnClickListener(this);
        // Links in the description are sent to onLinkClick.
        TimerTextHelper.linkify(15, descriptionText).setOnLinkClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this instance outlives the fragment and is the same one other
        // fragments of the activity obtain.
        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userAccountViewModel.getUserAccount().observe(getViewLifecycleOwner(), this::onUserAccountChanged);

        viewModel = new ViewModelProvider(this).get(RewardDetailViewModel.class);
        viewModel.getResult().observe(getViewLifecycleOwner(), this::handleState);
        if (rewardDetail != null) {
            showDetail(rewardDetail);
        } else {
            viewModel.loadDetail(rewardId, false);
        }
    }

    private void handleState(Resource stateKey) {
        hideProgress();
        switch (stateKey.getStatus()) {
            case SUCCESS:
                // Key 87 is the detail load: cache and show the result, then stop the
                // pull-to-refresh spinner.
                if (stateKey.getApiKey() == 87) {
                    rewardDetail = (RewardItem.RewardDetailItem) stateKey.getData();
                    showDetail(rewardDetail);
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Key 91 is the redeem. After refreshing the account, a non-empty id string in the
                // result opens that redeemed reward; otherwise the screen pops back.
                if (stateKey.getApiKey() == 91) {
                    userAccountViewModel.refreshAccount(UserSession.getAccount().getUserId());
                    Object data = stateKey.getData();
                    if (data instanceof String && !TextUtils.isEmpty((String) data)) {
                        RewardDetailDirections.ActionRewardDetailToMyRewardDetail action =
                                RewardDetailDirections.actionRewardDetailToMyRewardDetail((String) data);
                        navigate(action);
                        break;
                    }
                    popBackStack();
                }
                break;
            case LOADING:
                // Only the redeem shows the progress overlay. Detail loads show only the swipe
                // spinner started by onRefresh.
                if (stateKey.getApiKey() == 91) {
                    showProgress();
                }
                break;
            case ERROR:
                if (stateKey.getApiKey() == 87) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Errors for any key are toasted. The swipe spinner is stopped only for the detail
                // load.
                AppUtils.showLongToast(stateKey.getErrorCode().getMessage());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        titleView.setText(getString(R.string.reward_detail));
        // Hides the toolbar shadow every time the screen resumes. getView is non-null here because
        // onResume follows onCreateView.
        getView().findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Ignored while loading. A refresh passes true to loadDetail, whereas the first load
        // passes false.
        if (isLoading()) {
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        viewModel.loadDetail(rewardId, true);
    }

    @Override
    public boolean onLinkClick(TextView view, String url) {
        // Only URLs that pass both URLUtil and the WEB_URL pattern are opened here. Returning
        // false reports the link as not handled.
        if (URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {
            Intent i = new Intent(requireContext(), WebViewActivity.class);
            i.putExtra("ext_title", "");
            i.putExtra("ext_url_params", url);

            CustomTabsConfig.CustomTabsBuilder builder = new CustomTabsConfig.CustomTabsBuilder();
            Bitmap closeButtonBitmap = AppUtils.drawableToBitmap(ContextCompat.getDrawable(requireActivity(), R.drawable.vector_ic_arrow_back));
            // Throws a NullPointerException at once if the drawable cannot be turned into a
            // bitmap.
            Objects.requireNonNull(closeButtonBitmap);
            builder.setCloseButtonIcon(closeButtonBitmap);

            builder.setStartAnimations(requireActivity(), R.anim.slide_from_left, R.anim.slide_to_right);
            builder.setExitAnimations(requireActivity(), R.anim.slide_out_top_bottom, R.anim.slide_in_bottom_top);

            CustomTabLauncher.launch(requireActivity(), builder.build(), Uri.parse(url), i);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_redeem) {
            if (rewardDetail != null) {
                UserAccount account = UserSession.getAccount();
                if (!TextUtils.isEmpty(account.getUserId())) {
                    // For example, holding 500 points against a 600-point reward shows the
                    // not-enough-points dialog. With 600 or more points, the confirm dialog shows
                    // the cost.
                    if (account.getRewardPoint() < rewardDetail.getPoint()) {
                        AppUtils.createAlertDialog(requireActivity(), null, getString(R.string.not_enough_point_redeeem)
                                , getString(R.string.close), null, null).show();
                    } else {
                        AppUtils.createAlertDialog(requireActivity(), null,
                                getString(R.string.confirm_redeem_popup, rewardDetail.getPoint()),
                                getString(R.string.ok), getString(R.string.cancel),
                                (dialog, which) -> onRedeemConfirmed(account, dialog, which)
                        ).show();
                    }
                } else {
                    // No user id means nobody is logged in, so HostActivity in mode 1 is launched
                    // through MainActivity's login path. The cast requires the host activity to be
                    // MainActivity.
                    Intent intent = new Intent(requireActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param", 1);
                    ((MainActivity) requireActivity()).launchLogin(intent);
                }
            }
        } else if (id == R.id.btn_right_menu) {
            toggleDrawer(Gravity.END);
            return;
        }
        // Reached for the redeem button and for other ids, but not for the right menu button,
        // which returns early.
        super.onClick(v);
    }

    private void onRedeemConfirmed(UserAccount account, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Type 3 is redeemed directly; other types first ask for a pickup location.
            if (rewardDetail.getLocationPickUp() != 3) {
                // Not cancelable, so it closes only from inside the sheet. The chosen location
                // comes back through the request_pickup_location result.
                RewardPickupBts bottomSheetDialogFragment = RewardPickupBts.newInstance(rewardDetail);
                bottomSheetDialogFragment.setCancelable(false);
                bottomSheetDialogFragment.show(getParentFragmentManager(), "RewardPickupBts");
            } else {
                // With no pickup location to send, empty strings fill the location arguments.
                viewModel.redeem(account.getUserId(), rewardId,
                        rewardDetail.getLocationPickUp(), "", "", "", "", "");
            }
        }
        // The dialog is dismissed whichever button was pressed.
        dialog.dismiss();
    }

    /**
     * Caches the detail and fills the views. A null argument changes nothing.
     */
    public final void showDetail(RewardItem.RewardDetailItem rewardDetail) {
        if (rewardDetail != null) {
            this.rewardDetail = rewardDetail;
            ImageLoader.load(requireActivity(), image, rewardDetail.getImage(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
            rewardName.setText(rewardDetail.getTitle());
            descriptionText.setText(HtmlCompat.fromHtml(rewardDetail.getDesc(), HtmlCompat.FROM_HTML_MODE_LEGACY), null);
            expiredDateText.setText(getString(R.string.date_use,
                    (TextUtils.isEmpty(rewardDetail.getStartDate()) ? "" : rewardDetail.getStartDate() + " - ") + rewardDetail.getExpiredDate()));
            pointsText.setText(String.valueOf(rewardDetail.getPoint()));
            // Fades the points card in only the first time it becomes visible.
            if (pointCard.getVisibility() != View.VISIBLE) {
                TransitionManager.beginDelayedTransition((ViewGroup) getView(), new Fade());
                pointCard.setVisibility(View.VISIBLE);
            }
            // For pickup types 1 and 4, redeem is enabled only when the reward lists at least one
            // site. For every other type it is enabled.
            if (this.rewardDetail.getLocationPickUp() == 1 ||
                    this.rewardDetail.getLocationPickUp() == 4) {
                redeemButton.setEnabled(!this.rewardDetail.getSites().isEmpty());
            } else {
                redeemButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate with this fragment as lifecycle owner, so the bottom sheet's
        // result under request_pickup_location is delivered to onPickupLocationResult.
        getParentFragmentManager().setFragmentResultListener(
                "request_pickup_location", this,
                (requestKey, result) -> onPickupLocationResult(requestKey, result));
        if (getArguments() != null) {
            RewardDetailArgs args = RewardDetailArgs.fromBundle(getArguments());
            rewardId = args.getRewardId();
        }
    }

    private void onPickupLocationResult(String requestKey, Bundle result) {
        // The result is either a CinemaItem for cinema pickup or a String array for an address.
        // Anything else, or a missing user id, sends nothing.
        Object object = result.get("request_pickup_location");
        UserAccount account = UserSession.getAccount();
        if (!TextUtils.isEmpty(account.getUserId())) {
            if (object instanceof CinemaItem) {
                viewModel.redeem(account.getUserId(), rewardId,
                        rewardDetail.getLocationPickUp(), ((CinemaItem) object).getCinemaId(), ((CinemaItem) object).getName(), null, null, null);
            } else if (object instanceof String[]) {
                String[] address = (String[]) object;
                viewModel.redeem(account.getUserId(), rewardId,
                        rewardDetail.getLocationPickUp(), "", address[3], address[0], address[1], address[2]);
            }
        }
    }
}

/*
 * Shows a registration form for a category, with an optional banner, an embedded video and a form
 * title. onCreate reads referralId from the arguments. onViewCreated observes the view model's
 * single result stream and loads the category detail unless it is already held. Results are routed
 * by apiKey: 78 carries the detail, which is stored and bound to the view, and 79 carries the
 * reply to a registration, which clears the form and shows the reply in a dialog. The register
 * button sends the four trimmed fields only after validateForm passes and the detail has arrived.
 */
package com.braroza.cinema.vn.ui.CategoryRegister;

import app.util.AppUtils;
import app.util.Analytics;
import app.util.CategoryRegisterArgs;
import app.util.CategoryRegisterViewModel;
import app.util.BaseFragment;
import app.util.ImageLoader;
import app.util.Resource;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CategoryRegisterDetailItem;
import com.google.android.material.textfield.TextInputLayout;

public class CategoryRegister extends BaseFragment {

    public TextView titleText;
    public NavController navController;

    /**
     * Read by validateForm and by the register call, and emptied after a successful registration.
     */
    public TextInputLayout nameLayout, emailLayout, phoneLayout, messageLayout;
    public CategoryRegisterViewModel viewModel;
    public ImageView bannerImage;
    public FragmentContainerView childContainer;
    /**
     * Held on the fragment, so a rebuilt view is bound again without another load. Registration is
     * blocked while it is null.
     */
    public CategoryRegisterDetailItem detailItem;
    /**
     * Stays null when the fragment has no arguments, and is then passed as is to loadDetail.
     */
    public String referralId;

    private void onRegisterResult(Resource resource) {
        // Hiding first and showing again only on LOADING means each emission leaves the spinner
        // matching the latest status.
        hideLoading();

        switch (resource.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case ERROR:
                // Falls back to a generic message when the error carries no code.
                AppUtils.showLongToast(resource.getErrorCode() != null ? resource.getErrorCode().getMessage() : getString(R.string.error_message));
                break;
            case SUCCESS:
                // A SUCCESS result with null data is ignored for both API keys.
                if (resource.getData() != null) {
                    switch (resource.getApiKey()) {
                        case 79:
                            // Only a successful registration clears the inputs, so a failed
                            // attempt keeps what the user typed.
                            nameLayout.getEditText().setText("");
                            emailLayout.getEditText().setText("");
                            phoneLayout.getEditText().setText("");
                            messageLayout.getEditText().setText("");

                            if (resource.getData() != null) {
                                DialogInterface.OnClickListener onClickListener = (dialog, which) -> dismissDialog(dialog, which);
                                // The response data is cast to CharSequence and used as the dialog
                                // message. The OK button closes the dialog through dismissDialog.
                                AppUtils.createAlertDialog(requireActivity(), null, (CharSequence) resource.getData(), getString(R.string.ok),
                                        null, onClickListener).show();
                            }
                            break;
                        case 78:
                            detailItem = (CategoryRegisterDetailItem) resource.getData();
                            bindDetail(detailItem);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.category_register, container, false);
        bannerImage = rootView.findViewById(R.id.img_banner);
        childContainer = rootView.findViewById(R.id.childContainer);
        titleText = rootView.findViewById(R.id.title);

        nameLayout = rootView.findViewById(R.id.til_name);
        emailLayout = rootView.findViewById(R.id.til_email);
        phoneLayout = rootView.findViewById(R.id.til_phone);
        messageLayout = rootView.findViewById(R.id.til_message);

        rootView.findViewById(R.id.btn_register).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When no nav host is found, navController stays null and showVideo does nothing.
        NavHostFragment navHostFragment = (NavHostFragment) getChildFragmentManager().findFragmentById(R.id.childContainer);
        if (navHostFragment != null) {
            navController = navHostFragment.getNavController();
        }

        viewModel = new ViewModelProvider(this).get(CategoryRegisterViewModel.class);
        viewModel.getResult().observe(getViewLifecycleOwner(), resource -> {
            onRegisterResult(resource);
        });

        // The detail is fetched only when none is held. Otherwise the stored item is bound
        // directly.
        if (detailItem == null) {
            viewModel.loadDetail(referralId);
        } else {
            bindDetail(detailItem);
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // Replaces the back icon with a close icon and hides the right menu. The title stays empty
        // until bindDetail sets the category name.
        rightMenuButton.setVisibility(View.GONE);
        topBarLeftButton.setImageResource(R.drawable.ic_close);
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_15_30);
        topBarLeftButton.setPadding(padding, padding, padding, padding);
        toolbarTitle.setText("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                // validateForm runs first and shows its own toast on failure. If the detail is
                // still missing, nothing is sent and no message is shown.
                if (validateForm() && detailItem != null) {
                    viewModel.register(detailItem.getCategoryId(),
                            detailItem.getName(),
                            nameLayout.getEditText().getText().toString().trim(),
                            emailLayout.getEditText().getText().toString().trim(),
                            phoneLayout.getEditText().getText().toString().trim(),
                            messageLayout.getEditText().getText().toString().trim()
                    );
                }
                break;
            default:
                super.onClick(view);
        }
    }

    /**
     * Each of the three sections is shown only when its string is non-empty, so all three getters
     * must return non-null values.
     */
    public final void bindDetail(CategoryRegisterDetailItem item) {
        toolbarTitle.setText(item.getName());

        if (!item.getBannerUrl().isEmpty()) {
            bannerImage.setVisibility(View.VISIBLE);
            ImageLoader.load(requireActivity(), bannerImage, item.getBannerUrl(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
        } else {
            bannerImage.setVisibility(View.GONE);
        }

        if (!item.getVideoId().isEmpty()) {
            childContainer.setVisibility(View.VISIBLE);
            showVideo(item.getVideoId());
        } else {
            childContainer.setVisibility(View.GONE);
        }

        if (!item.getFormTitle().isEmpty()) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(item.getFormTitle());
        } else {
            titleText.setVisibility(View.GONE);
        }

        // Example: a category named "Wedding" logs the event "CategoryFormRegister_Wedding".
        Analytics.logEvent(requireActivity(), "CategoryFormRegister_" + item.getName());
    }

    /**
     * Loads the video graph into the child container, passing the id and a flag that marks it as a
     * child. setGraph replaces any graph set earlier.
     */
    public final void showVideo(String videoId) {
        if (navController != null) {
            Bundle arguments = new Bundle();
            arguments.putString("youtubeId", videoId);
            arguments.putBoolean("asChildFragment", true);

            navController.setGraph(R.navigation.nav_youtube, arguments);
        }
    }

    /**
     * Checks the fields in order: name, email present, email format, phone, then message. It stops
     * at the first failure with one toast. For example, a name of only spaces trims to "", so only
     * the name toast appears and the method returns false.
     */
    public final boolean validateForm() {
        String name = nameLayout.getEditText().getText().toString().trim();
        if (name.isEmpty()) {
            AppUtils.showLongToast(getString(R.string.field_is_not_empty, getString(R.string.name)));
            return false;
        }

        String email = emailLayout.getEditText().getText().toString().trim();
        if (email.isEmpty()) {
            AppUtils.showLongToast(getString(R.string.field_is_not_empty, getString(R.string.email)));
            return false;
        }

        if (!AppUtils.isValidEmail(emailLayout.getEditText().getText().toString().trim())) {
            AppUtils.showLongToast(getString(R.string.email_invalid));
            return false;
        }

        String phone = phoneLayout.getEditText().getText().toString().trim();
        if (phone.isEmpty()) {
            AppUtils.showLongToast(getString(R.string.field_is_not_empty, getString(R.string.phone_number)));
            return false;
        }

        String message = messageLayout.getEditText().getText().toString().trim();
        if (message.isEmpty()) {
            AppUtils.showLongToast(getString(R.string.field_is_not_empty, getString(R.string.message)));
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            CategoryRegisterArgs args = CategoryRegisterArgs.fromBundle(getArguments());
            referralId = args.getReferralId();
        }
    }

    /**
     * Static so the OK-button lambda can use it without referring to the fragment.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}

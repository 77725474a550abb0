/*
 * Shows one member card with the cardholder name, card number, type-specific branding and an HTML
 * description. A pay-at-POS button navigates to QR payment with the same card. onCreate reads the
 * card from the navigation arguments before the view exists, and onViewCreated binds it once the
 * views are found. Account data comes from the activity-scoped user view model and falls back to
 * the session user when that has no value.
 */
package com.braroza.cinema.vn.ui.MemberCardDetail;

import app.util.AppUtils;
import app.util.BaseFragment;
import androidx.core.text.HtmlCompat;
import app.util.ImageLoader;
import app.util.MemberCardDetailArgs;
import app.util.MemberCardDetailViewModel;
import app.util.Resource;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CardMemberItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.MemberCard.MemberCardDirections;

public class MemberCardDetail extends BaseFragment {

    public MemberCardDetailViewModel viewModel;
    public CardMemberItem cardItem;
    public ImageView avatar;
    public ImageView cardLogo;
    public ImageView cgvianLogo;
    public ImageView banner;
    public TextView cardNameText;
    public TextView cardNumberText;
    public TextView description;

    /**
     * Loading is hidden on every status, and only errors produce feedback, as a long toast.
     */
    private void handleState(Resource state) {
        hideLoading();
        switch (state.getStatus()){
            case ERROR: {
                AppUtils.showLongToast(state.getErrorCode().getMessage());
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_card_detail, container, false);
        banner = view.findViewById(R.id.banner);
        cgvianLogo = view.findViewById(R.id.cgvian_logo);
        cardLogo = view.findViewById(R.id.card_logo);
        avatar = view.findViewById(R.id.avatar);
        cardNameText = view.findViewById(R.id.card_name);
        cardNumberText = view.findViewById(R.id.card_number);
        description = view.findViewById(R.id.description);

        view.findViewById(R.id.btn_pay_at_pos).setOnClickListener(this);
        view.findViewById(R.id.btn_top_bar_left).setOnClickListener(this);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userViewModel.getUser().observe(getViewLifecycleOwner(), this::onUserLoaded);

        viewModel = new ViewModelProvider(this).get(MemberCardDetailViewModel.class);
        viewModel.getResponse().observe(getViewLifecycleOwner(), this::handleState);
        // cardItem is null when the fragment was created without arguments; the views then keep
        // their layout defaults.
        if(cardItem != null) {
            bindCard(cardItem);
        }
    }

    @Override
    public void onUserLoaded(UserAccount user) {
        super.onUserLoaded(user);
        // Prompts for an email when it is missing; unlike the list screen, there is nothing else
        // to refresh here.
        if(TextUtils.isEmpty(user.getEmail())) {
            promptUpdateEmail();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_pay_at_pos: {
                // Passes the card shown on this screen, so the payment screen receives the same
                // item that the detail action delivered.
                navigate(MemberCardDirections.toQrCodePayment(cardItem));
               break;
            } default: {
                // This includes the top-bar left button, which is registered in onCreateView but
                // handled by BaseFragment.
                super.onClick(view);
                break;
            }
        }
    }

    public final void bindCard(CardMemberItem cardItem) {
        UserAccount user = userViewModel.getUser().getValue();
        if(user == null){
            user = UserSession.getCurrentUser();
        }
        // The printed name is the account holder's full name, not the card name.
        cardNameText.setText(user.getFullName());
        cardNumberText.setText(cardItem.getCardNumber());
        // A cgvian card gets the header drawable banner, a visible cgvian logo and the user's
        // photo or a default avatar. A cgvaeon card gets a colour banner, a hidden logo and a
        // fixed avatar. Any other type keeps the layout defaults for these views.
        if(this.cardItem.getCardType().equalsIgnoreCase("cgvian")) {
            banner.setBackgroundResource(R.drawable.cj_member_header_bg);
            cgvianLogo.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(user.getImageUrl())) {
                ImageLoader.load(requireActivity(), avatar, user.getImageUrl(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
            } else {
                ImageLoader.loadImageRes(requireActivity(), avatar, R.drawable.ic_avatar, 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
            }
            cardLogo.setBackgroundResource(R.drawable.cjcgv);
        } else if(this.cardItem.getCardType().equalsIgnoreCase("cgvaeon")) {
            banner.setBackgroundResource(R.color.cgv_aeon_color);
            // INVISIBLE rather than GONE keeps the logo's space, so the layout does not shift.
            cgvianLogo.setVisibility(View.INVISIBLE);
            avatar.setBackgroundResource(R.color.ColorBackground);
            ImageLoader.loadImageRes(requireActivity(), avatar, R.drawable.avatar_aeon, 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
            cardLogo.setImageResource(R.drawable.ic_aeon);
        }
        // Flag 0 is HtmlCompat.FROM_HTML_MODE_LEGACY, so the HTML tags in the card info are
        // rendered as styled text.
        description.setText(HtmlCompat.fromHtml(this.cardItem.getCardInfo(), 0));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, which is why onViewCreated can rely on the field
        // already being set when it calls bindCard.
        if (getArguments() != null) {
            cardItem = MemberCardDetailArgs.fromBundle(getArguments()).getMemberItem();
        }
    }
}

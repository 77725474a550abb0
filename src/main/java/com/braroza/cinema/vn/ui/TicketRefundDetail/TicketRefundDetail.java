/*
 * Shows the details of a refunded ticket, either from a TicketDetailItem passed in the arguments
 * or by fetching it by order code. onCreate reads the arguments. onViewCreated then either binds
 * the passed item at once or asks RefundDetailViewModel for it. The view model's LiveData feeds
 * handleRefundState, which switches the loading indicator and binds the result through
 * showTicketDetail. Links in the refund description are routed by onLinkClick, either to a custom
 * tab or to the voucher screen.
 */
package com.braroza.cinema.vn.ui.TicketRefundDetail;

import app.util.AppDirections;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.CustomTabLauncher;
import app.util.CustomTabsConfig;
import app.util.ImageLoader;
import app.util.RefundArgsReader;
import app.util.Resource;
import app.util.TimerTextHelper;
import app.util.UserSession;
import app.util.RefundDetailViewModel;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.RefundInfoItem;
import com.braroza.cinema.vn.entity.TicketDetailItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.WebViewActivity;
import com.braroza.cinema.vn.viewModel.Status;

import java.util.Calendar;
import java.util.Objects;

public class TicketRefundDetail extends BaseFragment implements TimerTextHelper.TimerListener {
    //View
    public TextView movieNameText, theaterText, theaterAddressText, roomText, dateText, durationText, seatText, comboText;
    public ImageView posterImage, movieTypeIcon;
    public TextView totalRefundText, refundDescriptionText;

    //Answer reason
    public Group noAnswerGroup;
    public View answerBackground;
    public ImageView reasonIcon;
    public TextView reasonText;

    public NestedScrollView scrollView;

    //Data
    public TicketDetailItem ticketDetail;
    public UserAccount userAccount;
    public RefundDetailViewModel viewModel;
    /**
     * Set in onCreate from the arguments. When it is non-empty, the detail is fetched with it
     * instead of being read from the arguments.
     */
    public String orderCode;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = View.inflate(getContext(), R.layout.ticket_refund_detail, null);
        scrollView = rootView.findViewById(R.id.sv);
        movieNameText = rootView.findViewById(R.id.movie_name);
        movieTypeIcon = rootView.findViewById(R.id.movie_type_icon);
        posterImage = rootView.findViewById(R.id.image_poster);
        dateText = rootView.findViewById(R.id.date);
        durationText = rootView.findViewById(R.id.time_duration);
        theaterText = rootView.findViewById(R.id.theater);
        theaterAddressText = rootView.findViewById(R.id.theater_address);
        roomText = rootView.findViewById(R.id.room);
        seatText = rootView.findViewById(R.id.seat);
        comboText = rootView.findViewById(R.id.info_combo);
        rootView.findViewById(R.id.top_mask).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.bottom_mask).setVisibility(View.VISIBLE);
        refundDescriptionText = (TextView) rootView.findViewById(R.id.refund_description);
        totalRefundText = rootView.findViewById(R.id.total_refund);

        //Answer reason
        noAnswerGroup = rootView.findViewById(R.id.group_without_answer);
        answerBackground = rootView.findViewById(R.id.answer_bg);
        reasonText = rootView.findViewById(R.id.reason);
        reasonIcon = rootView.findViewById(R.id.icon);

        rootView.findViewById(R.id.btn_done).setOnClickListener(this);

        // Makes this fragment the link listener for the description, so taps on links in the HTML
        // text set later in showTicketDetail reach onLinkClick.
        TimerTextHelper.linkify(15, refundDescriptionText).setOnLinkClickListener(this);


        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ViewModelProvider(this) scopes the view model to this fragment. Observing with the view
        // lifecycle owner detaches the observer when the view is destroyed. This must run before
        // requestRefundDetail, which uses viewModel.
        viewModel = new ViewModelProvider(this).get(RefundDetailViewModel.class);
        viewModel.getRefundState().observe(getViewLifecycleOwner(), this::handleRefundState);

        // A passed-in item wins over the order code. If neither is present, nothing is bound, and
        // the scroll view keeps its layout visibility.
        if (ticketDetail != null) {
            showTicketDetail(ticketDetail);
        } else if (!TextUtils.isEmpty(orderCode)) {
            if (ticketDetail == null) {
                requestRefundDetail(userAccount.getEmail(), orderCode);
            } else {
                showTicketDetail(ticketDetail);
            }
        }
    }

    @Override
    public void setupTopBar() {
        super.setupTopBar();
        titleText.setText(R.string.refund);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // orderCode is assigned inside the condition, and only when arguments exist. The ticket
        // detail is read from the arguments only when that order code is empty, so exactly one of
        // the two sources is used.
        if (getArguments() != null && TextUtils.isEmpty(orderCode = RefundArgsReader.from(getArguments()).getOrderCode())) {
            ticketDetail = RefundArgsReader.from(getArguments()).getTicketDetail();
        }
        userAccount = UserSession.getCurrentUser();
    }

    /**
     * Requires viewModel, so it may only be called after onViewCreated. The result arrives
     * asynchronously through handleRefundState.
     */
    public final void requestRefundDetail(String email,String orderCode) {
        viewModel.requestDetail(email, orderCode);
    }

    private void handleRefundState(Resource<TicketDetailItem> resource) {
        // Hiding first means every state change clears the indicator. A LOADING state then shows
        // it again, so it never stays on after SUCCESS or ERROR.
        hideLoading();
        if (resource.getStatus() == Status.LOADING) {
            showLoading();
        } else if (resource.getStatus() == Status.SUCCESS) {
            // The fetched item is kept in ticketDetail, so the fragment holds it like one passed
            // in the arguments.
            ticketDetail = resource.getData();
            showTicketDetail(ticketDetail);
        } else if (resource.getStatus() == Status.ERROR) {
            AppUtils.showLongToast(resource.getErrorCode().getMessage());
        }
    }

    @Override
    public boolean onLinkClick(TextView view, String url) {

        // Only strings that pass both URLUtil and the WEB_URL pattern open in a browser tab. Any
        // other string is checked for the "gift_card" keyword.
        if (URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {
            // This was a tappable link
            final Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("ext_title", "");
            intent.putExtra("ext_url_params", url);
            final CustomTabsConfig.CustomTabsBuilder builder = new CustomTabsConfig.CustomTabsBuilder();
            builder.setCloseButtonIcon(Objects.requireNonNull(AppUtils.drawableToBitmap(ContextCompat.getDrawable(requireActivity(), R.drawable.vector_ic_arrow_back))));
            builder.setStartAnimations(requireActivity(), R.anim.slide_from_left, R.anim.slide_to_right);
            builder.setExitAnimations(requireActivity(), R.anim.slide_out_top_bottom, R.anim.slide_in_bottom_top);
            // The WebViewActivity intent carrying the URL is handed to CustomTabLauncher together
            // with the tab configuration (back-arrow close icon and slide animations).
            CustomTabLauncher.launch(requireActivity(), builder.build(), Uri.parse(url), intent);
            return true;
        }else if("gift_card".equalsIgnoreCase(url)){
            navigateTo(AppDirections.voucherCoupon(0, false, 0));
            return true;
        }
        // This is a link, just not a tappable one
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The Done button and the top-bar back button both close the screen.
            case R.id.btn_done:
            case R.id.btn_top_bar_left:
                closeScreen();
                break;

            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            default:
                super.onClick(v);
        }
    }

    public final void showTicketDetail(TicketDetailItem data) {
        movieNameText.setText(data.getMovieName());

        ImageLoader.load(getContext(), movieTypeIcon, data.getRatingIconUrl(), 0, 0, ImageLoader.FULL_WIDTH, null);

        ImageLoader.load(getContext(), posterImage, data.getPoster(), 0, 0, ImageLoader.POSTER_MODE, null);

        dateText.setText(data.getDate());

        // The duration text stays empty, and the existing text is kept, unless a start time can be
        // parsed.
        String timeDuration = "";

        String startTimeText = "";
        String endTimeText = data.getCinoxEndTime();

        Calendar startCal = null;
        try {
            // Expects a colon-separated start time such as "19:30" and sets it on a Calendar for
            // today. A null start time throws before the Calendar exists, so startCal stays null.
            String[] array = data.getStartTime().split(":");
            startCal = Calendar.getInstance();
            startCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(array[0]));
            startCal.set(Calendar.MINUTE, Integer.parseInt(array[1]));
        } catch (Exception e) {
        }

        if (startCal != null) {
            startTimeText = AppUtils.formatDate(startCal.getTime(), "HH:mm");
            // A server-supplied end time is used as given. Otherwise the end time is computed from
            // the duration in minutes.
            if (!TextUtils.isEmpty(endTimeText)) {
                timeDuration = startTimeText + " ~ " + endTimeText;
            } else {

                // For example, a 19:30 start with duration 135 gives hours 2 and mins 15, so the
                // text is "19:30 ~ 21:45". Calendar.add rolls past midnight, so a 23:00 start with
                // duration 90 shows "23:00 ~ 00:30".
                int hours = data.getDuration() / 60;
                int mins = data.getDuration() % 60;
                startCal.add(Calendar.HOUR_OF_DAY, hours);
                startCal.add(Calendar.MINUTE, mins);
                endTimeText = AppUtils.formatDate(startCal.getTime(), "HH:mm");
                timeDuration = startTimeText + " ~ " + endTimeText;
            }
        }
        if (!TextUtils.isEmpty(timeDuration)) {
            durationText.setText(timeDuration);
        }


        theaterText.setText(data.getTheater());
        theaterAddressText.setText(data.getCinemaAddress());
        seatText.setText(data.getSeat());

        if (!TextUtils.isEmpty(data.getCombo())) {
            comboText.setText(data.getCombo());
            comboText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the combo row's space in the layout, so the rows below do not shift
            // when there is no combo.
            comboText.setVisibility(View.INVISIBLE);
        }

        roomText.setText(data.getCinemaName());

        totalRefundText.setText(AppUtils.formatPrice(data.getTotal(), true));

        refundDescriptionText.setText(HtmlCompat.fromHtml(getString(R.string.refund_success_info_message), 0));


        RefundInfoItem.ReasonOption reasonOption = data.getReasonOption();

        // With a reason, the no-answer group is hidden and the answer text, icon and background
        // are shown. Without one, the group is shown and the background is removed entirely with
        // GONE.
        if (reasonOption != null) {
            noAnswerGroup.setVisibility(View.INVISIBLE);
            reasonText.setText(reasonOption.getAnswer());
            ImageLoader.load(getContext(), reasonIcon, reasonOption.getAnswerIcon(), 0, 0, ImageLoader.POSTER_MODE, null);
            answerBackground.setVisibility(View.VISIBLE);
        } else {
            noAnswerGroup.setVisibility(View.VISIBLE);
            answerBackground.setVisibility(View.GONE);
        }

        // The scroll view is revealed only here, after every field has been bound, so partly
        // filled content is not shown.
        scrollView.setVisibility(View.VISIBLE);
    }
}

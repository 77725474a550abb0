/*
 * Shows one purchased cinema ticket. onCreate reads either a ticket id or a ready ticket item from
 * the arguments. onViewCreated observes the shared user-account model and a fragment-scoped ticket
 * model, and each loaded or passed-in item is drawn by showTicketDetail. The detail layout sits
 * behind a ViewStub whose layout depends on the ticket's cinema type, and layoutInflated records
 * that the stub is inflated and the view fields are bound. The QR code is encoded on a worker
 * thread and handed back through the fragment's handler as message 3, and taps on bound views go
 * through onClick.
 */
package com.braroza.cinema.vn.ui.TicketDetail;

import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.ImageLoader;
import app.util.QrCodeEncoder;
import app.util.Resource;
import app.util.TicketArgs;
import app.util.TicketViewModel;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.TicketDetailItem;
import com.braroza.cinema.vn.entity.TopBannerItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.HostActivity;
import com.braroza.cinema.vn.ui.MainActivity;
import com.braroza.cinema.vn.ui.WebViewActivity;
import com.braroza.cinema.vn.viewModel.Status;

import java.util.Calendar;

public class TicketDetail extends BaseFragment {

    /**
     * Artwork and colour tables indexed by cinema type minus one, so type 1 reads index 0 and type
     * 6 reads index 5; all four arrays keep the same order.
     */
    public int[] nameDrawables = new int[]{R.drawable.name_gold_class, R.drawable.name_lamour,
            R.drawable.name_cine_forest, R.drawable.name_imax, R.drawable.name_ultra_4dx,
            R.drawable.name_ultra_4dx};
    public int[] gradeDrawables = new int[]{R.drawable.grade_gold_class, R.drawable.grade_lamour,
            R.drawable.grade_cine_forest, R.drawable.grade_imax, R.drawable.grade_ultra_4dx,
            R.drawable.grade_ultra_4dx};
    /**
     * Here the fifth and sixth entries differ, while the name and grade tables repeat one resource
     * for both.
     */
    public int[] topDrawables = new int[]{R.drawable.top_gold_class, R.drawable.top_lamour,
            R.drawable.top_cine_forest, R.drawable.top_imax, R.drawable.top_4dx,
            R.drawable.top_ultra_4dx};
    public int[] levelColors = new int[]{
            R.color.color_gold_class, R.color.color_lamour, R.color.color_cine_forest,
            R.color.color_imax, R.color.color_ultra_4dx, R.color.color_ultra_4dx
    };

    /**
     * Set only from the arguments; when non-empty the ticket is fetched by id, otherwise
     * ticketDetailItem is expected to come in the arguments.
     */
    public String ticketId;
    public TicketViewModel ticketViewModel;
    /**
     * Last ticket shown or passed in; it outlives the view, so onViewCreated can redraw a
     * re-created view without fetching again.
     */
    public TicketDetailItem ticketDetailItem;
    /**
     * Placeholder for the detail layout. A ViewStub can be inflated only once, which
     * layoutInflated guards.
     */
    public ViewStub stubView;
    public NestedScrollView scrollView;
    public ViewGroup mainLayout;
    public View topView;
    public ImageView bottomImage;
    public ImageView gradeImage;
    public ImageView nameImage;
    public TextView movieNameText;
    public ImageView myTicketIcon;
    public TextView dateText;
    public TextView timeDurationText;
    public TextView theaterText, theaterAddressText, parkingText;
    public TextView roomText;
    public TextView seatText;
    public TextView infoComboText;
    public TextView ticketPriceText;
    public TextView concessionPriceText;
    public TextView paymentMethodText, promotionPriceText, giftAmountPriceText;
    public TextView totalPriceText;
    public ImageView qrCodeImage;
    public ImageView posterImage;
    public ImageView movieTypeIcon;
    public TextView barcodeHintText;
    public TextView ticketNumberText;
    public TextView noteText;
    public TextView userNameText;
    public TextView userGradeText;
    public TextView bannerTitleText;
    public TextView bannerDescriptionText;
    public ViewGroup linBannerLayout;
    public ImageView bannerImage;
    public Button cgvRuleButton;
    public Button serviceButton;
    /**
     * Empty-ticket-number alert on screen, or null; showTicketDetail builds a new one only while
     * this is null.
     */
    public Dialog dialog;
    /**
     * True once the stub is inflated and the view fields are bound for the current view; reset in
     * onDestroyView.
     */
    public boolean layoutInflated;

    /**
     * Handles both buttons of the empty-ticket-number alert. Positive with a known ticketId
     * refetches without the validity check and clears the field, so a later empty result can show
     * the alert again. Positive without an id leaves the dialog open. Any other button closes it
     * and leaves the screen.
     */
    private void onReloadDialogClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (!TextUtils.isEmpty(ticketId)) {
                loadTicket(ticketId, false);
                this.dialog.dismiss();
                this.dialog = null;
            }
        } else {
            this.dialog.dismiss();
            goBack();
        }
    }

    /**
     * Observer for the ticket model. The loading indicator is hidden first and shown again only
     * for LOADING, so it tracks the latest state. A loaded ticket whose refundable flag is 2
     * replaces this screen with the refund route, passing the item and no id. Any other loaded
     * ticket is drawn here, and errors show their message as a long toast.
     */
    private void onTicketStateChanged(Resource resource) {
        hideLoading();
        if (resource.getStatus() == Status.LOADING) {
            showLoading();
        }
        if (resource.getStatus() == Status.SUCCESS) {
            ticketDetailItem = (TicketDetailItem) resource.getData();
            if (ticketDetailItem.getRefundable() == 2) {
                navigateAndClear(TicketDetailDirections.actionToTicketDetail(null, ticketDetailItem));
            } else {
                showTicketDetail(ticketDetailItem);
            }
        } else if (resource.getStatus() == Status.ERROR) {
            AppUtils.showLongToast(resource.getErrorCode().getMessage());
        }
    }

    /**
     * Shared click handler for dialogs that only need to close, used by the parking dialog.
     */
    public static void dismissDialog(DialogInterface dialog, @SuppressWarnings("unused") int which) {
        dialog.dismiss();
    }

    /**
     * Runs on the worker thread started by loadQrCode. The square size comes from a dimension
     * resource. An encoding failure is swallowed and leaves the bitmap null, which is still posted
     * as message 3 and clears the QR image.
     */
    private void generateQrCode(String content) {
        Bitmap result = null;
        try {
            int size = getResources().getDimensionPixelSize(R.dimen.dimen_150_300);
            QrCodeEncoder qrCodeEncoder = new QrCodeEncoder(content, null, "TEXT_TYPE", null, size);
            result = qrCodeEncoder.encodeAsBitmap();
        } catch (Exception eEncod) {
        }
        Message message = handler.obtainMessage(3);
        message.obj = result;
        handler.sendMessage(message);
    }

    /**
     * With no ticket number, the barcode hint shows the alert text with the transaction id and no
     * QR code is made. Otherwise encoding starts only while the QR view has no drawable, so
     * redrawing the same ticket does not encode again.
     */
    public final void loadQrCode(String ticketNumber, String transactionId) {
        if (TextUtils.isEmpty(ticketNumber)) {
            barcodeHintText.setText(getString(R.string.ticket_number_empty_alert, transactionId));
        }
        if (!TextUtils.isEmpty(ticketNumber) && qrCodeImage.getDrawable() == null) {
            new Thread(() -> generateQrCode(ticketNumber)).start();
        }
    }

    /**
     * Inflates the fragment shell. When a ticket item came in the arguments, the stub is inflated
     * now: types 1 to 6 use the special layout and background, any other type the plain layout on
     * a transparent background. Without an item, inflation waits for showTicketDetail after the
     * fetch succeeds.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = View.inflate(requireActivity(), R.layout.ticket_detail_fragment, null);
        stubView = parent.findViewById(R.id.stub);
        if (ticketDetailItem != null) {
            switch (ticketDetailItem.getCinemaType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    stubView.setLayoutResource(R.layout.ticket_detail_special);
                    break;
                default:
                    stubView.setLayoutResource(R.layout.ticket_detail);
                    break;
            }
            stubView.inflate();
            bindViews(parent);
            // Tints the my-ticket icon with the primary colour in either layout.
            myTicketIcon.setColorFilter(getResources().getColor(R.color.ColorPrimary));
            if (ticketDetailItem.getCinemaType() >= 1 && ticketDetailItem.getCinemaType() <= 6) {
                parent.setBackgroundResource(R.color.TicketDetailSpecialBG);
            } else {
                parent.setBackgroundResource(R.color.transparent);
            }
            layoutInflated = true;
        }
        return parent;
    }

    /**
     * The next view brings a fresh, uninflated stub, so the flag must drop with the old view.
     */
    @Override
    public void onDestroyView() {
        layoutInflated = false;
        super.onDestroyView();
    }

    /**
     * Message 3 carries the QR bitmap from generateQrCode. The null check covers a message that
     * arrives before the views are bound, and other codes go to the base class.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                if (qrCodeImage != null) {
                    qrCodeImage.setImageBitmap((Bitmap) msg.obj);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * The user-account model is scoped to the activity and so shared with other screens, while the
     * ticket model belongs to this fragment. With an id and nothing cached, the ticket is fetched
     * with the validity check on. A cached or passed-in item is drawn directly.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userAccountViewModel.getUserAccount().observe(getViewLifecycleOwner(), this::onUserAccountLoaded);

        ticketViewModel = new ViewModelProvider(this).get(TicketViewModel.class);

        ticketViewModel.getTicketDetail().observe(getViewLifecycleOwner(), this::onTicketStateChanged);

        if (!TextUtils.isEmpty(ticketId)) {
            if (ticketDetailItem == null) {
                loadTicket(ticketId, true);
            } else {
                showTicketDetail(ticketDetailItem);
            }
        } else {
            if (ticketDetailItem != null) {
                showTicketDetail(ticketDetailItem);
            }
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        titleText.setText(R.string.ticket_detail);
    }

    /**
     * An account with an empty email closes the screen. Otherwise name and level are shown when
     * the bound layout has those views.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onUserAccountLoaded(UserAccount account) {
        super.onUserAccountLoaded(account);
        if (TextUtils.isEmpty(account.getEmail())) {
            goBack();
        } else if (userNameText != null && userGradeText != null) {
            userNameText.setText(account.getFullName());
            userGradeText.setText(account.getVistaLevel());
        }
    }

    /**
     * Dispatches taps on the views wired in bindViews. My ticket opens login through MainActivity
     * when no email is stored, and otherwise opens the transaction history at tab 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_ticket:
                if (TextUtils.isEmpty(UserSession.getUserAccount().getEmail())) {
                    Intent intent = new Intent(requireActivity(), HostActivity.class);
                    intent.putExtra("ext_mode_param", 1);
                    ((MainActivity) requireActivity()).launchLogin(intent);
                } else {
                    navigate(TicketDetailDirections.actionToTabIndex(0));
                }
                break;
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            case R.id.banner:
                if (ticketDetailItem != null && ticketDetailItem.getBannerItem() != null)
                    openBanner(ticketDetailItem.getBannerItem());
                break;
            // Wraps the service link in a url-type banner item, so openBanner opens it like any
            // link banner.
            case R.id.btn_service:
                if (ticketDetailItem != null && !TextUtils.isEmpty(ticketDetailItem.getServiceLink())) {
                    TopBannerItem itemServices = new TopBannerItem();
                    itemServices.setType("url");
                    itemServices.setUrl(ticketDetailItem.getServiceLink());
                    openBanner(itemServices);
                }
                break;
            // Shows the parking text in a dialog with a single close button.
            case R.id.parking:
                AppUtils.createAlertDialog(requireActivity(), null, ticketDetailItem.getParking(), getString(R.string.close), null, TicketDetail::dismissDialog).show();
                break;
            case R.id.txt_refund:
                if (ticketDetailItem != null) {
                    navigate(TicketDetailDirections.actionToTicketRefundInfo(ticketDetailItem));
                }
                break;
            // Opens the rules page in the web view activity, using the English address when the
            // session language is en and the default address for any other value.
            case R.id.cgv_rule:
                Intent cgvRuleIntent = new Intent(getActivity(), WebViewActivity.class);
                cgvRuleIntent.putExtra("ext_title", getString(R.string.cgv_rules));
                cgvRuleIntent.putExtra("ext_url_params", UserSession.getLanguage().equals("en") ? "https://www.cinema.example/en/rules" : "https://www.cinema.example/default/rules");
                startActivity(cgvRuleIntent);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Fills every bound view from one ticket and ignores null. If the stub is not yet inflated, it
     * is inflated into getView() with the same layout choice as onCreateView. Here type 0 gets the
     * transparent background and every other type gets the special one.
     */
    @SuppressLint("SetTextI18n")
    public final void showTicketDetail(TicketDetailItem value) {
        if (value == null) return;
        if (!layoutInflated) {
            switch (value.getCinemaType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    stubView.setLayoutResource(R.layout.ticket_detail_special);
                    break;
                default:
                    stubView.setLayoutResource(R.layout.ticket_detail);
                    break;
            }
            stubView.inflate();
            bindViews(getView());
            myTicketIcon.setColorFilter(getResources().getColor(R.color.ColorPrimary));
            if (value.getCinemaType() == 0) {
                getView().setBackgroundResource(R.color.transparent);
            } else {
                getView().setBackgroundResource(R.color.TicketDetailSpecialBG);
            }
            layoutInflated = true;
        }
        // Tier artwork is applied only when the bound layout has a name image; cinema type 4, for
        // example, reads index 3 of each table. The user's name and level are filled when an email
        // is stored.
        if (nameImage != null) {
            ((ImageView) topView).setImageResource(topDrawables[value.getCinemaType() - 1]);
            ImageViewCompat.setImageTintList(bottomImage, ContextCompat.getColorStateList(requireActivity(), levelColors[value.getCinemaType() - 1]));
            gradeImage.setImageResource(gradeDrawables[value.getCinemaType() - 1]);
            nameImage.setImageResource(nameDrawables[value.getCinemaType() - 1]);
            if (userNameText != null && userGradeText != null) {
                UserAccount mUser = UserSession.getUserAccount();
                if (!TextUtils.isEmpty(mUser.getEmail())) {
                    userNameText.setText(mUser.getFullName());
                    userGradeText.setText(mUser.getVistaLevel());
                }
            }
        }
        // Starts the QR code, or the empty-number hint, before the text fields are filled.
        loadQrCode(value.getTicketNumber(), value.getTransactionId());
        movieNameText.setText(value.getMovieName());
        ImageLoader.load(getActivity(), movieTypeIcon, value.getRatingIconUrl(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
        if (posterImage != null)
            ImageLoader.load(getActivity(), posterImage, value.getPoster(), 0, 0, ImageLoader.POSTER_MODE, null);
        // A banner fades in with an optional title and description, each hidden when empty;
        // without a banner the whole strip is removed.
        if (value.getBannerItem() != null) {
            TransitionManager.beginDelayedTransition(mainLayout, new Fade());
            linBannerLayout.setVisibility(View.VISIBLE);
            ImageLoader.load(getActivity(), bannerImage, value.getBannerItem().getImage(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
            if (!TextUtils.isEmpty(value.getBannerItem().getTitle())) {
                bannerTitleText.setText(value.getBannerItem().getTitle());
                bannerTitleText.setVisibility(View.VISIBLE);
            } else bannerTitleText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(value.getBannerItem().getDescription())) {
                bannerDescriptionText.setText(value.getBannerItem().getDescription());
                bannerDescriptionText.setVisibility(View.VISIBLE);
            } else {
                bannerDescriptionText.setVisibility(View.GONE);
            }
        } else {
            linBannerLayout.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the button's space when there is no service link.
        if (serviceButton != null)
            serviceButton.setVisibility(TextUtils.isEmpty(value.getServiceLink()) ? View.INVISIBLE : View.VISIBLE);
        dateText.setText(value.getDate());
        if (!TextUtils.isEmpty(value.getMovieNote())) {
            noteText.setText(value.getMovieNote());
            noteText.setVisibility(View.VISIBLE);
        } else {
            noteText.setVisibility(View.GONE);
        }
        // Builds the show time range. The start time is split on a colon into hour and minute; if
        // that fails the range stays empty and the previous text is kept. A non-empty cinox end
        // time is appended as given. Otherwise the duration in minutes is added: 19:30 with 135
        // adds 2 hours and 15 minutes, giving 19:30 ~ 21:45, and 23:00 with 90 wraps to 00:30.
        Calendar cStart = null;
        String timeDuration = "";
        String cinoxEndDate = value.getCinoxEndTime();
        try {
            String[] times = value.getStartTime().split(":");
            cStart = Calendar.getInstance();
            cStart.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
            cStart.set(Calendar.MINUTE, Integer.parseInt(times[1]));
        } catch (Exception ignore) {
        }
        if (cStart != null) {
            String strStart = AppUtils.formatDate(cStart.getTime(), "HH:mm");
            if (!TextUtils.isEmpty(cinoxEndDate)) {
                timeDuration = strStart + " ~ " + cinoxEndDate;
            } else {
                Calendar cEnd = (Calendar) cStart.clone();
                cEnd.add(Calendar.HOUR_OF_DAY, value.getDuration() / 60);
                cEnd.add(Calendar.MINUTE, value.getDuration() % 60);
                String strEnd = AppUtils.formatDate(cEnd.getTime(), "HH:mm");
                timeDuration = strStart + " ~ " + strEnd;
            }
        }
        if (!TextUtils.isEmpty(timeDuration)) {
            timeDurationText.setText(timeDuration);
        }
        // The parking row only opens the parking dialog, so it shows only when parking text
        // exists.
        if (!TextUtils.isEmpty(value.getParking())) {
            parkingText.setVisibility(View.VISIBLE);
        } else {
            parkingText.setVisibility(View.GONE);
        }
        theaterText.setText(value.getTheater());
        theaterAddressText.setText(value.getCinemaAddress());
        seatText.setText(value.getSeat());
        if (!TextUtils.isEmpty(value.getCombo())) {
            infoComboText.setText(value.getCombo());
            infoComboText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the combo row's space even when there is no combo.
            infoComboText.setVisibility(View.INVISIBLE);
        }
        roomText.setText(value.getCinemaName());
        // All five amounts go through the same formatter with its flag set to true.
        ticketPriceText.setText(AppUtils.formatPrice(value.getTicketPrice(), true));
        concessionPriceText.setText(AppUtils.formatPrice(value.getComboPrice(), true));
        promotionPriceText.setText(AppUtils.formatPrice(value.getDiscount(), true));
        giftAmountPriceText.setText(AppUtils.formatPrice(value.getGiftcardAmount(), true));
        totalPriceText.setText(AppUtils.formatPrice(value.getTotal(), true));
        paymentMethodText.setText(value.getPaymentMethod());
        ticketNumberText.setText(value.getTicketNumber());
        if (value.getTicketNumber().isEmpty()) {
            ticketNumberText.setVisibility(View.GONE);
        } else {
            ticketNumberText.setVisibility(View.VISIBLE);
        }
        TransitionManager.beginDelayedTransition(scrollView, new Slide(3));
        // An empty ticket number opens the reload alert. The dialog field stops repeated draws
        // from stacking alerts.
        if (TextUtils.isEmpty(value.getTicketNumber()) && dialog == null) {
            dialog = AppUtils.createAlertDialog(requireActivity(), "", getString(R.string.ticket_number_empty_alert, value.getTransactionId()),
                    getString(R.string.reload_ticket), getString(R.string.close), this::onReloadDialogClick);
            dialog.show();
        }
    }

    /**
     * The stored account email is passed as the token; with no email, no request is made.
     */
    public final void loadTicket(String value, boolean checkValid) {
        String token = UserSession.getUserAccount().getEmail();
        if (!TextUtils.isEmpty(token)) {
            ticketViewModel.loadTicketDetail(value, token, checkValid);
        }
    }

    /**
     * Looks up every view of whichever detail layout was inflated, returning early on null because
     * getView() can be null. Some lookups, such as the poster, name image or service button, may
     * find nothing and are null-checked where used.
     */
    @SuppressLint("SetTextI18n")
    public final void bindViews(View main) {
        if (main == null) return;
        scrollView = main.findViewById(R.id.sv);
        mainLayout = main.findViewById(R.id.main);
        topView = main.findViewById(R.id.top);
        bottomImage = main.findViewById(R.id.bottom);
        gradeImage = main.findViewById(R.id.grade_image);
        nameImage = main.findViewById(R.id.name_image);
        movieNameText = main.findViewById(R.id.movie_name);
        movieTypeIcon = main.findViewById(R.id.movie_type_icon);
        posterImage = main.findViewById(R.id.image_poster);
        dateText = main.findViewById(R.id.date);
        timeDurationText = main.findViewById(R.id.time_duration);
        theaterText = main.findViewById(R.id.theater);
        theaterAddressText = main.findViewById(R.id.theater_address);
        parkingText = main.findViewById(R.id.parking);
        roomText = main.findViewById(R.id.room);
        seatText = main.findViewById(R.id.seat);
        infoComboText = main.findViewById(R.id.info_combo);
        ticketPriceText = main.findViewById(R.id.ticket_price);
        concessionPriceText = main.findViewById(R.id.concession_price);
        paymentMethodText = main.findViewById(R.id.payment_method);
        promotionPriceText = main.findViewById(R.id.promotion_price);
        giftAmountPriceText = main.findViewById(R.id.gift_amount_price);
        totalPriceText = main.findViewById(R.id.total_price);
        qrCodeImage = main.findViewById(R.id.qr_code);
        barcodeHintText = main.findViewById(R.id.barcode_hint);
        ticketNumberText = main.findViewById(R.id.ticket_number);
        linBannerLayout = main.findViewById(R.id.lin_banner);
        myTicketIcon = main.findViewById(R.id.my_ticket);
        linBannerLayout = main.findViewById(R.id.lin_banner);
        bannerImage = main.findViewById(R.id.banner);
        bannerTitleText = main.findViewById(R.id.banner_title);
        bannerDescriptionText = main.findViewById(R.id.banner_description);
        // The refund text is not kept in a field; only its click listener is needed.
        TextView refundText = main.findViewById(R.id.txt_refund);
        refundText.setOnClickListener(this);
        cgvRuleButton = main.findViewById(R.id.cgv_rule);
        noteText = main.findViewById(R.id.note);
        userNameText = main.findViewById(R.id.user_name);
        userGradeText = main.findViewById(R.id.user_grade);

        myTicketIcon.setOnClickListener(this);
        parkingText.setOnClickListener(this);
        bannerImage.setOnClickListener(this);

        cgvRuleButton.setOnClickListener(this);
        // Underlines the rule button text and keeps its other paint flags.
        TextView ruleText = cgvRuleButton;
        ruleText.setPaintFlags(ruleText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        serviceButton = main.findViewById(R.id.btn_service);
        if (serviceButton != null) {
            // Vertical gradient across the button's text height, from one colour at the top to the
            // other at the bottom, clamped beyond that height.
            LinearGradient gradient = new LinearGradient(0f, 0f, 0f, serviceButton.getTextSize(),
                    getResources().getColor(R.color.color4), getResources().getColor(R.color.grey_4a3c31), Shader.TileMode.CLAMP);
            serviceButton.getPaint().setShader(gradient);
            serviceButton.setOnClickListener(this);
        }
    }

    /**
     * An id in the arguments takes precedence; the ticket item is read only when the id is empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ticketId = TicketArgs.fromBundle(getArguments()).getTicketId();
            if (TextUtils.isEmpty(ticketId)) {
                ticketDetailItem = TicketArgs.fromBundle(getArguments()).getTicketDetailItem();
            }
        }
    }

}

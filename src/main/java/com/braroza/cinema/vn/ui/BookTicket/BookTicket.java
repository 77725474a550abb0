package com.braroza.cinema.vn.ui.BookTicket;

import app.ServerApi;
import app.util.AppDirections;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.BookTicketArgs;
import app.util.PaymentViewModel;
import app.util.UserSession;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.BillingItem;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.ComboItem;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.OrderInfoItem;
import com.braroza.cinema.vn.entity.PartialItem;
import com.braroza.cinema.vn.entity.PaymentMethodItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.SeatItem;
import com.braroza.cinema.vn.entity.SessionItem;
import com.braroza.cinema.vn.services.MyWorker;
import com.braroza.cinema.vn.ui.BookingActivity3;
import com.braroza.cinema.vn.ui.MerchantPaySchemeCallBackActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Ticket payment: shows the booking made on the seat map (movie, cinema, session, seats, combos
 * and the cart's total) and the payment methods the cart offers, the first one chosen. Continue
 * places the order for the cart with the chosen method and opens its checkout page or wallet; a
 * paid order ends in its ticket, with a reminder before the session, and an unpaid one leaves the
 * user here. Back ends the booking and returns to the home screen.
 */
public class BookTicket extends BaseFragment {

    public CodeSessionItem codeSession;
    public MoviesItem movie;
    public CinemaItem cinema;
    public BillingItem billing;
    public Date showDate;
    public int u22Type;
    public ArrayList<ComboItem> combos = new ArrayList<>();
    public ArrayList<SeatItem> seats = new ArrayList<>();

    public TextView movieName, cinemaName, sessionInfo, seatText, comboText, totalText;
    public RadioGroup paymentGroup;
    public PaymentMethodItem selectedPaymentMethod;
    public SubmitOrderTask orderTask;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            BookTicketArgs args = BookTicketArgs.fromBundle(getArguments());
            codeSession = args.getCodeSessionItem();
            movie = args.getMoviesItem();
            cinema = args.getCinemaItem();
            billing = args.getBillingItem();
            showDate = args.getDate();
            u22Type = args.getU22Type();
            combos = args.getConcessionAll();
            seats = args.getSelectedSeat();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.book_ticket, container, false);
        movieName = view.findViewById(R.id.movie_name);
        cinemaName = view.findViewById(R.id.cinema_name);
        sessionInfo = view.findViewById(R.id.cinema_info);
        seatText = view.findViewById(R.id.num_seat);
        comboText = view.findViewById(R.id.combo_info);
        totalText = view.findViewById(R.id.price);
        paymentGroup = view.findViewById(R.id.rg_payment);
        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindBooking();
        bindPaymentMethods();
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        topBarTitle.setText(R.string.payment);
    }

    /**
     * The session shown is the first of the format, the one picked on the showtime list.
     */
    public final void bindBooking() {
        movieName.setText(movie.getName());
        cinemaName.setText(cinema.getName());
        SessionItem session = codeSession.getSessionItems().get(0);
        sessionInfo.setText(codeSession.getCodeName() + ", " + session.getRoomName() + ", "
                + AppUtils.formatDate(showDate, "dd/MM/yy") + ", " + session.getFormattedTime());

        StringBuilder seatNames = new StringBuilder();
        for (SeatItem seat : seats) {
            if (seatNames.length() > 0) {
                seatNames.append(", ");
            }
            seatNames.append(seat.getRowName()).append(seat.getSeatId());
        }
        seatText.setText(seatNames.toString());

        // Only the combos chosen on the seat map are listed.
        StringBuilder comboNames = new StringBuilder();
        for (ComboItem combo : combos) {
            if (combo.getNumberSelected() > 0) {
                if (comboNames.length() > 0) {
                    comboNames.append(", ");
                }
                comboNames.append(combo.getNumberSelected()).append(" ").append(combo.getName());
            }
        }
        comboText.setText(comboNames.toString());
        comboText.setVisibility(comboNames.length() > 0 ? View.VISIBLE : View.GONE);

        totalText.setText(AppUtils.formatPrice(billing.getTotalAmount(), true));
    }

    /**
     * One choice per method of the cart; the first is chosen until the user picks another.
     */
    public final void bindPaymentMethods() {
        paymentGroup.removeAllViews();
        ArrayList<PaymentMethodItem> methods = billing.getPaymentMethodItems();
        for (int i = 0; i < methods.size(); i++) {
            final PaymentMethodItem method = methods.get(i);
            RadioButton button = new RadioButton(getActivity());
            button.setId(View.generateViewId());
            button.setText(method.getName());
            button.setOnClickListener(v -> selectedPaymentMethod = method);
            paymentGroup.addView(button);
            if (selectedPaymentMethod == null ? i == 0 : selectedPaymentMethod.equals(method)) {
                selectedPaymentMethod = method;
                paymentGroup.check(button.getId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                if (isClickBlocked()) {
                    return;
                }
                if (selectedPaymentMethod == null || TextUtils.isEmpty(selectedPaymentMethod.getPaymentMethod())) {
                    AppUtils.showShortToast(R.string.please_select_payment_method);
                    return;
                }
                submitOrder(selectedPaymentMethod.getPaymentMethod());
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * A running request is cancelled first, so only the latest one answers.
     */
    public final void submitOrder(String paymentMethod) {
        showLoading();
        if (orderTask != null) {
            orderTask.cancel(true);
        }
        PartialItem partialItem = new PartialItem();
        partialItem.setComboItems(combos);
        orderTask = new SubmitOrderTask(billing.getCartId(), paymentMethod, partialItem);
        orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * What 1 carries the order answer: an OrderInfoItem when the order was placed.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                hideLoading();
                ResponseData response = (ResponseData) msg.obj;
                if (response != null && response.getData() instanceof OrderInfoItem) {
                    // As ProductPayment: the wallets pay in their app, the cards on the web
                    // checkout; both answer with the order once it is paid.
                    OrderInfoItem orderInfo = (OrderInfoItem) response.getData();
                    boolean wallet = orderInfo.getPaymentMethod().equalsIgnoreCase("zalo_pay") || orderInfo.getPaymentMethod().equalsIgnoreCase("momo");
                    Intent intent = new Intent(getActivity(), wallet ? MerchantPaySchemeCallBackActivity.class : BookingActivity3.class);
                    intent.putExtra("ext_order_info_params", orderInfo);
                    startActivityForResult(intent, 1);
                } else if (response != null) {
                    AppUtils.showShortToast(response.getErrorMessage());
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }

    /**
     * A paid order ends in its ticket, above the home screen; a wallet's failure is shown, and an
     * unpaid checkout leaves the user here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OrderInfoItem orderInfo = resultCode == Activity.RESULT_OK ? (OrderInfoItem) data.getSerializableExtra("ext_order_info_params") : null;
        if (requestCode == 1 && orderInfo != null && !TextUtils.isEmpty(orderInfo.getOrderId())) {
            MyWorker.scheduleBookingReminder(movie.getName(), cinema.getName(), codeSession.getSessionItems().get(0), orderInfo.getOrderId());
            navigateWithPopUp(R.id.homeFragment, AppDirections.ticketDetail(orderInfo.getOrderId(), null), false);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AppUtils.showLongToast(data.getStringExtra("error_message"));
        }
    }

    /**
     * Ends the booking: back to the home screen, leaving the booking screens behind.
     */
    public void finishBooking() {
        if (orderTask != null) {
            orderTask.cancel(true);
        }
        navigateToId(R.id.homeFragment, false);
    }

    public class SubmitOrderTask extends AsyncTask<Void, Void, Void> {
        public final String cartId;
        public final String paymentMethod;
        public final PartialItem partialItem;
        public ResponseData response;

        public SubmitOrderTask(String cartId, String paymentMethod, PartialItem partialItem) {
            this.cartId = cartId;
            this.paymentMethod = paymentMethod;
            this.partialItem = partialItem;
        }

        @Override
        public Void doInBackground(Void... voids) {
            response = ServerApi.submitOrderWithCart(cartId, paymentMethod, partialItem, "", "");
            if (response.getData() != null) {
                try {
                    response.setData(PaymentViewModel.readOrderInfo(new JSONObject((String) response.getData()).getJSONObject("data"), paymentMethod));
                } catch (Exception e) {
                    PaymentViewModel.orderNotRead(response);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            Message msg = handler.obtainMessage(1);
            msg.obj = response;
            if (!isCancelled()) {
                handler.sendMessage(msg);
            }
        }
    }
}

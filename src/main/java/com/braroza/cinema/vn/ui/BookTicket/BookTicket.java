package com.braroza.cinema.vn.ui.BookTicket;

import app.util.AppDirections;
import app.util.AppUtils;
import app.util.BookTicketArgs;
import app.util.PaymentItemAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.NavDirections;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.ComboItem;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.OrderInfoItem;
import com.braroza.cinema.vn.entity.SeatItem;
import com.braroza.cinema.vn.entity.SessionItem;
import com.braroza.cinema.vn.services.MyWorker;
import com.braroza.cinema.vn.ui.ProductPayment.ProductPayment;
import com.braroza.cinema.vn.ui.ProductPayment.ProductPaymentNavDirections;

import java.util.ArrayList;
import java.util.Date;

/**
 * Ticket payment: the booking made on the seat map (movie, cinema, session, seats, combos and the
 * cart's total) heads the checkout that ProductPayment runs for the cart: its extras change the
 * price, and Continue places the order with the chosen method and opens its checkout page or
 * wallet. A paid order ends in its ticket, with a reminder before the session, and an unpaid one
 * leaves the user here. Back ends the booking and returns to the home screen.
 */
public class BookTicket extends ProductPayment {

    public CodeSessionItem codeSession;
    public MoviesItem movie;
    public Date showDate;
    public int u22Type;
    public ArrayList<ComboItem> combos = new ArrayList<>();
    public ArrayList<SeatItem> seats = new ArrayList<>();

    public TextView movieName, cinemaName, sessionInfo, seatText, comboText, totalText;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        // The cart and cinema are read under the keys ProductPayment reads them by.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            BookTicketArgs args = BookTicketArgs.fromBundle(getArguments());
            codeSession = args.getCodeSessionItem();
            movie = args.getMoviesItem();
            showDate = args.getDate();
            u22Type = args.getU22Type();
            // The arguments' lists replace the empty defaults; without arguments the booking
            // fields stay unset.
            combos = args.getConcessionAll();
            seats = args.getSelectedSeat();
        }
    }

    /**
     * The booking heads the payment list, built once with the list as ProductPayment's footer is.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The adapter is null only on the first view, so a recreated view never adds a second
        // header. The fields keep pointing at that first header's views.
        if (paymentAdapter == null) {
            View booking = inflater.inflate(R.layout.book_ticket, paymentList, false);
            movieName = booking.findViewById(R.id.movie_name);
            cinemaName = booking.findViewById(R.id.cinema_name);
            sessionInfo = booking.findViewById(R.id.cinema_info);
            seatText = booking.findViewById(R.id.num_seat);
            comboText = booking.findViewById(R.id.combo_info);
            totalText = booking.findViewById(R.id.price);
            tocCheckBox.setText(Html.fromHtml(getString(R.string.learn_more_about_payment)));
            paymentAdapter = new PaymentItemAdapter(getContext(), paymentItems);
            paymentAdapter.setItemClickListener(this);
            paymentAdapter.addHeaderView(booking);
        }
        return view;
    }

    /**
     * A ticket's checkout lists no shop cart lines and no pickup at the counter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated: the shop cart lines and the pickup text are cleared
        // before the list is populated, so neither appears for a ticket.
        productItems = null;
        tvReceiveInfo.setText("");
        populatePaymentList();
        bindBooking();
    }

    /**
     * The session shown is the first of the format, the one picked on the showtime list.
     */
    public final void bindBooking() {
        movieName.setText(movie.getName());
        cinemaName.setText(mCinema.getName());
        // Only the first session is shown and used for the reminder; an empty session list throws
        // here.
        SessionItem session = codeSession.getSessionItems().get(0);
        sessionInfo.setText(codeSession.getCodeName() + ", " + session.getRoomName() + ", "
                + AppUtils.formatDate(showDate, "dd/MM/yy") + ", " + session.getFormattedTime());

        StringBuilder seatNames = new StringBuilder();
        for (SeatItem seat : seats) {
            if (seatNames.length() > 0) {
                seatNames.append(", ");
            }
            // Row and seat id are joined with no separator, so row "A" and seat "12" read "A12",
            // and seats are separated by ", ".
            seatNames.append(seat.getRowName()).append(seat.getSeatId());
        }
        seatText.setText(seatNames.toString());

        // Only the combos chosen on the seat map are listed.
        StringBuilder comboNames = new StringBuilder();
        for (ComboItem combo : combos) {
            // Combos with a count of zero are skipped, and the combo line hides when none was
            // chosen.
            if (combo.getNumberSelected() > 0) {
                if (comboNames.length() > 0) {
                    comboNames.append(", ");
                }
                comboNames.append(combo.getNumberSelected()).append(" ").append(combo.getName());
            }
        }
        comboText.setText(comboNames.toString());
        comboText.setVisibility(comboNames.length() > 0 ? View.VISIBLE : View.GONE);

        // The total shown is the billing request's amount, not a sum of the seats and combos
        // listed above.
        totalText.setText(AppUtils.formatPrice(mBillingRequest.getTotalAmount(), true));
    }

    /**
     * The web checkout (1) and the wallet (20) answer with the order once it is paid: it ends in its
     * ticket, above the home screen; a wallet's failure is shown, and an unpaid checkout leaves the
     * user here. The extras' choosers answer as in ProductPayment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the checkout (1) and wallet (20) results are handled here; every other request code
        // goes to ProductPayment.
        if (requestCode != 1 && requestCode != 20) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Loading is hidden for every result of these two, including cancelled ones.
        hideLoading();
        // An order is read only from RESULT_OK. A cancelled result leaves the screen as it is,
        // with no message.
        OrderInfoItem orderInfo = resultCode == Activity.RESULT_OK ? (OrderInfoItem) data.getSerializableExtra("ext_order_info_params") : null;
        if (orderInfo != null && !TextUtils.isEmpty(orderInfo.getOrderId())) {
            showTicket(orderInfo.getOrderId());
        } else if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK with no order id shows the returned error text.
            AppUtils.showLongToast(data.getStringExtra("error_message"));
        }
    }

    /**
     * An order that its extras pay in full is placed paid, and ProductPayment goes on to its order:
     * for a ticket, that is the ticket.
     */
    @Override
    public void navigate(NavDirections direction) {
        // An order paid in full opens its ticket instead of the store-order detail.
        if (direction instanceof ProductPaymentNavDirections.ActionToProductOrderDetail) {
            showTicket(((ProductPaymentNavDirections.ActionToProductOrderDetail) direction).getOrderId());
        } else {
            super.navigate(direction);
        }
    }

    public final void showTicket(String orderId) {
        // The reminder uses the same first session that bindBooking shows, and it is scheduled
        // before leaving the screen.
        MyWorker.scheduleBookingReminder(movie.getName(), mCinema.getName(), codeSession.getSessionItems().get(0), orderId);
        // The back stack is popped to home, so Back from the ticket returns home rather than to
        // this payment.
        navigateWithPopUp(R.id.homeFragment, AppDirections.ticketDetail(orderId, null), false);
    }

    /**
     * Ends the booking: back to the home screen, leaving the booking screens behind.
     */
    public void finishBooking() {
        navigateToId(R.id.homeFragment, false);
    }
}

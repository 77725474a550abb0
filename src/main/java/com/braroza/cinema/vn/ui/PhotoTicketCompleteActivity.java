/*
 * Shows a finished photo-ticket order: it fetches the order by id in the background and fills the
 * text views and a ticket pager. OrderLoadTask signals start and end through the base activity's
 * handler using message codes 1 and 2. It then posts the response as code 3, with the JSON already
 * parsed into an OrderDetail or the data set to null. handleMessage turns code 3 into either
 * showOrderDetail or an error message. The pager adapter and the ticketItems list are set up in
 * onCreate before the load starts.
 */
package com.braroza.cinema.vn.ui;

import common.ApiResponse;
import common.CommonUtils;
import common.OrderDetail;
import common.PhotoTicketItem;
import common.ScreenConfig;
import common.SeatItem;
import common.TicketApi;
import common.TicketPagerAdapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braroza.cinema.vn.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class PhotoTicketCompleteActivity extends BaseFragmentActivity implements View.OnClickListener {

    public String orderId;

    public TextView movieNameView, showTimeView, cinemaNameView, bookingNumberView, quantityView,
            priceView, paymentMethodView, noteView;
    public ViewPager pager;

    /**
     * Refilled in place, not reassigned, because it is the list passed to the pager adapter.
     */
    public ArrayList<PhotoTicketItem> ticketItems;

    public TicketPagerAdapter pagerAdapter;
    public OrderLoadTask loadTask;
    public int imageWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderId = getIntent().getStringExtra("ext_order_id");
        // A missing id becomes an empty string, so the task is always started with a non-null id.
        if (TextUtils.isEmpty(orderId))
            orderId = "";
        // Two thirds of the screen; for example a 1080 px wide screen gives 720 px. It is computed
        // before initViews, which sizes the pager from it.
        imageWidth = (int) ((ScreenConfig.screenWidth * 2)/3.0);
        setContentView(R.layout.photo_ticket_complete_activity);
        initTopBar();
        initViews();
        ticketItems = new ArrayList<>();
        pagerAdapter = new TicketPagerAdapter(PhotoTicketCompleteActivity.this, ticketItems);
        pagerAdapter.setItemWidth(imageWidth);
        pager.setAdapter(pagerAdapter);
        loadOrder(orderId);
    }

    public final void initViews() {
        ScrollView sv = (ScrollView) findViewById(R.id.sv);
        quantityView = (TextView) findViewById(R.id.qty);
        priceView = (TextView) findViewById(R.id.price);
        movieNameView = (TextView) findViewById(R.id.movie_name);
        cinemaNameView = (TextView) findViewById(R.id.cinema_name);
        showTimeView = (TextView) findViewById(R.id.show_time);
        bookingNumberView = (TextView) findViewById(R.id.bookingNumber);
        paymentMethodView = (TextView) findViewById(R.id.paymentMethod);
        pager = (ViewPager) findViewById(R.id.pager);
        noteView = (TextView) findViewById(R.id.txt_note);
        // Height keeps a 672:1032 ratio in integer math; at width 720 it is 720 * 1032 / 672 =
        // 1105 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(ScreenConfig.screenWidth/1.0),(int)(imageWidth * 1032 /672) );
        // A sixth of the screen as padding on each side leaves pages exactly imageWidth wide (1080
        // - 2 * 180 = 720), so neighbouring tickets peek in at the edges.
        pager.setPadding((int)(ScreenConfig.screenWidth/6.0),0,(int) (ScreenConfig.screenWidth/6.0),0);
        pager.setLayoutParams(layoutParams);
        pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dimen_10_20));
    }

    public final void initTopBar() {
        TextView txtTopBarTitle = (TextView) findViewById(R.id.txt_top_bar_title);
        txtTopBarTitle.setText(R.string.photo_ticket);

        TextView btnRight = (TextView) findViewById(R.id.text_top_bar_right);
        btnRight.setText(R.string.done);
        btnRight.setOnClickListener(this);
        findViewById(R.id.btn_right_menu).setVisibility(View.GONE);

        View btnBack = findViewById(R.id.btn_top_bar_left);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_bar_left:
            case R.id.done:
            case R.id.text_top_bar_right:
            case R.id.actionBarLeftButton:
                finish();
                break;

            default:
                break;
        }
    }

    public final void loadOrder(String orderId) {
        // Cancelling the previous task means only the newest load delivers a result.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new OrderLoadTask(orderId);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // loading started
            case 1:
                showProgress(0);
                break;

            // loading finished
            case 2:
                hideProgress();
                break;
            // response ready
            case 3:
                // Data is already an OrderDetail by now; null data means the fetch or the JSON
                // parse failed, and the server's message is shown instead.
                if (msg.obj != null) {
                    ApiResponse res = (ApiResponse) msg.obj;
                    if (res.getData() != null) {
                        showOrderDetail((OrderDetail) res.getData());
                    } else {
                        CommonUtils.showMessage(res.getMessage());
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    public final void showOrderDetail(OrderDetail data) {
        movieNameView.setText(data.getMovieName());
        showTimeView.setText(data.getShowTime());
        cinemaNameView.setText(data.getCinemaName());
        String bookingText = getString(R.string.booking_number);
        Spannable spanText = new SpannableString(bookingText + " " + data.getBookingNumber());
        ForegroundColorSpan ss = new ForegroundColorSpan(getResources().getColor(R.color.grey_4a3c31));
        // The span covers only the label text, so the booking number after the space keeps the
        // default color.
        spanText.setSpan(ss, 0, bookingText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        bookingNumberView.setText(spanText);
        quantityView.setText(getString(R.string.qty) + " " + data.getQuantity());
        priceView.setText(CommonUtils.formatPrice(data.getPrice(), true));
        paymentMethodView.setText(data.getPaymentMethod());
        noteView.setText(Html.fromHtml(getString(R.string.you_can_print, data.getPrintInfo(), data.getCinemaName())));
        noteView.setVisibility(View.VISIBLE);
        ArrayList<PhotoTicketItem> list = new ArrayList<>();
        // Each seat becomes one pager item with a count of 1.
        for (int i = 0; i < data.getTickets().size(); i++) {
            PhotoTicketItem item = new PhotoTicketItem();
            item.setSeat(((SeatItem) data.getTickets().get(i)).getSeat());
            item.setImage(((SeatItem) data.getTickets().get(i)).getImage());
            item.setCount(1);
            list.add(item);
        }
        ticketItems.clear();
        ticketItems.addAll(list);
        pagerAdapter.refresh();
    }

    public class OrderLoadTask extends AsyncTask<Void, Void, Void> {

        public Message resultMessage;
        public String orderId;
        public ApiResponse response;

        public OrderLoadTask(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onPreExecute() {
            PhotoTicketCompleteActivity.this.handler.sendEmptyMessage(1);
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            // The message is obtained here but sent only from onPostExecute.
            resultMessage = PhotoTicketCompleteActivity.this.handler.obtainMessage(3);
            response = TicketApi.getOrderDetail(orderId);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            PhotoTicketCompleteActivity.this.handler.sendEmptyMessage(2);
            // Parsing happens on the main thread after the fetch. Any parse error nulls the data
            // so handleMessage shows the message instead.
            if (response.getData() != null) {
                try {
                    JSONObject rootObj = new JSONObject(((String) response.getData()));
                    JSONObject dataObj = rootObj.getJSONObject("data");
                    OrderDetail data = new OrderDetail(dataObj);
                    response.setData(data);
                } catch (Exception e) {
                    response.setData(null);
                }
            }
            resultMessage.obj = response;

            // A cancelled task sends nothing and clears any queued code-3 message, so stale orders
            // are never shown.
            if (!isCancelled()) {
                PhotoTicketCompleteActivity.this.handler.sendMessage(resultMessage);
            } else {
                PhotoTicketCompleteActivity.this.handler.removeMessages(3);
            }
        }

    }

}

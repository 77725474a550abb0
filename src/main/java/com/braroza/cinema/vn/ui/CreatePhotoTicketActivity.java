/*
 * Lets the user build photo tickets for one order, one photo item per ticket, and then submits
 * them for payment. onCreate either restores the ticket detail, price info and photo list from
 * saved state or starts LoadTicketTask to fetch them. bindTicketDetail then fills the grid, and
 * picking a photo goes through PhotoAlbumActivity (request code 2) back to onActivityResult. Three
 * AsyncTasks do the network work and hand results back through the inherited handler with codes 5
 * (loaded), 6 (removed) and 7 (submitted), plus 3 and 4 to show and hide progress. handleMessage
 * acts on those codes. updatePaymentSummary recomputes totalQuantity and ticketSummary, which
 * onClick and submitOrder then read.
 */
package com.braroza.cinema.vn.ui;

import core.ApiResponse;
import core.CommonUtils;
import core.PhotoTicketAdapter;
import core.PhotoTicketItem;
import core.PhotoTicketPriceInfo;
import core.PhotoTicketSummary;
import core.TicketApi;
import core.TicketBilling;
import core.TicketDetail;
import core.UserManager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.braroza.cinema.vn.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreatePhotoTicketActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Taken from the "ext_order_id" extra and replaced by "" when missing, so later API calls
     * never get null from here.
     */
    public String                   orderId;
    public TicketDetail             ticketDetail;
    public PhotoTicketPriceInfo     priceInfo;
    /**
     * Restored from saved state, created in bindTicketDetail when empty, and appended to in
     * onActivityResult; the adapter is built over this same list.
     */
    public ArrayList<PhotoTicketItem> photoItems;

    public ViewGroup                rootView;
    public GridView                 gridView;
    public TextView                 selectTicketInfoView;
    public TextView                 paymentTicketInfoView;
    public PhotoTicketAdapter       adapter;
    /**
     * Aggregate of the framed photo items: the id, name and type of the first item with a frame,
     * plus the summed quantity of every framed item; null when no item has a frame.
     */
    public PhotoTicketSummary       ticketSummary;
    /**
     * Sum of all item quantities, written only by updatePaymentSummary when the list is non-empty;
     * onClick refuses to submit while it is 0.
     */
    public int                      totalQuantity;
    /**
     * Built on the first confirm tap that needs it, then shown again on later taps.
     */
    public Dialog                   confirmDialog;

    public LoadTicketTask           loadTask;
    public RemovePhotoItemTask      removeTask;
    public SubmitOrderTask          submitTask;

    public PhotoTicketAdapter.OnCountChangeListener countListener = new PhotoTicketAdapter.OnCountChangeListener() {
        @Override
        public void onCountChanged(int position, int action) {
            // Ignores positions outside the list, so a callback for a cell with no photo item
            // changes nothing.
            if (photoItems != null && photoItems.size() > 0 && position >= 0 && position < photoItems.size()) {
                PhotoTicketItem temp = photoItems.get(position);
                // Action 0 asks the server to remove the item and clears its frame at once; the
                // item itself leaves the list only when message 6 reports success.
                if (action == 0) {
                    removePhotoItem(UserManager.getInstance().getUserToken(), orderId, temp);
                    temp.setFrame((PhotoTicketSummary) null);
                } else if (action == 1) {
                    temp.setQuantity(temp.getQuantity() + 1);
                } else if (action == -1) {
                    temp.setQuantity(temp.getQuantity() - 1);
                }

                // Redraws the grid and recomputes totals so the price line follows every quantity
                // change.
                adapter.notifyDataSetChanged();
                updatePaymentSummary();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the PhotoAlbumActivity launch used by both the grid click and
        // bindTicketDetail.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null && this.photoItems != null) {
                    PhotoTicketItem item = (PhotoTicketItem) data.getSerializableExtra("ext_photo_ticket_edit_item");
                    // A newly chosen photo always starts at quantity 1.
                    item.setQuantity(1);
                    if (photoItems.size() <= 0)
                        photoItems.add(0, item);
                    else
                        photoItems.add(item);

                    // With several tickets the new item just joins the grid; with a single ticket
                    // there is nothing left to choose, so the order is submitted straight away.
                    if (ticketDetail.getTicketCount() > 1) {
                        adapter.notifyDataSetChanged();
                        updatePaymentSummary();
                    } else {
                        if (item.getFrame() != null) {
                            // Builds the summary directly because updatePaymentSummary is not run
                            // on this path; with no frame, ticketSummary keeps its current value.
                            ticketSummary = new PhotoTicketSummary();
                            ticketSummary.setId(item.getFrame().getId());
                            ticketSummary.setName(item.getFrame().getName());
                            ticketSummary.setType(item.getFrame().getType());
                            ticketSummary.setQuantity(item.getQuantity());
                        }

                        submitOrder();
                    }
                } else {
                    // With no result data or no list to add to, the screen closes.
                    finish();
                }
            } else {
                // A cancelled pick closes the screen only in single-ticket mode (or with no
                // detail), where the grid was hidden and the user has nothing to return to.
                if (ticketDetail == null || ticketDetail.getTicketCount() <= 1)
                    finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_top_bar_left:
                finish();
                break;

            case R.id.text_top_bar_right:
                // Submission needs at least one item and a positive total quantity from the last
                // summary update.
                if (photoItems != null && photoItems.size() > 0 && totalQuantity > 0) {
                    // Asks for confirmation when the frame is type 1 and covers only part of the
                    // tickets, for example a framed quantity of 1 out of a total of 3; if the
                    // frame covers all tickets or none, the order is submitted with no prompt.
                    if (ticketSummary != null && ticketSummary.getType() == 1 && ticketSummary.getQuantity() > 0 && ticketSummary.getQuantity() < totalQuantity) {
                        if (confirmDialog == null)
                            confirmDialog = CommonUtils.createConfirmDialog(this, null,
                                                          getString(R.string.free_frame_alert, ticketSummary.getName()),
                                                          getString(R.string.next), getString(R.string.cancel),
                                                          new DialogInterface.OnClickListener() {
                                                              @Override
                                                              public void onClick(DialogInterface dialog, int which) {
                                                                  dialog.dismiss();
                                                                  // Only the positive button continues to submitOrder;
                                                                  // any other button just closes the dialog.
                                                                  if (which == DialogInterface.BUTTON_POSITIVE)
                                                                      submitOrder();
                                                              }
                                                          });
                        confirmDialog.show();
                    } else {
                        submitOrder();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_photo_ticket_activity);

        orderId = getIntent().getStringExtra("ext_order_id");
        if (TextUtils.isEmpty(orderId))
            orderId = "";

        // Must run before the grid listener is set and before bindTicketDetail, because both use
        // the views it looks up.
        initViews();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoTicketItem temp = null;
                // A position that has no photo item makes get throw, temp stays null, and that
                // cell opens the album instead.
                try {
                    temp = photoItems.get(position);
                } catch (Exception e) {

                }

                if (temp == null) {
                    Intent intent = new Intent(CreatePhotoTicketActivity.this, PhotoAlbumActivity.class);
                    intent.putExtra("ext_ticket_detail", ticketDetail);
                    // Tells the album to start empty when no photos have been chosen yet.
                    if (photoItems == null || photoItems.size() == 0) {
                        intent.putExtra("ext_is_clear_photo", true);
                    } else {
                        intent.putExtra("ext_is_clear_photo", false);
                    }

                    intent.putExtra("ext_photo_ticket_price_info", priceInfo);
                    startActivityForResult(intent, 2);
                }
            }
        });

        // After a restart, the three serializable fields saved in onSaveInstanceState are read
        // back under the same keys.
        if (savedInstanceState != null) {
            this.ticketDetail = (TicketDetail) savedInstanceState.getSerializable("ticketDetailItem");
            this.priceInfo = (PhotoTicketPriceInfo) savedInstanceState.getSerializable("photoTicketPriceInfo");
            this.photoItems = (ArrayList<PhotoTicketItem>) savedInstanceState.getSerializable("photoTicketEditItems");
        }

        // Fetches from the server unless both the ticket detail and the price info are already
        // known.
        if (priceInfo == null || ticketDetail == null) {
            loadTicketDetail(orderId);
        } else {
            bindTicketDetail(ticketDetail);
        }
    }

    /**
     * Saves the same three fields, under the same keys, that onCreate restores.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ticketDetailItem", ticketDetail);
        outState.putSerializable("photoTicketPriceInfo", priceInfo);
        outState.putSerializable("photoTicketEditItems", photoItems);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // show progress
            case 3:
                // Skipped while finishing so that no progress dialog is opened on a closing
                // activity.
                if (!isFinishing())
                    showProgress(android.R.style.Theme_Translucent_NoTitleBar);
                break;
            // hide progress
            case 4:
                if (!isFinishing())
                    hideProgress();
                break;
            // photo item removed
            case 6:
                if (msg.obj != null) {
                    ApiResponse response = (ApiResponse) msg.obj;
                    // On success RemovePhotoItemTask has replaced the data with the removed item,
                    // which is then taken out of the list by equality.
                    if (response.getData() != null) {
                        this.photoItems.remove((PhotoTicketItem) response.getData());
                        adapter.notifyDataSetChanged();
                        updatePaymentSummary();
                    } else {
                        CommonUtils.showMessage(response.getMessage());
                    }
                }
                break;

            // ticket detail loaded
            case 5:
                if (msg.obj != null) {
                    ApiResponse response = (ApiResponse) msg.obj;
                    // priceInfo is set by LoadTicketTask only when the ticket has a photo ticket
                    // code and both calls parse. If it is still null, the screen shows the server
                    // message and closes.
                    if (response.getData() != null && priceInfo != null) {
                        ticketDetail = (TicketDetail) response.getData();
                        // The order id is copied onto the detail so that it travels in the extras
                        // and in SubmitOrderTask.
                        ticketDetail.setOrderId(orderId);
                        bindTicketDetail(ticketDetail);
                    } else {
                        CommonUtils.showMessage(response.getMessage());
                        finish();
                    }
                }
                break;

            // order submitted
            case 7:
                if (msg.obj != null) {
                    ApiResponse response = (ApiResponse) msg.obj;
                    // Data is a TicketBilling only after SubmitOrderTask parsed it; that billing,
                    // the photo list and the price info go to the payment screen, and this screen
                    // closes.
                    if (response.getData() != null) {
                        TicketBilling billingItem = (TicketBilling) response.getData();

                        Intent intent = new Intent(this, PhototicketPaymentActivity.class);
                        intent.putExtra("EXT_PHOTO_ITEM_LIST", photoItems);
                        intent.putExtra("EXT_TICKET_BILLING_ITEM", billingItem);
                        intent.putExtra("EXT_PHOTO_TICKET_PRICE_ITEM", priceInfo);
                        startActivity(intent);
                        finish();
                    } else {
                        CommonUtils.showMessage(response.getMessage());
                    }
                }
                break;

            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Looks up the top bar and content views and makes this activity the click listener for the
     * back button and the right-hand confirm text.
     */
    public final void initViews() {
        ((TextView) findViewById(R.id.txt_top_bar_title)).setText(getString(R.string.create_photo_ticket));
        TextView rightTextView = (TextView) findViewById(R.id.text_top_bar_right);
        rightTextView.setText(getString(R.string.confirm));
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);
        findViewById(R.id.btn_right_menu).setVisibility(View.GONE);
        findViewById(R.id.btn_top_bar_left).setOnClickListener(this);

        rootView = (ViewGroup) findViewById(R.id.root);
        gridView = (GridView) findViewById(R.id.gridView);
        selectTicketInfoView = (TextView) findViewById(R.id.select_ticket_info);
        paymentTicketInfoView = (TextView) findViewById(R.id.payment_ticket_info);
    }

    /**
     * Recomputes totalQuantity and ticketSummary from scratch and shows the amount due. For
     * example, a price of 50000 and items with quantities 2 and 1 give a total of 3 and an amount
     * of formatPrice(150000). An empty or null list hides the line but keeps the old totals.
     */
    public final void updatePaymentSummary() {
        double price = priceInfo.getPrice();
        if (photoItems != null && photoItems.size() > 0) {
            totalQuantity = 0;
            ticketSummary = null;
            for (int i = 0; i < photoItems.size(); i++) {
                // Every item counts toward the total, framed or not; only framed items count
                // toward ticketSummary.
                totalQuantity += photoItems.get(i).getQuantity();
                if (photoItems.get(i).getFrame() != null) {
                    if (ticketSummary == null) {
                        ticketSummary = new PhotoTicketSummary();
                        ticketSummary.setId(photoItems.get(i).getFrame().getId());
                        ticketSummary.setQuantity(photoItems.get(i).getQuantity());
                        ticketSummary.setType(photoItems.get(i).getFrame().getType());
                        ticketSummary.setName(photoItems.get(i).getFrame().getName());
                    } else {
                        ticketSummary.setQuantity(ticketSummary.getQuantity() + photoItems.get(i).getQuantity());
                    }
                }
            }

            if (totalQuantity > 0) {
                // The plural ticket text and the formatted price are first placed into the
                // template, then found again by indexOf so they can be coloured.
                String plurals = getResources().getQuantityString(R.plurals.plurals_ticket,
                                                                    totalQuantity, totalQuantity);
                String totalPremium = CommonUtils.formatPrice(price * (double) totalQuantity, true);
                String content = getString(R.string.edit_total_payment, plurals, totalPremium);

                Spannable spannable = new SpannableString(content);
                // indexOf gives the first match, so if the two pieces of text ever coincide, both
                // spans land on the same place.
                int start = content.indexOf(plurals);
                int end = content.indexOf(totalPremium);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_4a3c31)),
                                    start, start + plurals.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_4a3c31)),
                                    end, end + totalPremium.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                paymentTicketInfoView.setText(spannable);
                paymentTicketInfoView.setVisibility(View.VISIBLE);
            } else {
                paymentTicketInfoView.setVisibility(View.GONE);
            }
        } else {
            paymentTicketInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any running load before starting a new one, so only the newest task's result is
     * delivered.
     */
    public final void loadTicketDetail(String orderID) {
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new LoadTicketTask(orderID);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Needs a ticket count of at least 1; otherwise the screen closes. The adapter's maximum count
     * is set to the ticket count, and the "may edit up to" line names that count.
     */
    public final void bindTicketDetail(TicketDetail ticket) {
        if (ticket.getTicketCount() >= 1) {
            // A restored non-empty list is kept, so photos chosen before a restart stay in the
            // grid.
            if (photoItems == null || photoItems.size() == 0) {
                photoItems = new ArrayList<PhotoTicketItem>();
            }

            adapter = new PhotoTicketAdapter(this, photoItems);
            adapter.setOnCountChangeListener(countListener);
            adapter.setMaxCount(ticket.getTicketCount());
            gridView.setAdapter(adapter);

            String plurals = getResources().getQuantityString(R.plurals.plurals_ticket,
                                                                ticket.getTicketCount(), ticket.getTicketCount());
            String editInfo = getString(R.string.may_edit_up_to, plurals);
            Spannable spannable = new SpannableString(editInfo);
            int start = editInfo.indexOf(plurals);
            // If indexOf returns -1 because the plural text is not in the template, setSpan
            // throws; the catch leaves the text uncoloured instead of failing.
            try {
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_e20086)),
                        start, start + plurals.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {

            }
            selectTicketInfoView.setText(spannable);
            selectTicketInfoView.setVisibility(View.VISIBLE);

            // With exactly one ticket the grid is hidden and the album opens at once;
            // onActivityResult then submits or closes.
            if (ticket.getTicketCount() == 1) {
                rootView.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(this, PhotoAlbumActivity.class);
                intent.putExtra("ext_ticket_detail", ticket);
                intent.putExtra("ext_photo_ticket_price_info", priceInfo);

                if (photoItems == null || photoItems.size() == 0) {
                    intent.putExtra("ext_is_clear_photo", true);
                } else {
                    intent.putExtra("ext_is_clear_photo", false);
                }
                startActivityForResult(intent, 2);
            } else {
                rootView.setVisibility(View.VISIBLE);
            }

            updatePaymentSummary();
        } else {
            selectTicketInfoView.setVisibility(View.GONE);
            finish();
        }
    }

    /**
     * Cancels any pending removal and starts a new one, so only the most recent removal task runs.
     */
    public final void removePhotoItem(String token, String orderId, PhotoTicketItem item) {
        if (removeTask != null)
            removeTask.cancel(true);
        removeTask = new RemovePhotoItemTask(token, orderId, item);
        removeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the ticket detail, the photo JSON built from the current list and the current
     * ticketSummary; call updatePaymentSummary first so the summary matches the list.
     */
    public final void submitOrder() {
        if (submitTask != null)
            submitTask.cancel(true);
        submitTask = new SubmitOrderTask(ticketDetail, buildPhotoJson(photoItems), ticketSummary);
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Builds a JSON object mapping each photo id to its quantity, or "" if there is none
    public final String buildPhotoJson(ArrayList<PhotoTicketItem> photos) {
        StringBuilder builder = new StringBuilder();
        PhotoTicketItem temp = null;

        String key = "";
        // The list must not be null; it is read directly.
        for (int i = 0; i < photos.size(); i++) {
            temp = photos.get(i);

            if (TextUtils.isEmpty(temp.getId()) || temp.getQuantity() <= 0)
                continue;
            key = "\"" + temp.getId() + "\":" + temp.getQuantity() + ",";
            builder.append(key);
        }

        if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ',')
            builder.deleteCharAt(builder.length() - 1);

        if (builder.length() > 0)
            return "{" + builder.toString() + "}";

        return "";
    }

    /**
     * Fetches the ticket detail and then, for photo tickets, the price info. It posts the response
     * as message 5, whose data is a TicketDetail only when both steps succeed.
     */
    public class LoadTicketTask extends AsyncTask<Void, Void, Void> {
        public ApiResponse response;
        public String      orderId;
        public Message     message;

        public LoadTicketTask(String orderID) {
            // The result message is obtained up front and filled in by doInBackground.
            message = handler.obtainMessage(5);
            this.orderId = orderID;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Progress messages are sent from the worker thread; the handler's thread then shows
            // and hides the dialog.
            handler.sendEmptyMessage(3);

            // get ticket info first
            response = TicketApi.getTicketDetail(orderId);
            if (response.getData() != null) {
                try {
                    JSONObject object = new JSONObject((String) response.getData());
                    JSONObject tempObj = object.getJSONObject("data");
                    TicketDetail ticketDetail = new TicketDetail(tempObj);
                    // Only tickets with a photo ticket code get the second call; otherwise
                    // response keeps the raw detail string and priceInfo is not set here.
                    if (!TextUtils.isEmpty(ticketDetail.getPhotoTicketCode())) {
                        // get photo ticket price info
                        response = TicketApi.getPhotoTicketPriceInfo(
                                ticketDetail.getProductCode(), UserManager.getInstance().getUserToken(), orderId);
                        tempObj = new JSONObject((String) response.getData()).getJSONObject("data");
                        // Writes the activity field from this background thread; handleMessage
                        // checks it when message 5 arrives.
                        priceInfo = new PhotoTicketPriceInfo(tempObj);

                        // The detail replaces the raw data only after the price info has parsed,
                        // so message 5 sees a TicketDetail only on full success.
                        response.setData(ticketDetail);
                    }
                } catch (Exception e) {
                }
            }

            // Any parse failure above is swallowed, and the last raw response is what gets
            // delivered.
            message.obj = response;
            handler.sendEmptyMessage(4);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (isCancelled()) {
                handler.removeMessages(5);
            } else {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Calls the removal API off the main thread and then turns a success reply into the removed
     * item for message 6.
     */
    public class RemovePhotoItemTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the user token passed in by countListener.
         */
        public String ticketCode;
        public String orderId;
        public PhotoTicketItem photoItem;
        public ApiResponse response;

        public RemovePhotoItemTask(String code, String orderId, PhotoTicketItem item) {
            this.ticketCode = code;
            this.orderId = orderId;
            this.photoItem = item;
        }

        @Override
        public Void doInBackground(Void... params) {
            handler.sendEmptyMessage(3);
            response = TicketApi.removePhotoTicket(ticketCode, orderId, photoItem.getId());
            handler.sendEmptyMessage(4);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            Message msg = handler.obtainMessage(6);
            if (response.getData() != null) {
                try {
                    // Parses on the main thread after the call; the reply counts as success when
                    // data.message equals "success" in any letter case.
                    JSONObject temp = new JSONObject((String) response.getData())
                            .getJSONObject("data");
                    if (temp.optString("message").equalsIgnoreCase("success")) {
                        response.setData(photoItem);
                    }
                } catch (Exception e) {
                }
            }

            msg.obj = response;
            if (isCancelled()) {
                handler.removeMessages(6);
            } else {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Creates the photo ticket order and posts message 7, whose data is a TicketBilling when the
     * reply's data object parses.
     */
    public class SubmitOrderTask extends AsyncTask<Void, Void, Void> {
        public TicketDetail ticketDetail;
        /**
         * Holds the photo JSON from buildPhotoJson, passed in as photoJson, and is sent as the
         * second argument to createPhotoTicketOrder.
         */
        public String orderId;
        public PhotoTicketSummary ticketSummary;
        public ApiResponse response;
        public Message message;

        public SubmitOrderTask(TicketDetail ticketDetail, String photoJson,
                PhotoTicketSummary ticketSummary) {
            this.message = handler.obtainMessage(7);
            this.orderId = photoJson;
            this.ticketDetail = ticketDetail;
            this.ticketSummary = ticketSummary;
        }

        @Override
        public Void doInBackground(Void... params) {
            handler.sendEmptyMessage(3);
            // The summary may be null when no chosen photo has a frame.
            response = TicketApi.createPhotoTicketOrder(ticketDetail, orderId, ticketSummary);
            if (response.getData() != null) {
                try {
                    JSONObject data = new JSONObject((String) response.getData()).getJSONObject("data");
                    TicketBilling billingItem = new TicketBilling(data);
                    // Replacing the raw string with the parsed billing is what lets handleMessage
                    // open the payment screen.
                    response.setData(billingItem);
                } catch (Exception e) {

                }
            }

            message.obj = response;
            handler.sendEmptyMessage(4);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (isCancelled()) {
                handler.removeMessages(7);
            } else {
                handler.sendMessage(message);
            }
        }
    }
}

/*
 * Screen where the user picks how much of a gift card balance to spend toward TOTAL_AMOUNT, and
 * can add a new card first. On create it shows an empty card list and starts loadAccountInfo. Its
 * profile reply, message 3, fills the list and sets the balance and limit from the first card.
 * Registering a card runs GiftCardCheckTask, whose status reply, message 2, clears the fields and
 * reloads the account on success. Confirm checks the typed amount against maxAmount and returns it
 * as SELECTED_GIFT_CARD_AMOUNT with RESULT_OK.
 */
package com.braroza.cinema.vn.ui;

import a.AmountTextWatcher;
import a.ApiResponse;
import a.CommonUtils;
import a.GiftCard;
import a.GiftCardAdapter;
import a.TicketApi;
import a.UserManager;
import a.UserProfile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.customControls.NonScrollableListview;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChooseGiftCardActivity extends BaseFragmentActivity implements View.OnClickListener {
    // Views
    public ViewGroup rootView;
    public EditText amountEdit;
    public EditText cardNumberEdit;
    public EditText pinEdit;
    public TextView balanceText;
    public TextView hintText;
    public NonScrollableListview cardList;
    // Data
    public ArrayList<GiftCard> cards;
    /**
     * The adapter shares the cards list instance, so handleMessage refills cards in place and
     * refreshBalance then notifies the adapter.
     */
    public GiftCardAdapter cardAdapter;
    /**
     * Amount of the first card in the list, cast to long.
     */
    public long cardBalance;
    /**
     * Read from the TOTAL_AMOUNT extra; it is 0 when the extra is absent, and then maxAmount
     * cannot exceed 0.
     */
    public long totalAmount;
    /**
     * Set by validateInput(false); it keeps its previous value when the text does not parse.
     */
    public long enteredAmount;
    /**
     * Upper bound for the amount, min(totalAmount, cardBalance); it stays 0 until a card is
     * loaded, so confirm is rejected before then.
     */
    public long maxAmount;
    // Card Check Task
    public GiftCardCheckTask checkTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        totalAmount = getIntent().getLongExtra("TOTAL_AMOUNT", 0);
        setContentView(R.layout.choose_giftcard);
        initViews();
        cards = new ArrayList<GiftCard>();
        cardAdapter = new GiftCardAdapter(this, cards);
        cardList.setAdapter(cardAdapter);
        // The first row is selected, matching refreshBalance, which reads the balance from the
        // first card.
        cardAdapter.setSelectedPosition(0);
        // The list is still empty here, so this only notifies the adapter; the balance and hint
        // are filled once the account reply arrives.
        refreshBalance();
        loadAccountInfo();
    }

    public final void initViews() {
        findViewById(R.id.btn_right_menu).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.txt_top_bar_title);
        title.setText(R.string.cgv_gift_card);
        View btnLeft = findViewById(R.id.btn_top_bar_left);
        btnLeft.setOnClickListener(this);

        rootView = (ViewGroup) findViewById(R.id.root);
        amountEdit = (EditText) findViewById(R.id.edt_gift_card_amount);
        cardNumberEdit = (EditText) findViewById(R.id.edt_card_number);
        pinEdit = (EditText) findViewById(R.id.edt_pin);
        balanceText = (TextView) findViewById(R.id.balance);
        hintText = (TextView) findViewById(R.id.hint_amount);
        cardList = (NonScrollableListview) findViewById(R.id.lv);

        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        amountEdit.addTextChangedListener(new AmountTextWatcher(amountEdit));
    }

    /**
     * Runs on a plain thread and replies with message 3, whose obj is the response. On success,
     * data is replaced by a parsed UserProfile; a body that cannot be parsed clears it.
     */
    public final void loadAccountInfo() {
        // Setup load task
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message is obtained on the worker thread and sent once, after the network
                // call returns.
                Message msg = messageHandler.obtainMessage(3);
                UserProfile userProfile = UserManager.getCurrentUser();
                ApiResponse response = TicketApi.getAccountInfo(userProfile.getToken());
                if (response.getData() != null) {
                    try {
                        JSONObject body = new JSONObject((String) response.getData());
                        body = body.getJSONObject("data");
                        UserProfile profile = new UserProfile(body);
                        // Session key and phone are carried over only when the fetched profile has
                        // the same user ID, compared ignoring case.
                        if (profile.getUserId().equalsIgnoreCase(userProfile.getUserId())) {
                            profile.setSessionKey(userProfile.getSessionKey());
                            profile.setPhone(userProfile.getPhone());
                        }
                        // The parsed profile is saved before the reply is sent.
                        UserManager.saveUser(profile);
                        // handleMessage case 3 casts data to UserProfile.
                        response.setData(profile);
                    } catch (Exception ex) {
                        // Clear the data if it cannot be parsed so the message is shown instead
                        response.setData(null);
                    }
                }
                // The response is sent even when the call returned no data; handleMessage then
                // shows its message.
                msg.obj = response;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    public final void refreshBalance() {
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
        // Only the first card sets the balance and limit; for example, a total of 150000 and a
        // card of 100000 give maxAmount 100000. An empty list leaves the previous values.
        if (cards != null && cards.size() > 0) {
            GiftCard card = cards.get(0);
            cardBalance = (long) card.getAmount();
            this.balanceText.setText(CommonUtils.formatAmount(cardBalance, true));
            maxAmount = Math.min(totalAmount, cardBalance);
            hintText.setText(getString(R.string.maximum_amount,
                    CommonUtils.formatAmount(maxAmount, true)));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch inside the root view hides the keyboard, and the event is still dispatched
        // normally.
        if (rootView != null
                && CommonUtils.isTouchInside(ev.getRawX(), ev.getRawY(), rootView)) {
            CommonUtils.hideKeyboard(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void checkGiftCard(String number, String pin) {
        // Setup task
        String sessId = UserManager.getCurrentUser().getToken();
        // The field keeps only the latest task; a second tap starts another task without touching
        // the first.
        checkTask = new GiftCardCheckTask(sessId, number, pin);
        // Run asynchronously
        checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public final boolean validateInput(boolean checkCard) {
        if (checkCard) {
            // The card number must be non-blank after trimming, while the PIN only needs one
            // character, spaces included.
            if (cardNumberEdit.getText().toString().trim().isEmpty()) {
                CommonUtils.showMessage(getString(
                        R.string.field_is_not_empty, getString(R.string.gift_card_number)));
                return false;
            }
            if (pinEdit.getText().length() <= 0) {
                CommonUtils.showMessage(getString(R.string.field_is_not_empty,
                        getString(R.string.coupon_card_pin)));
                return false;
            }
        } else {
            // Validate amount
            try {
                String strAmount = CommonUtils.normalizeNumber(amountEdit.getText().toString());
                // A parse failure is swallowed and leaves enteredAmount at its last value. For
                // example, with maxAmount 100000, an entry of 50000 passes, while 0 or 120000
                // fails the next check.
                enteredAmount = Long.parseLong(strAmount);
            } catch (Exception ex) {
            }
            if (enteredAmount <= 0 || enteredAmount > maxAmount) {
                CommonUtils.showMessage(getString(R.string.maximum_amount,
                        CommonUtils.formatAmount(maxAmount, false)));
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                // Check card
                if (validateInput(true)) {
                    // Both values are trimmed before they are sent.
                    checkGiftCard(cardNumberEdit.getText().toString().trim(),
                            pinEdit.getText().toString().trim());
                }
                break;
            case R.id.btn_top_bar_left:
                finish();
                break;
            case R.id.confirm:
                // Validate input
                if (validateInput(false)) {
                    CommonUtils.hideKeyboard(this);
                    Intent data = new Intent();
                    // Only the amount is returned; the selected card is not included.
                    data.putExtra("SELECTED_GIFT_CARD_AMOUNT", enteredAmount);
                    this.setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                if (msg.obj != null) {
                    ApiResponse response = (ApiResponse) msg.obj;
                    if (response.getData() != null) {
                        // This cast relies on loadAccountInfo having replaced the raw body with a
                        // UserProfile.
                        UserProfile data = (UserProfile) response.getData();
                        cards.clear();
                        // The list is replaced, not merged; refreshBalance then updates the
                        // adapter and recomputes the limit from the new first card.
                        cards.addAll(data.getGiftCards());
                        refreshBalance();
                    } else {
                        // Null data means the call or the parse failed, so the response's own
                        // message is shown.
                        String error = response.getMessage();
                        CommonUtils.showMessage(error);
                    }
                }
                break;
            case 2:
                if (msg.obj != null) {
                    ApiResponse response = (ApiResponse) msg.obj;
                    if (response.getData() != null) {
                        String status = (String) response.getData();
                        // The status is compared case-insensitively. On success, the fields are
                        // cleared and the account is reloaded to refresh the card list; any other
                        // status is the server's message, shown as it is.
                        if (status.equalsIgnoreCase("success")) {
                            cardNumberEdit.setText("");
                            pinEdit.setText("");
                            loadAccountInfo();
                        } else {
                            CommonUtils.showMessage(status);
                        }
                    } else {
                        String error = response.getMessage();
                        CommonUtils.showMessage(error);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Checks the card off the UI thread and delivers the result as message 2, holding the server's
     * status string when the body parses.
     */
    public class GiftCardCheckTask extends AsyncTask<Void, Void, Void> {
        public String token;
        public String cardNumber;
        public String pin;
        public ApiResponse result;
        /**
         * Obtained when the task is constructed and filled in doInBackground.
         */
        public Message message = messageHandler.obtainMessage(2);

        public GiftCardCheckTask(String token, String cardNumber, String pin) {
            this.cardNumber = cardNumber;
            this.token = token;
            this.pin = pin;
        }

        @Override
        public void onPreExecute() {
            onNetworkStateChanged(0);
        }

        @Override
        public Void doInBackground(Void... params) {
            result = TicketApi.checkGiftCard(token, cardNumber, pin);
            if (result.getData() != null) {
                try {

                    String json = (String) result.getData();
                    JSONObject object = new JSONObject(json);
                    object = object.getJSONObject("data");
                    // Reads the nested data.message; if it is absent, optString gives an empty
                    // string, which case 2 treats as a status other than success.
                    String temp = object.optString("message");

                    // The server's status message replaces the raw body
                    result.setData(temp);
                } catch (Exception ex) {
                }
            }
            message.obj = result;
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            onTaskCompleted();
            // A cancelled task does not send its reply and removes any message 2 still in the
            // queue.
            if (!isCancelled()) {
                messageHandler.sendMessage(message);
            } else {
                messageHandler.removeMessages(2);
            }
        }
    }
}

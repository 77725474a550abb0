/*
 * Shows the signed-in user's admission cards as a single-choice list and returns the chosen card
 * under "card_selected". onCreate binds an empty list to the adapter and starts loadAccountCards.
 * That method fetches the account on a background thread, saves it to UserSession and posts it
 * through the inherited handler with what = 1, and onHandlerMessage then fills cardItems with the
 * account's admission cards. The confirm button collects the selected items and refuses to finish
 * while none is selected.
 */
package com.braroza.cinema.vn.ui;

import app.util.AdmissionCardAdapter;
import app.ServerApi;
import app.util.AppUtils;
import app.util.UserSession;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.AdmissionCardItem;
import com.braroza.cinema.vn.entity.CardMemberItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.UserAccount;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChooseAdmissionCardActivity extends BaseFragmentActivity implements View.OnClickListener {
    public ListView    cardListView;
    public ViewGroup   rootView;
    public AdmissionCardAdapter cardAdapter;
    /**
     * Shared by the adapter, the item-click listener and the handler. It is refilled in place, so
     * the adapter always keeps the same list instance.
     */
    public ArrayList<AdmissionCardItem>    cardItems;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard when a touch falls inside rootView, then dispatches the touch as
        // usual.
        if (rootView != null && AppUtils.isPointInView(ev.getRawX(), ev.getRawY(), rootView)) {
            AppUtils.hideActivityKeyboard(ChooseAdmissionCardActivity.this);
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void init() {
        // Replaces the right menu with a visible "confirm" text button and wires it and the back
        // button to onClick.
        findViewById(R.id.btn_right_menu).setVisibility(View.GONE);

        String title = getString(R.string.admission_card);
        TextView topTitle = (TextView) findViewById(R.id.txt_top_bar_title);
        topTitle.setText(title);

        TextView topBarRight = (TextView) findViewById(R.id.text_top_bar_right);
        topBarRight.setText(R.string.confirm);
        findViewById(R.id.text_top_bar_right).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_top_bar_left).setOnClickListener(this);
        findViewById(R.id.text_top_bar_right).setOnClickListener(this);

        rootView    = (ViewGroup) findViewById(R.id.root);
        cardListView  = (ListView) findViewById(R.id.lv);
    }

    @Override
    public void onHandlerMessage(Message message) {
        switch (message.what) {
            // what = 1 comes from loadAccountCards. Non-null data is the refreshed UserAccount.
            // Null data means the fetch or parsing failed, and the error message is shown. A null
            // obj is ignored.
            case 1:
                if (message.obj != null) {
                    ResponseData responseData = (ResponseData) message.obj;
                    if (responseData.getData() != null) {
                        UserAccount account = (UserAccount)responseData.getData();
                        // clear followed by addAll keeps the instance the adapter was built with.
                        cardItems.clear();
                        cardItems.addAll(account.getAdmissionCardItems());

                        refreshCardList();
                    } else {
                        AppUtils.showShortToast(responseData.getErrorMessage());
                    }
                }
                break;
            default:
                // Other message codes fall through to the base activity.
                super.onHandlerMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_bar_left:
                AppUtils.hideActivityKeyboard(this);
                finish();
                break;
            case R.id.text_top_bar_right:
                ArrayList<AdmissionCardItem> selectedCardItems = getSelectedCards();
                // An empty selection keeps the screen open with a toast.
                if(selectedCardItems.size() <= 0) {
                    AppUtils.showShortToast(R.string.please_select_one_item);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("card_selected", selectedCardItems);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admission_card);
        init();
        // Created after init has bound cardListView and before the adapter that wraps it.
        cardItems = new ArrayList<AdmissionCardItem>();
        cardAdapter = new AdmissionCardAdapter(this, cardItems);
        cardListView.setAdapter(cardAdapter);
        // Shows the empty list at once, and the background load fills it later.
        refreshCardList();
        loadAccountCards();

        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Ignores positions outside the list, for example while it is still empty.
                if (cardItems.size() > 0 && position < cardItems.size()) {
                    // Deselects every other card and then toggles the tapped one, so at most one
                    // card is selected. Example: A selected, tap B gives A false and B true, and
                    // tapping B again leaves none selected.
                    for (int i = 0; i < cardItems.size(); i++) {
                        if(i == position) {
                        } else {
                            cardItems.get(i).setSelected(false);
                        }
                    }
                    // AdmissionCardItem is assigned to a CardMemberItem variable, so it is a
                    // subtype of it.
                    CardMemberItem item = cardItems.get(position);
                    item.setSelected(!item.isSelected());
                    cardAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds a new list of the items whose selected flag is set, in list order.
     */
    public final ArrayList<AdmissionCardItem> getSelectedCards() {
        ArrayList<AdmissionCardItem> admissionCardItems = new ArrayList<>();
        for (AdmissionCardItem cardMemberItem:cardItems) {
            if(cardMemberItem.isSelected()) {
                admissionCardItems.add(cardMemberItem);
            }
        }
        return admissionCardItems;
    }

    public final void loadAccountCards() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Obtained with what = 1, the case onHandlerMessage handles.
                Message message = handler.obtainMessage(1);
                UserAccount userAccount = UserSession.getUserAccount();
                // The network call runs on this background thread, not on the handler's thread.
                ResponseData responseData = ServerApi.fetchUserAccount(userAccount.getUserId());
                if (responseData.getData() != null) {
                    try {
                        // The response is expected to be a JSON string wrapping a "data" object.
                        // Any parse failure sets the data to null so the handler shows the error.
                        JSONObject jresult = new JSONObject((String)responseData.getData());
                        jresult = jresult.getJSONObject("data");
                        UserAccount userAccountNew = new UserAccount(jresult);
                        // Password and access token are copied from the stored account only when
                        // the emails match, ignoring case. Otherwise the new account is saved with
                        // only what its JSON constructor set.
                        if (userAccountNew.getEmail().equalsIgnoreCase(userAccount.getEmail())) {
                            userAccountNew.setPassword(userAccount.getPassword());
                            userAccountNew.setAccessToken(userAccount.getAccessToken());
                        }
                        // The refreshed account is saved before it is posted, so the stored
                        // session is updated even if the screen is gone.
                        UserSession.saveUserAccount(userAccountNew);
                        responseData.setData(userAccountNew);
                    } catch (Exception e) {
                        responseData.setData(null);
                    }
                }

                message.obj = responseData;
                handler.sendMessage(message);
            }
        });
        thread.start();
    }

    /**
     * Only notifies the adapter. The list contents are changed by the callers.
     */
    public final void refreshCardList() {
        cardAdapter.notifyDataSetChanged();
    }
}

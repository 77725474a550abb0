/*
 * Screen for choosing how many points to spend, capped by TOTAL_AMOUNT and by the points the user
 * owns. PointLoadTask fetches the account, saves the refreshed profile and posts it as message 1.
 * handleMessage then either closes the screen through a not-enough-points dialog or sets maxPoints
 * and the labels. With IS_DISABLE_INPUT_POINT the field is locked and prefilled with the whole
 * total, which the user must own. Confirm reloads while ownedPoints is 0; otherwise it checks that
 * the entry is at least 20 and at most maxPoints, then returns it as SELECTED_POINT.
 */
package com.braroza.cinema.vn.ui;

import a.AmountTextWatcher;
import a.ApiResponse;
import a.CommonUtils;
import a.TicketApi;
import a.UserManager;
import a.UserProfile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braroza.cinema.vn.R;

import org.json.JSONObject;

public class ChoosePointActivity extends BaseFragmentActivity implements View.OnClickListener {
    // Views
    public EditText pointEdit;
    public TextView yourPointText;
    public TextView hintText;
    public ScrollView scrollView;
    // Data
    public long ownedPoints;
    /**
     * Read from TOTAL_AMOUNT and 0 when absent; it caps maxPoints in both modes.
     */
    public long totalAmount;
    public long enteredPoints;
    /**
     * Zero until a successful load, so validatePoints rejects every entry before then.
     */
    public long maxPoints;
    /**
     * When true, the field cannot be edited and is prefilled with totalAmount once points load.
     */
    public boolean inputDisabled;
    // Point load task
    public PointLoadTask pointTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        totalAmount = getIntent().getLongExtra("TOTAL_AMOUNT", 0);
        inputDisabled = getIntent().getBooleanExtra("IS_DISABLE_INPUT_POINT", false);
        setContentView(R.layout.choose_point);
        // initViews reads inputDisabled, so the extra must be read before this call.
        initViews();
        // Load points
        loadPoints();
    }

    public final void loadPoints() {
        // Each call creates a new task and stores it in the field; earlier tasks keep running.
        pointTask = new PointLoadTask();
        // Run asynchronously
        pointTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public final void initViews() {
        findViewById(R.id.btn_right_menu).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.txt_top_bar_title);
        title.setText(R.string.cgv_point);
        View btnLeft = findViewById(R.id.btn_top_bar_left);
        btnLeft.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.sv);
        pointEdit = (EditText) findViewById(R.id.edt_point_amount);
        yourPointText = (TextView) findViewById(R.id.your_point);
        hintText = (TextView) findViewById(R.id.hint_point);
        findViewById(R.id.confirm).setOnClickListener(this);
        pointEdit.addTextChangedListener(new AmountTextWatcher(pointEdit));
        if (inputDisabled) {
            pointEdit.setEnabled(false);
        } else {
            pointEdit.setEnabled(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollView != null
                && CommonUtils.isTouchInside(ev.getRawX(), ev.getRawY(), scrollView)) {
            CommonUtils.hideKeyboard(this);
        }
        // A touch inside the scroll view hides the keyboard, and the event is still dispatched
        // normally.
        return super.dispatchTouchEvent(ev);
    }

    public final boolean validatePoints() {
        // Validate
        try {
            String strAmount = pointEdit.getText().toString();
            strAmount = CommonUtils.normalizeNumber(strAmount);
            // A parse failure is ignored, leaving enteredPoints at its last value, which is 0
            // before any successful parse.
            enteredPoints = Long.parseLong(strAmount);
        } catch (Exception ex) {
        }
        // The fixed minimum of 20 is checked first: 15 fails here, while with maxPoints 500, an
        // entry of 600 fails the next check and 300 passes.
        if (enteredPoints < 20) {
            CommonUtils.showMessageRes(R.string.point_must_be_greater_twenty);
            return false;
        }
        if (enteredPoints > maxPoints) {
            CommonUtils.showMessage(getString(R.string.minimum_point_maximum_point,maxPoints+""));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_bar_left:
                finish();
                break;
            case R.id.confirm:
                // Validate input
                if (ownedPoints == 0) {
                    // ownedPoints is 0 both before the first reply and when the account has no
                    // points, so confirm retries the load instead of validating.
                    loadPoints();
                } else {
                    if (validatePoints()) {
                        CommonUtils.hideKeyboard(this);
                        Intent data = new Intent();
                        data.putExtra("SELECTED_POINT", enteredPoints);
                        this.setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    ApiResponse response = (ApiResponse) msg.obj;
                    if (response.getData() != null) {
                        UserProfile data = (UserProfile) response.getData();
                        ownedPoints = data.getPoints();
                        if (inputDisabled) {
                            // In locked mode the user must own the whole total: owning fewer
                            // points closes the screen after the dialog; otherwise the total is
                            // both the limit and the prefilled value.
                            if (ownedPoints < totalAmount) {
                                AlertDialog dialog = CommonUtils.createAlertDialog(this, null, getString(R.string.your_point_not_enough), getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int interval) {
                                        dialogInterface.dismiss();
                                        finish();
                                    }
                                });
                                // The dialog cannot be cancelled, so the only way out is OK, which
                                // finishes the activity.
                                dialog.setCancelable(false);
                                dialog.show();
                            }else {
                                maxPoints = totalAmount;
                                yourPointText.setText(CommonUtils.formatPoints(ownedPoints)+" "+getString(R.string.points)+" ");
                                pointEdit.setText(CommonUtils.formatPoints(totalAmount));
                            }
                        } else {
                            // Editable mode needs at least the 20-point minimum; owning 300
                            // against a total of 500 gives maxPoints 300, and owning 800 gives
                            // 500.
                            if (ownedPoints < 20) {
                                AlertDialog dialog = CommonUtils.createAlertDialog(this, null, getString(R.string.your_point_not_enough), getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int interval) {
                                        dialogInterface.dismiss();
                                        finish();
                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.show();
                            } else {
                                maxPoints = ownedPoints > totalAmount ? totalAmount : ownedPoints;
                                yourPointText.setText(CommonUtils.formatPoints(ownedPoints)+" "+getString(R.string.points)+" ");
                                hintText.setText(getString(R.string.minimum_point_maximum_point,maxPoints+""));
                            }
                        }
                    } else {
                        String error = response.getMessage();
                        // An empty or null error falls back to the generic error string.
                        CommonUtils.showMessage(TextUtils.isEmpty(error) ? this.getString(R.string.error_message) : error);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Loads the account off the UI thread and posts the parsed profile as message 1.
     */
    public class PointLoadTask extends AsyncTask<Void, Void, Void> {
        public ApiResponse result;
        /**
         * Obtained when the task is constructed and filled in doInBackground.
         */
        public Message message = messageHandler.obtainMessage(1);

        @Override
        public void onPreExecute() {
            onNetworkStateChanged(0);
        }

        @Override
        public Void doInBackground(Void... params) {
            UserProfile userProfile = UserManager.getCurrentUser();
            result = TicketApi.getAccountInfo(userProfile.getToken());
            if (result.getData() != null) {
                try {
                    JSONObject body = new JSONObject((String) result.getData());
                    body = body.getJSONObject("data");
                    UserProfile profile = new UserProfile(body);
                    // Same merge as in the gift card screen: session key and phone are kept only
                    // when the user ID matches, ignoring case.
                    if (profile.getUserId().equalsIgnoreCase(userProfile.getUserId())) {
                        profile.setSessionKey(userProfile.getSessionKey());
                        profile.setPhone(userProfile.getPhone());
                    }
                    UserManager.saveUser(profile);
                    // The parsed profile replaces the raw body. A parse failure clears the data
                    // so case 1 shows an error message instead.
                    result.setData(profile);
                } catch (Exception ex) {
                    result.setData(null);
                }
            }
            message.obj = result;
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            onTaskCompleted();
            // A cancelled task does not send its reply and removes any message 1 still in the
            // queue.
            if (!isCancelled()) {
                messageHandler.sendMessage(message);
            } else {
                messageHandler.removeMessages(1);
            }
        }
    }
}

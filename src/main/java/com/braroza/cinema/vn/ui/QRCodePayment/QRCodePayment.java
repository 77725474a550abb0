/*
 * Obtains and displays a payment QR code for either a gift card or a member card. On first display
 * it asks for a PIN through the nested bottom sheet. It then sends the card number, a card-type
 * label and the PIN through QrCodeViewModel, and shows the returned code text together with a
 * bitmap encoded from it. A CountDownTimer runs for the code's expiry time, and each time it
 * finishes the fragment requests a new code until numberRefreshTime runs out. At that point it
 * posts a result to its parent and navigates back. The remaining time, the refresh count, the PIN
 * and the last response are saved with instance state, so a recreated fragment resumes the
 * countdown without prompting again.
 */
package com.braroza.cinema.vn.ui.QRCodePayment;

import app.util.BaseFragment;
import app.util.UserAccountViewModel;
import app.util.AppUtils;
import app.util.Resource;
import app.util.UserSession;
import app.QRCodePaymentArgs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CardMemberItem;
import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;

import org.json.JSONObject;

public class QRCodePayment extends BaseFragment {
    public QrCodeViewModel viewModel;
    public ImageView qrCodeImage;
    public TextView qrCodeText;
    public TextView lblBalance;
    public TextView balance;
    public TextView btnUpdate;
    public TextView type;
    public QRCodeResponse qrCodeResponse;
    public PinInputBottomSheet pinPaymentBts;
    public NestedScrollView scrollView;

    public int paymentType; //0: gift card, 1 and 2: member card types

    public GiftItem giftItem;
    public String pinPayment;
    public CardMemberItem cardMemberItem;
    public CountDownTimer countDownTimer;
    /**
     * Set in onPause and checked in onTick, so a tick that is still delivered after the pause
     * cancels the timer instead of updating a paused screen.
     */
    public boolean timerStopped;
    /**
     * Automatic re-requests left. With the default 2, the first code expires and the count drops
     * to 1 with a new request. The second expires and it drops to 0 with another request. When the
     * third expires, returnResult runs.
     */
    public long numberRefreshTime = 2;
    /**
     * Milliseconds left on the current code. It is refreshed on every tick and saved in state, so
     * onResume restarts the countdown from here rather than from the full expiry.
     */
    public long timeRemain;

    /**
     * Serializable so the last response can be put into the saved-state bundle. optString and
     * optInt fall back to "" and 0 when a key is absent.
     */
    public static class QRCodeResponse implements Serializable {
        private String qrCode;
        private int expireTime;

        public QRCodeResponse() {
        }

        public QRCodeResponse(JSONObject jsonResponse) {
            qrCode = jsonResponse.optString("qr_code");
            expireTime = jsonResponse.optInt("expire_time");
        }

        public int getExpireTime() {
            return expireTime;
        }

        public String getQrCode() {
            // Never returns null, so callers can pass the result straight to TextUtils.isEmpty and
            // the QR encoder.
            return qrCode == null ? "" : qrCode;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.qr_code_payment, container, false);
        scrollView = root.findViewById(R.id.sv);
        qrCodeImage = root.findViewById(R.id.qr_code);
        qrCodeText = root.findViewById(R.id.qr_code_text);
        lblBalance = root.findViewById(R.id.lbl_balance);
        balance = root.findViewById(R.id.balance);
        type = root.findViewById(R.id.type);
        btnUpdate = root.findViewById(R.id.btn_update);
        return root;
    }

    @Override
    public void onPause() {
        // The flag is raised before the cancel so that a tick already queued on the main thread
        // also stops.
        timerStopped = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only when a code was fetched or restored. Android's CountDownTimer calls
        // onFinish immediately for a zero duration, so a code that expired while paused triggers a
        // refresh right away.
        if (qrCodeResponse != null) {
            startCountDown(timeRemain);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate, which restores them before the arguments are
        // parsed.
        outState.putLong("time_remain", timeRemain);
        outState.putLong("number_refresh_time", numberRefreshTime);
        outState.putSerializable("qr_code_response", qrCodeResponse);
        // The PIN is saved only when set, and getString yields null for the missing key on
        // restore.
        if (!TextUtils.isEmpty(pinPayment)) {
            outState.putString("pin_payment", pinPayment);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the account LiveData is shared with other screens rather than
        // created per fragment.
        userViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userViewModel.getUserAccount().observe(getViewLifecycleOwner(), this::onAccountLoaded);
        viewModel = new ViewModelProvider(this).get(QrCodeViewModel.class);
        viewModel.getResult().observe(getViewLifecycleOwner(), this::onQrStatusChanged);
        // A restored response is redisplayed, with its bitmap regenerated, and no PIN is asked
        // for. Only a fresh instance with no PIN opens the dialog.
        if (qrCodeResponse == null) {
            if (TextUtils.isEmpty(pinPayment)) {
                showPinDialog();
            }
        } else {
            showQrCode(qrCodeResponse);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        titleText.setText(R.string.qr_code_payment);
        rightMenuButton.setVisibility(View.GONE);
    }

    @Override
    public void onAccountLoaded(UserAccount userAccount) {
        super.onAccountLoaded(userAccount);
        // Without an email, requestPayment could never send a request, so the screen is left at
        // once.
        if (TextUtils.isEmpty(userAccount.getEmail())) {
            goBack();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_top_bar_left) {
            // The top-bar back button posts the QRCodePayment.Result to the parent before leaving,
            // instead of only going back.
            returnResult();
        } else if (id == R.id.btn_right_menu) {
            openDrawer(Gravity.END);
        } else {
            super.onClick(view);
        }
    }

    public final void showPinDialog() {
        // One sheet instance is kept and reused. Making it non-cancelable means it closes only
        // through its own confirm or close buttons, and each of those sends a result.
        if (pinPaymentBts == null) {
            pinPaymentBts = PinInputBottomSheet.newInstance(getString(R.string.pin_payment_info));
            pinPaymentBts.setCancelable(false);
        }
        // The isAdded check stops a second copy from being shown when onViewCreated runs again
        // after the view is recreated.
        if (!isRemoving() && !pinPaymentBts.isAdded()) {
            pinPaymentBts.show(getChildFragmentManager(), "PinPaymentBts");
        }
    }

    /**
     * Receives the bottom sheet's result. An empty value comes from the close button and leads
     * back out. Otherwise the PIN is stored for later refreshes, and the label sent with the
     * request is chosen by paymentType.
     */
    private void onPinReceived(String requestKey, Bundle result) {
        String value = result.getString("info");
        if (!TextUtils.isEmpty(value)) {
            pinPayment = value;
            if (paymentType == 0) {
                requestPayment(userViewModel.getUserAccount().getValue(), giftItem.getCardNo(), "giftcard", value);
            } else if (paymentType == 1) {
                requestPayment(userViewModel.getUserAccount().getValue(), cardMemberItem.getCardNumber(), "cgvian", value);
            } else if (paymentType == 2) {
                requestPayment(userViewModel.getUserAccount().getValue(), cardMemberItem.getCardNumber(), "cgvaeon", value);
            }
        } else {
            goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate on the child manager, which is the parent manager the sheet sets
        // its result on. This way a result is delivered even after the fragment is recreated.
        getChildFragmentManager().setFragmentResultListener("info", this, this::onPinReceived);
        if (savedInstanceState != null) {
            timeRemain = savedInstanceState.getLong("time_remain");
            numberRefreshTime = savedInstanceState.getLong("number_refresh_time");
            pinPayment = savedInstanceState.getString("pin_payment");
            qrCodeResponse = (QRCodeResponse) savedInstanceState.getSerializable("qr_code_response");
        }
        if (getArguments() != null) {
            Serializable item = QRCodePaymentArgs.fromBundle(getArguments()).getItem();
            if (item instanceof GiftItem) {
                giftItem = (GiftItem) item;
                paymentType = 0;
            } else if (item instanceof CardMemberItem) {
                cardMemberItem = (CardMemberItem) item;
                // The card type is matched case-insensitively. The resulting paymentType also
                // selects the label sent in onPinReceived and in the timer's onFinish.
                if (cardMemberItem.getCardType().equalsIgnoreCase("cgvian")) {
                    paymentType = 1;
                } else if (cardMemberItem.getCardType().equalsIgnoreCase("cgvaeon")) {
                    paymentType = 2;
                }
            }
        }
    }

    public final void showQrText(String text) {
        if (!TextUtils.isEmpty(text)) {
            qrCodeText.setText(text);
            // The bitmap is encoded off the main thread. It comes back through onQrStatusChanged
            // under api key -1, and only then does the countdown start.
            viewModel.generateQrAsync(text, getResources().getDimensionPixelSize(R.dimen.dimen_300_600));
        }
    }

    private void onQrStatusChanged(Resource resource) {
        // Hiding the spinner first clears it for every status. Only a loading status for the QR
        // request shows it again.
        hideLoading();
        switch (resource.getStatus()) {
            case LOADING:
                // 108: QR code request
                if (resource.getApiKey() == 108) {
                    showLoading();
                }
                break;
            case SUCCESS:
                if (resource.getApiKey() == 108) {
                    qrCodeResponse = (QRCodeResponse) resource.getData();
                    // expire_time is in seconds. For example, 120 becomes 120000 ms. The countdown
                    // waits for the bitmap rather than starting here.
                    timeRemain = qrCodeResponse.getExpireTime() * 1000L;
                    showQrCode(qrCodeResponse);
                }

                // -1: locally generated QR bitmap
                if (resource.getApiKey() == -1) {
                    // If encoding failed, the data is null and no image is set, so no countdown is
                    // started either.
                    if (resource.getData() != null && resource.getData() instanceof Bitmap) {
                        if (qrCodeImage != null) {
                            qrCodeImage.setImageBitmap((Bitmap) resource.getData());
                            startCountDown(timeRemain);
                        }
                    }
                }
                break;
            case ERROR:
                // This applies to both the server request and the bitmap job, and either one
                // leaves the screen after the toast.
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                goBack();
                break;
        }
    }

    public final void showQrCode(QRCodeResponse response) {
        if (response != null) {
            // An empty code string leaves the views untouched and generates no bitmap, so no
            // countdown follows.
            if (!TextUtils.isEmpty(response.getQrCode())) {
                scrollView.setVisibility(View.VISIBLE);
                showQrText(response.getQrCode());
                if (paymentType == 0) {
                    type.setText(R.string.gift_card);
                } else if (paymentType == 1 || paymentType == 2) {
                    type.setText(cardMemberItem.getCardName());
                }
                // A balance is only available from a gift card, so both balance views are hidden
                // for member cards.
                if (paymentType == 0) {
                    balance.setText(AppUtils.formatPrice(giftItem.getAmount(), true));
                    lblBalance.setVisibility(View.VISIBLE);
                    balance.setVisibility(View.VISIBLE);
                } else {
                    lblBalance.setVisibility(View.GONE);
                    balance.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void startCountDown(long timeRemain) {
        // The previous timer is cancelled because onResume and the bitmap callback can both start
        // one. Two live timers would each run onFinish and double the refresh requests.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timerStopped = false;
        // Ticks every 1000 ms, so the countdown label updates once per second.
        countDownTimer = new CountDownTimer(timeRemain, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (timerStopped) {
                    cancel();
                    return;
                }
                QRCodePayment.this.timeRemain = millisUntilFinished;
                // The isAdded guard is needed because getString needs the fragment attached, and
                // the timer can outlive the view.
                if (isAdded()) {
                    btnUpdate.setText(getString(R.string.qr_code_count_down, AppUtils.formatMillisToMinutes(millisUntilFinished)));
                }
            }

            @Override
            public void onFinish() {
                QRCodePayment.this.timeRemain = 0;
                if (isAdded()) {
                    btnUpdate.setText(R.string.updating);
                }
                // Refreshes reuse the stored pinPayment, so the user is not asked for the PIN
                // again.
                if (numberRefreshTime > 0) {
                    numberRefreshTime--;
                    if (paymentType == 0) {
                        if (giftItem != null) {
                            requestPayment(userViewModel.getUserAccount().getValue(), giftItem.getCardNo(), "giftcard", pinPayment);
                        }
                    } else if (paymentType == 1) {
                        requestPayment(userViewModel.getUserAccount().getValue(), cardMemberItem.getCardNumber(), "cgvian", pinPayment);
                    } else if (paymentType == 2) {
                        requestPayment(userViewModel.getUserAccount().getValue(), cardMemberItem.getCardNumber(), "cgvaeon", pinPayment);
                    }
                } else {
                    returnResult();
                }
            }
        }.start();
    }

    public final void requestPayment(UserAccount userAccount, String cardNumber, String paymentType, String pin) {
        // Falls back to the session account when the shared LiveData has no value yet. If the
        // email or card number is empty, no request is sent.
        if (userAccount == null) {
            userAccount = UserSession.getCurrentAccount();
        }

        if (!TextUtils.isEmpty(userAccount.getEmail()) && !TextUtils.isEmpty(cardNumber)) {
            // The outcome returns through the view model's result LiveData to onQrStatusChanged.
            viewModel.fetchQrCodeAsync(userAccount.getEmail(), cardNumber, paymentType, pin);
        }
    }

    public final void returnResult() {
        Bundle bundle = new Bundle();
        // The result key doubles as the bundle key, and it carries paymentType back to the parent.
        bundle.putInt("QRCodePayment.Result", paymentType);
        getParentFragmentManager().setFragmentResult("QRCodePayment.Result", bundle);
        goBack();
    }

    /**
     * A bottom sheet that collects the PIN. It is full height and expanded, and returns the text
     * under "info" on its parent fragment manager.
     */
    public static class PinInputBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
        public String pinInfo;
        public Button confirmButton;
        public TextInputLayout pinLayout;
        public TextView introLabel;

        public static PinInputBottomSheet newInstance(String pinInfo) {
            Bundle bundle = new Bundle();
            PinInputBottomSheet instance = new PinInputBottomSheet();
            // Stored with putSerializable but read back with getString in onCreate. A String value
            // satisfies both.
            bundle.putSerializable("info", pinInfo);
            instance.setArguments(bundle);
            return instance;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.pin_code_input_bts, container, false);
            introLabel = root.findViewById(R.id.lbl_intro);
            root.findViewById(R.id.close).setOnClickListener(this);
            confirmButton = root.findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(this);
            pinLayout = root.findViewById(R.id.til_pin);
            pinLayout.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only exactly six characters enable confirm. For example, "12345" or
                    // "1234567" keep it disabled.
                    if (s.length() == 6) {
                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setEnabled(false);
                    }
                }
            });
            // pinInfo was read from the arguments in onCreate, which runs before onCreateView.
            if (!TextUtils.isEmpty(pinInfo)) {
                introLabel.setText(pinInfo);
                introLabel.setVisibility(View.VISIBLE);
            } else {
                introLabel.setVisibility(View.GONE);
            }
            return root;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Forces the sheet to full height and expanded, and stops it from being swiped away.
            // Any exception is ignored, leaving the default sheet layout.
            try {
                View bottomSheet = requireDialog().findViewById(R.id.design_bottom_sheet);
                bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setHideable(false);
            } catch (Exception e) {

            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_confirm) {
                if (!TextUtils.isEmpty(pinLayout.getEditText().getText().toString())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("info", pinLayout.getEditText().getText().toString());
                    getParentFragmentManager().setFragmentResult("info", bundle);
                    dismiss();
                }
            } else if (id == R.id.close) {
                Bundle bundle = new Bundle();
                // An empty string is the cancel signal, and the host fragment responds to it with
                // goBack.
                bundle.putString("info", "");
                getParentFragmentManager().setFragmentResult("info", bundle);
                dismiss();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                pinInfo = getArguments().getString("info");
            }
        }
    }
}

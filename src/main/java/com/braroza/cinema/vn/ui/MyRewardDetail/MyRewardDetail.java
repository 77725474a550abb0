/*
 * Shows one redeemed reward. onCreate reads the reward id from the arguments. onViewCreated
 * observes MyRewardDetailViewModel and either requests the detail or rebinds a reward it already
 * holds. handleRewardState stores a successful result and calls bindReward, which fills the text
 * views and uses the reward's pickup type to pick which code, PIN and delivery views are visible.
 * A QR image is encoded on a worker thread and returned as handler message 1, which handleMessage
 * puts into the image view. Links in the description are routed to onLinkClick.
 */
package com.braroza.cinema.vn.ui.MyRewardDetail;

import app.util.CustomTabLauncher;
import app.util.CustomTabsConfig;
import app.util.ImageLoader;
import app.util.MyRewardDetailArgs;
import app.util.MyRewardDetailViewModel;
import app.util.QrCodeEncoder;
import app.util.Resource;
import app.util.UserAccountViewModel;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.TimerTextHelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.RewardItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.WebViewActivity;

public class MyRewardDetail extends BaseFragment implements TimerTextHelper.TimerListener {
    /**
     * Scoped to this fragment rather than the activity, so each detail screen has its own result
     * stream.
     */
    public MyRewardDetailViewModel viewModel;

    public TextView rewardTitle, rewardDesc;
    public TextView qrCodeText, voucherCode, voucherPin, location, note;
    public TextView redeemLabel, pointText, expiredDate;
    public ImageView image, qrCodeImage;

    /**
     * Last reward received. It outlives the view, so when the view is recreated onViewCreated
     * rebinds it instead of loading again.
     */
    public RewardItem.MyRewardItem rewardItem;

    /**
     * Set from the navigation arguments in onCreate and used for every detail request, including
     * pull-to-refresh.
     */
    public String rewardId;

    /**
     * Hides the loading indicator first whatever the status. A success is applied only when its
     * api key is 88, and any other success is dropped. An error shows its message as a long toast.
     */
    private void handleRewardState(Resource<RewardItem.MyRewardItem> myRewardItemResource) {
        hideLoading();
        switch (myRewardItemResource.getStatus()) {
            case SUCCESS:
                if (myRewardItemResource.getApiKey() != 88) {
                    return;
                }
                rewardItem = myRewardItemResource.getData();
                bindReward();
                swipeRefreshLayout.setRefreshing(false);
                break;
            case ERROR:
                AppUtils.showLongToast(myRewardItemResource.getErrorCode().getMessage());
                swipeRefreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until rewardItem is set. Text fields are always filled, then the pickup type
     * chooses the visible parts. Type 1 shows the QR image and text (only when a QR code exists)
     * plus the receiving location. Type 4 shows the location without QR or PIN. Type 2 shows the
     * voucher code and the receiver's name, phone and address. Type 3 shows the voucher code, with
     * a PIN line only when a PIN exists. Any other value leaves visibility as it was.
     */
    public final void bindReward() {
        if (rewardItem != null) {
            rewardTitle.setText(rewardItem.getTitle());
            ImageLoader.load(requireActivity(),image,rewardItem.getImage(),0,0,ImageLoader.DEFAULT_OPTIONS,null);
            pointText.setText(rewardItem.getPoint() +" "+getString(R.string.points));
            voucherCode.setText(getString(R.string.voucher_code_colon) + " " + rewardItem.getQrCode());
            qrCodeText.setText(rewardItem.getQrCode());
            // With start date S and expiry E the formatted text gets "S - E"; with no start date
            // only E is passed into the date_use string.
            String startDate = TextUtils.isEmpty(rewardItem.getStartDate()) ? "" : rewardItem.getStartDate() + " - ";
            expiredDate.setText(getString(R.string.date_use,startDate+
                    rewardItem.getExpiredDate()));


            note.setText(rewardItem.getNote());

            // The description is HTML; its links become clickable through the linkify call in
            // onCreateView.
            rewardDesc.setText(HtmlCompat.fromHtml(rewardItem.getDesc(), 0));

            if (rewardItem.getLocationPickUp()==1) {
                if (!TextUtils.isEmpty(rewardItem.getQrCode())) {
                    loadQrCode(rewardItem.getQrCode());
                    qrCodeText.setVisibility(View.VISIBLE);
                    qrCodeImage.setVisibility(View.VISIBLE);
                }
                voucherCode.setVisibility(View.GONE);
                voucherPin.setVisibility(View.GONE);
                location.setVisibility(View.VISIBLE);
                location.setText(getString(R.string.receive_information_colon) + " " + rewardItem.getLocation());

            } else if(rewardItem.getLocationPickUp()==4){

                // voucherCode is not touched for this type, so it keeps the visibility given by
                // the layout or an earlier bind.
                qrCodeImage.setVisibility(View.GONE);
                qrCodeText.setVisibility(View.GONE);
                voucherPin.setVisibility(View.GONE);
                location.setVisibility(View.VISIBLE);
                location.setText(getString(R.string.receive_information_colon) + " " + rewardItem.getLocation());
            }
            else if(rewardItem.getLocationPickUp()==2){
                qrCodeImage.setVisibility(View.GONE);
                qrCodeText.setVisibility(View.GONE);
                voucherPin.setVisibility(View.GONE);
                voucherCode.setVisibility(View.VISIBLE);
                location.setVisibility(View.VISIBLE);
                // Each receiver line begins with a backspace character before its label, and the
                // lines are separated by newlines.
                location.setText(
                        getString(R.string.receiver_information_colon) + "\n" +
                                "\b" + getString(R.string.name) + ": "+ rewardItem.getReceiverName()+"\n"+
                                "\b" + getString(R.string.phone_number) + ": "+ rewardItem.getReceiverPhone()+"\n"+
                                "\b" + getString(R.string.address) + ": "+ rewardItem.getAddress()
                );

            }
            else if(rewardItem.getLocationPickUp()==3){
                qrCodeImage.setVisibility(View.GONE);
                qrCodeText.setVisibility(View.GONE);
                location.setVisibility(View.GONE);
                voucherCode.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(rewardItem.getPinCode())) {

                    voucherPin.setText(getString(R.string.pin_code_colon) + " " + rewardItem.getPinCode());
                    voucherPin.setVisibility(View.VISIBLE);
                }
                else {
                    voucherPin.setVisibility(View.GONE);
                }
            }

            // The redeem label fades in only on its first reveal; later binds, such as after a
            // refresh, find it visible and skip the transition. The fade needs the fragment's root
            // view to be a ViewGroup.
            if (redeemLabel.getVisibility() != View.VISIBLE) {
                TransitionManager.beginDelayedTransition((ViewGroup) getView(), new Fade());
                redeemLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on the worker thread started by loadQrCode, with the side length in pixels taken from a
     * dimension resource. If encoding throws, bitmap stays null and the null is still sent, which
     * clears the image.
     */
    private void generateQrBitmap(String content) {
        // Encode the content as a QR bitmap and hand it to the UI thread
        Bitmap bitmap = null;
        try {
            int qrCodeSize = getResources().getDimensionPixelSize(R.dimen.dimen_150_300);
            QrCodeEncoder qrCodeEncoder = new QrCodeEncoder(content, null,
                    "TEXT_TYPE", null, qrCodeSize);
            bitmap = qrCodeEncoder.encodeAsBitmap();
        } catch (Exception ignored) {

        }
        Message msg = handler.obtainMessage(1);
        msg.obj = bitmap;
        handler.sendMessage(msg);
    }

    /**
     * Message code 1 carries the QR bitmap from generateQrBitmap; other codes go to the base
     * fragment.
     */
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                if (qrCodeImage!= null) {
                    qrCodeImage.setImageBitmap((Bitmap) message.obj);

                }
                break;
            default:
                super.handleMessage(message);
        }
    }

    /**
     * Encoding starts only when no image is shown yet, so a rebind after refresh keeps the
     * existing QR. If an earlier encode failed, the drawable is still null and the next bind tries
     * again.
     */
    public final void loadQrCode(String qrCode) {

        if (!TextUtils.isEmpty(qrCode) && qrCodeImage.getDrawable() == null) {
            new Thread(() -> {
                generateQrBitmap(qrCode);
            }).start();
        }
    }

    /**
     * Looks up every view that bindReward writes to; they must be set before onViewCreated can
     * call bindReward.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_reward_detail, container, false);

        image = view.findViewById(R.id.image);
        rewardTitle = view.findViewById(R.id.reward_title);

        redeemLabel = view.findViewById(R.id.redeem_lbl);

        pointText = view.findViewById(R.id.point);
        expiredDate = view.findViewById(R.id.expired_date);


        qrCodeImage = view.findViewById(R.id.qr_code);
        qrCodeText = view.findViewById(R.id.qr_code_text);
        voucherCode = view.findViewById(R.id.voucher_code);
        voucherPin = view.findViewById(R.id.voucher_pin);
        location = view.findViewById(R.id.location);
        note = view.findViewById(R.id.note);
        rewardDesc = view.findViewById(R.id.reward_desc);


        // Link clicks inside the description are delivered to onLinkClick.
        TimerTextHelper.linkify(15, rewardDesc).setOnLinkClickListener(this);

        return view;
    }

    /**
     * The account is observed through the activity-scoped view model, so a logout made elsewhere
     * reaches this screen. When rewardItem survives from an earlier view it is bound directly and
     * no request is made.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userAccountViewModel.getUserAccount().observe(getViewLifecycleOwner(), this::onUserAccountChanged);

        viewModel = new ViewModelProvider(this).get(MyRewardDetailViewModel.class);
        viewModel.getResult().observe(getViewLifecycleOwner(), this::handleRewardState);
        if (rewardItem == null) {
            viewModel.loadRewardDetail(rewardId);
        } else {
            bindReward();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbarTitle.setText(getString(R.string.reward_detail));
        topBarRightButton.setVisibility(View.GONE);
    }

    /**
     * Ignored while a load is in progress, so a pull does not start a second request.
     */
    @Override
    public void onRefresh() {
        if (!isLoading()) {
            viewModel.loadRewardDetail(rewardId);
        }
    }

    /**
     * Opens only strings that are both a valid URL to URLUtil and a full match of
     * Patterns.WEB_URL, using a back-arrow close icon and slide animations. The WebViewActivity
     * intent holding the URL is handed to CustomTabLauncher together with the tab settings.
     * Returns true when handled and false otherwise.
     */
    @Override
    public boolean onLinkClick(TextView tv, String uri) {
        if (URLUtil.isValidUrl(uri) && Patterns.WEB_URL.matcher(uri).matches()) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("ext_title", "");
            intent.putExtra("ext_url_params", uri);
            CustomTabsConfig.CustomTabsBuilder customTabsBuilder = new CustomTabsConfig.CustomTabsBuilder();
            Bitmap back = AppUtils.drawableToBitmap(ContextCompat.getDrawable(requireActivity(), R.drawable.vector_ic_arrow_back));
            customTabsBuilder.setCloseButtonIcon(back);
            customTabsBuilder.setStartAnimations(requireActivity(), R.anim.slide_from_left, R.anim.slide_to_right);
            customTabsBuilder.setExitAnimations(requireActivity(), R.anim.slide_out_top_bottom, R.anim.slide_in_bottom_top);
            CustomTabLauncher.launch(requireActivity(), customTabsBuilder.build(), Uri.parse(uri), intent);
            return true;
        }
        return false;
    }

    /**
     * An account with an empty email is treated as logged out.
     */
    @Override
    public void onUserAccountChanged(UserAccount userAccount) {
        super.onUserAccountChanged(userAccount);
        if (TextUtils.isEmpty(userAccount.getEmail())) {
            onLoggedOut();
        }
    }

    /**
     * Reads rewardId before the view exists so onViewCreated can use it; without arguments
     * rewardId stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        if (getArguments() != null) {
            MyRewardDetailArgs myRewardDetailArgs = MyRewardDetailArgs.fromBundle(getArguments());
            rewardId = myRewardDetailArgs.getRewardId();

        }
    }


    /**
     * The right menu button opens the end-side drawer; every other click goes to the base
     * fragment.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.btn_right_menu) {
            super.onClick(v);
        } else {
            openDrawer(Gravity.END);
        }
    }
}

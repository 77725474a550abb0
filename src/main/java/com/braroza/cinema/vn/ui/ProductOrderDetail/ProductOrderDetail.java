/*
 * Shows the details of one product order. onCreate reads the order id from the arguments.
 * onViewCreated subscribes to the fragment-scoped detail model and to the activity-scoped account
 * model. It then binds an already assigned orderDetail, or fetches the order for the signed-in
 * user. A successful detail result flows into bindOrder, which fills the price rows, status,
 * product rows and barcode request. The barcode bitmap comes back either as a detail-state result
 * or as a handler message, and both paths fade the barcode section in the first time.
 */
package com.braroza.cinema.vn.ui.ProductOrderDetail;

import app.util.AppUtils;
import app.util.BaseFragment;
import app.ProductOrderDetailArgs;
import app.ProductOrderDetailViewModel;
import app.util.Resource;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.OrderProductDetailItem;
import com.braroza.cinema.vn.entity.ProductItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.WebViewActivity;
import com.braroza.cinema.vn.viewModel.Status;

import java.util.ArrayList;

public class ProductOrderDetail extends BaseFragment {
    public ProductOrderDetailViewModel detailViewModel;
    public NestedScrollView scrollView;
    public ImageView statusBackground;
    public TextView statusLabel;
    public TextView expiredDate;
    public TextView orderCinema;
    public TextView total;
    public TextView tempTotal;
    public TextView discount;
    public TextView voucher;
    public TextView point;
    public TextView giftCard;
    public Group voucherGroup;
    public Group pointGroup;
    public Group giftCardGroup;
    public TextView productGuide;
    public TextView saleNo;
    public ImageView barcode;
    public ImageView pickupInfoImage;
    public TextView paymentMethod;
    public ViewGroup productsLayout;
    public ViewGroup barcodeLayout;
    public TextView barcodeHint;
    public Button choosePickupButton;

    /**
     * Set by bindOrder. If it is assigned before onViewCreated, it is bound directly and no fetch
     * happens. The guide click handler also reads it.
     */
    public OrderProductDetailItem orderDetail;
    /**
     * Read from the navigation arguments in onCreate. It is used only when orderDetail is still
     * null at onViewCreated.
     */
    public String orderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.order_product_detail_fragment, container, false);
        scrollView = layout.findViewById(R.id.sv);
        statusBackground = layout.findViewById(R.id.status_bg);
        statusLabel = layout.findViewById(R.id.status_lbl);
        expiredDate = layout.findViewById(R.id.expired_date);
        orderCinema = layout.findViewById(R.id.order_cinema);
        tempTotal = layout.findViewById(R.id.temp_total);
        discount = layout.findViewById(R.id.discount);
        voucher = layout.findViewById(R.id.voucher);
        point = layout.findViewById(R.id.point);
        giftCard = layout.findViewById(R.id.gift_card);
        voucherGroup = layout.findViewById(R.id.voucher_group);
        giftCardGroup = layout.findViewById(R.id.gift_card_group);
        pointGroup = layout.findViewById(R.id.point_group);
        total = layout.findViewById(R.id.total);
        productGuide = layout.findViewById(R.id.product_guide);
        // Underlines the guide text through its paint flags, so it looks like a link.
        productGuide.getPaint().setUnderlineText(true);
        saleNo = layout.findViewById(R.id.sale_no);
        paymentMethod = layout.findViewById(R.id.payment_method);
        barcode = layout.findViewById(R.id.barcode);
        productsLayout = layout.findViewById(R.id.lin_products);
        barcodeLayout = layout.findViewById(R.id.lin_barcode);
        barcodeHint = layout.findViewById(R.id.barcode_hint);
        // The guide background, guide text and pickup info image all route to the same onClick
        // branch, which opens the guide page.
        layout.findViewById(R.id.product_guide_bg).setOnClickListener(this);

        pickupInfoImage = layout.findViewById(R.id.img_pickup_info);
        choosePickupButton = layout.findViewById(R.id.choose_pickup);

        productGuide.setOnClickListener(this);
        pickupInfoImage.setOnClickListener(this);
        choosePickupButton.setOnClickListener(this);


        return layout;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1: barcode bitmap is ready
        if (msg.what == 1) {
            // These views are null until onCreateView has run, so a message handled before then is
            // skipped rather than crashing.
            if (barcode != null) {
                barcode.setImageBitmap((Bitmap) msg.obj);
            }
            // The visibility check means the fade runs only on the first reveal; later bitmaps
            // just replace the image.
            if (barcodeLayout != null && barcodeLayout.getVisibility() != View.VISIBLE) {
                TransitionManager.beginDelayedTransition(scrollView, new Fade());
                barcodeLayout.setVisibility(View.VISIBLE);
                barcodeHint.setVisibility(View.VISIBLE);
            }
        } else {
            // Message codes other than 1 go to BaseFragment's handler.
            super.handleMessage(msg);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Activity scope shares this model and its result with other fragments of the same
        // activity. detailViewModel is scoped to this fragment alone.
        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        detailViewModel = new ViewModelProvider(this).get(ProductOrderDetailViewModel.class);
        // Observers are tied to the view lifecycle, so they detach when the view is destroyed even
        // if the fragment instance survives.
        detailViewModel.getDetailState().observe(getViewLifecycleOwner(), this::handleDetailState);
        userAccountViewModel.getResult().observe(getViewLifecycleOwner(), this::handlePickupState);
        // A preset orderDetail takes priority over orderId. With neither, nothing is loaded.
        if (orderDetail != null) {
            bindOrder(orderDetail);
        } else if (!TextUtils.isEmpty(orderId)) {
            UserAccount userAccount = UserSession.getUserAccount();
            // No request is made without a user id. scrollView then stays as the layout left it,
            // since only bindOrder makes it visible.
            if (!TextUtils.isEmpty(userAccount.getUserId())) {
                detailViewModel.fetchOrderDetail(userAccount.getUserId(), orderId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // titleText and rightMenuButton come from BaseFragment and are reset on every resume,
        // overriding whatever an earlier screen set.
        titleText.setText(R.string.order_information);
        rightMenuButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            case R.id.img_pickup_info:
            case R.id.product_guide:
            case R.id.product_guide_bg: {
                // Opens the guide only when the guide text is non-empty, although it is the URL
                // that gets passed. While the order is still loading (orderDetail null), these
                // clicks do nothing.
                if (orderDetail != null && !TextUtils.isEmpty(orderDetail.getGuideText())) {
                    Intent intent = new Intent(requireActivity(), WebViewActivity.class);
                    intent.putExtra("ext_url_params", orderDetail.getGuideUrl());
                    startActivity(intent);
                }
                break;
            }
            default:
                super.onClick(v);
        }
    }

    private void handleDetailState(Resource<Object> state) {
        // Hides the loader on every state first, so it stays shown only while LOADING is the
        // latest state. For example, LOADING followed by SUCCESS hides it and then binds.
        hideLoading();
        switch (state.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case SUCCESS:
                // One LiveData carries both the barcode and the detail results, so the API key
                // tells them apart. Keys not listed are ignored.
                switch (state.getApiKey()) {
                    // barcode image
                    case -1:
                        // The instanceof test already rejects null, so a non-bitmap payload under
                        // this key is silently skipped.
                        if (state.getData() != null && state.getData() instanceof Bitmap) {
                            if (barcode != null) {
                                barcode.setImageBitmap((Bitmap) state.getData());
                            }
                            if (barcodeLayout.getVisibility() != View.VISIBLE) {
                                TransitionManager.beginDelayedTransition(scrollView, new Fade());
                                barcodeLayout.setVisibility(View.VISIBLE);
                                barcodeHint.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // order detail
                    case 66:
                        // Assumes the payload for this key is an OrderProductDetailItem. Any other
                        // type throws ClassCastException.
                        bindOrder((OrderProductDetailItem) state.getData());
                        break;
                }
                break;
            case ERROR:
                // Errors without an error code produce no toast; the loader was already hidden
                // above.
                if (state.getErrorCode() != null) {
                    AppUtils.showLongToast(state.getErrorCode().getMessage());
                }
                break;
        }
    }

    private void handlePickupState(Resource<Object> state) {
        // Only key 73 is handled, and only its SUCCESS status. Loading and errors for this key
        // leave the button unchanged.
        switch (state.getApiKey()) {
            // pickup chosen
            case 73: {
                if (state.getStatus() == Status.SUCCESS) {
                    String pickupName = (String) state.getData();
                    choosePickupButton.setText(pickupName);
                    // Disabling the button after a successful choice keeps this screen from
                    // starting another pickup selection.
                    choosePickupButton.setEnabled(false);
                }
                break;
            }
        }
    }

    public final void bindOrder(OrderProductDetailItem orderDetail) {
        this.orderDetail = orderDetail;
        // Reveals the content on the first bind. Later binds leave the visibility as it is.
        if (scrollView.getVisibility() != View.VISIBLE) {
            scrollView.setVisibility(View.VISIBLE);
        }
        expiredDate.setText(orderDetail.getExpiredDate());
        orderCinema.setText(orderDetail.getOrderCinema());
        // bindBarcode requests an image only when none is shown yet, so rebinding the same order
        // does not reload the barcode.
        bindBarcode(orderDetail.getSaleNo());
        // The subtotal shows the gross total. The final total below subtracts only the discount,
        // while voucher, point and gift card appear as separate rows. For example, a total of
        // 100000 with a discount of 20000 shows 100000 and then 80000.
        tempTotal.setText(AppUtils.formatPrice(orderDetail.getTotal(), true));
        discount.setText("-" + AppUtils.formatPrice(orderDetail.getDiscount(), true));
        // Each of the voucher, point and gift card rows is shown only for a positive amount; zero
        // hides the whole group.
        if (orderDetail.getVoucher() > 0) {
            voucher.setText("-" + AppUtils.formatPrice(orderDetail.getVoucher(), true));
            voucherGroup.setVisibility(View.VISIBLE);
        } else {
            voucherGroup.setVisibility(View.GONE);
        }
        if (orderDetail.getPoint() > 0) {
            point.setText("-" + AppUtils.formatPrice(orderDetail.getPoint(), true));
            pointGroup.setVisibility(View.VISIBLE);
        } else {
            pointGroup.setVisibility(View.GONE);
        }
        if (orderDetail.getGiftCard() > 0) {
            giftCard.setText("-" + AppUtils.formatPrice(orderDetail.getGiftCard(), true));
            giftCardGroup.setVisibility(View.VISIBLE);
        } else {
            giftCardGroup.setVisibility(View.GONE);
        }
        total.setText(AppUtils.formatPrice(orderDetail.getTotal() - orderDetail.getDiscount(), true));
        paymentMethod.setText(getString(R.string.payment) + ": " + orderDetail.getPaymentMethod() + "\n" + getString(R.string.order_date) + " " + orderDetail.getOrderDate());
        productGuide.setText(orderDetail.getGuideText());
        // Status codes 0, 1 and 2 map to not used, used and expired. Any other value leaves the
        // previous colour and label in place.
        if (orderDetail.getStatus() == 0) {
            statusBackground.setColorFilter(getResources().getColor(R.color.color4));
            statusBackground.setBackgroundResource(R.color.color4);
            statusLabel.setText(R.string.status_not_use);
        } else if (orderDetail.getStatus() == 1) {
            statusBackground.setColorFilter(getResources().getColor(R.color.color2));
            statusBackground.setBackgroundResource(R.color.color2);
            statusLabel.setText(R.string.status_used);
        } else if (orderDetail.getStatus() == 2) {
            statusBackground.setColorFilter(getResources().getColor(R.color.grey_343434));
            statusBackground.setBackgroundResource(R.color.grey_343434);
            statusLabel.setText(R.string.status_expired);
        }
        bindProducts(orderDetail);
    }


    public final void bindProducts(OrderProductDetailItem orderItem) {
        // A null order or empty product list leaves any existing product rows on screen untouched.
        if (orderItem != null && !orderItem.getProductItems().isEmpty()) {
            ArrayList<ProductItem> productItems = orderItem.getProductItems();
            // Pixel inset used as the left and right margin of each row's last child.
            // padLayoutParams takes a fifth of it as its height, e.g. 20px becomes 4px.
            int offset = getResources().getDimensionPixelOffset(R.dimen.dimen_10_20);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams padLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (offset / 5f));
            padLayoutParams.leftMargin = offset;
            padLayoutParams.rightMargin = offset;
            // Clears old rows so that a rebind replaces the products instead of appending
            // duplicates.
            productsLayout.removeAllViews();
            for (int i = 0, len = productItems.size(); i < len; i++) {
                ProductItem productItem = productItems.get(i);
                // Inflated without a parent, so the row gets no LinearLayout params from the
                // container and needs the explicit ones set next.
                ViewGroup itemLayout = (ViewGroup) View.inflate(requireActivity(), R.layout.product_order_detail_item, null);
                itemLayout.setLayoutParams(layoutParams);
                TextView name = itemLayout.findViewById(R.id.name);
                TextView detail = itemLayout.findViewById(R.id.detail);
                TextView value = itemLayout.findViewById(R.id.value);
                name.setText(productItem.getName());
                if (productItem.getDescription() == null || productItem.getDescription().isEmpty()) {
                    detail.setVisibility(View.GONE);
                } else {
                    detail.setText(productItem.getDescription());
                    detail.setVisibility(View.VISIBLE);
                }
                value.setText(productItem.getSelectedQuantity() + " x " + AppUtils.formatPrice(productItem.getPrice(), true));
                // Treats the last child of each row as a separator and insets it horizontally by
                // offset. The cast requires that child to sit in a ConstraintLayout.
                ConstraintLayout.LayoutParams clayoutParams = (ConstraintLayout.LayoutParams) itemLayout.getChildAt(itemLayout.getChildCount() - 1).getLayoutParams();
                clayoutParams.leftMargin = offset;
                clayoutParams.rightMargin = offset;
                productsLayout.addView(itemLayout);
                // Hides the separator on the final row only. With three products, rows 0 and 1
                // keep theirs and row 2 hides it.
                if (i == len - 1) {
                    itemLayout.getChildAt(itemLayout.getChildCount() - 1).setVisibility(View.GONE);
                }
            }
        }
    }

    public final void bindBarcode(String saleNumber) {
        // An empty sale number skips both the sale number text and the barcode request.
        if (!TextUtils.isEmpty(saleNumber)) {
            if (barcode.getDrawable() == null) {
                saleNo.setText(saleNumber);
                // The target size is a pixel dimension from resources. The bitmap comes back
                // through the detail state (key -1) or a handler message.
                detailViewModel.loadBarcode(saleNumber, getResources().getDimensionPixelSize(R.dimen.dimen_150_300));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Parses the arguments here so that orderId is set before onViewCreated decides whether to
        // fetch.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ProductOrderDetailArgs args = ProductOrderDetailArgs.fromBundle(getArguments());
            orderId = args.getOrderId();
        }
    }
}

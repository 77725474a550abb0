/*
 * Lets the user pick a promotion from a list supplied by the caller, or type a code by hand, and
 * returns the choice as a PartnerShipItem under "ext_selected_promo_item". The list comes in
 * through "ext_promo_items". Tapping an item's use view returns that item, and tapping elsewhere
 * on it opens CgvPromoCodeDetailActivity. The apply button wraps the trimmed typed text in a new
 * PartnerShipItem that has only its partner code set.
 */
package com.braroza.cinema.vn.ui;

import app.util.AppUtils;
import app.util.ItemClickListener;
import app.util.PromoCodeAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.PartnerShipItem;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class CgvPromoCodeActivity extends BaseFragmentActivity implements View.OnClickListener, ItemClickListener {
    public ViewGroup      rootView;
    public TextInputLayout promoCodeLayout;
    public RecyclerView     promoRecyclerView;
    public TextView         selectPromotionText;

    public PromoCodeAdapter promoAdapter;
    public ArrayList<PartnerShipItem> promoItems;

    @Override
    public void onItemClick(int position, Object item, View view) {
        // Any view other than the use button opens the detail screen and leaves this screen open.
        // The use button returns the item and finishes.
        if (view.getId() != R.id.use) {
            Intent intent = new Intent(this, CgvPromoCodeDetailActivity.class);
            intent.putExtra("ext_promo_item", (PartnerShipItem) item);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("ext_selected_promo_item", (PartnerShipItem)item);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard when a touch lands inside rootView. The touch is still dispatched
        // normally afterwards.
        if (rootView != null && AppUtils.isPointInView(ev.getRawX(), ev.getRawY(), rootView)) {
            AppUtils.hideActivityKeyboard(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cgv_promo_code);
        // A missing extra becomes an empty list, so the adapter never receives null.
        promoItems = (ArrayList<PartnerShipItem>) getIntent().getSerializableExtra("ext_promo_items");
        if (promoItems == null) promoItems = new ArrayList<>();
        // init binds promoRecyclerView and must run before the adapter is attached to it.
        init();

        promoAdapter = new PromoCodeAdapter(this, promoItems);
        promoAdapter.setItemClickListener(this);
        promoRecyclerView.setAdapter(promoAdapter);
        // The "select promotion" heading is shown only when there are items to choose from.
        if(!promoItems.isEmpty()) {
            selectPromotionText.setVisibility(View.VISIBLE);
        } else {
            selectPromotionText.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the right menu, wires the back and apply buttons, and sets up a vertical list layout.
     */
    public final void init() {
        findViewById(R.id.btn_right_menu).setVisibility(View.GONE);
        findViewById(R.id.btn_top_bar_left).setOnClickListener(this);

        rootView = (ViewGroup) findViewById(R.id.root);
        promoCodeLayout = (TextInputLayout) findViewById(R.id.til_promotion_code);
        promoRecyclerView = (RecyclerView) findViewById(R.id.rcv_promotion);
        selectPromotionText = (TextView) findViewById(R.id.select_promotion);

        findViewById(R.id.apply).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.txt_top_bar_title);
        title.setText(getString(R.string.promo_code));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        promoRecyclerView.setHasFixedSize(true);
        promoRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply:
                if (validatePromoCode()) {
                    Intent intent = new Intent();
                    PartnerShipItem item = new PartnerShipItem();
                    // The returned item carries only the partner code. No other PartnerShipItem
                    // field is set here.
                    item.setPartnerCode(promoCodeLayout.getEditText().getText().toString().trim());
                    intent.putExtra("ext_selected_promo_item", item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.btn_top_bar_left:
                AppUtils.hideActivityKeyboard(this);
                finish();
                break;
        }
    }

    public final boolean validatePromoCode() {
        // Whitespace-only input counts as empty. Example: "  " trims to "", so a toast appears and
        // the method returns false.
        String promoCode = promoCodeLayout.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(promoCode)) {
            AppUtils.showShortToast(getString(R.string.field_is_not_empty, getString(R.string.promo_code)));
            return false;
        }
        return true;
    }
}

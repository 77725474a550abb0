/*
 * Shows the name and HTML description of the single PartnerShipItem received under
 * "ext_promo_item", under a "terms of use" title. The top-bar left button shows a close icon that
 * hides the keyboard and finishes.
 */
package com.braroza.cinema.vn.ui;

import app.util.AppUtils;

import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.PartnerShipItem;

public class CgvPromoCodeDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    public TextView promoCodeText;
    public TextView descriptionText;
    public PartnerShipItem promoItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cgv_promo_code_detail);
        // init dereferences promoItem, so the caller must supply this extra.
        promoItem = (PartnerShipItem) getIntent().getSerializableExtra("ext_promo_item");
        init();
    }

    public final void init() {
        findViewById(R.id.btn_right_menu).setVisibility(View.GONE);
        ImageView imageView = (ImageView)findViewById(R.id.btn_top_bar_left);
        imageView.setImageResource(R.drawable.ic_close);
        // The same dimension-resource padding is applied to all four sides of the close button.
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_15_30);
        findViewById(R.id.btn_top_bar_left).setPadding(padding, padding, padding, padding);
        findViewById(R.id.btn_top_bar_left).setOnClickListener(this);

        promoCodeText = (TextView) findViewById(R.id.promo_code);
        descriptionText = (TextView) findViewById(R.id.description);

        TextView title = (TextView) findViewById(R.id.txt_top_bar_title);
        title.setText(getString(R.string.term_of_use));
        // Shows the item's name after the localized "code" label.
        promoCodeText.setText(getString(R.string.code) + ": " + promoItem.getName());
        // Html.fromHtml renders the description's markup as styled text.
        descriptionText.setText(Html.fromHtml(promoItem.getDescription()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only delegates. Unlike the promo list screen, it does not hide the keyboard on touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_bar_left:
                AppUtils.hideActivityKeyboard(this);
                finish();
                break;
        }
    }
}

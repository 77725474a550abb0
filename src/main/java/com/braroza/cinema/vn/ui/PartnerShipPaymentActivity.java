/*
 * Shows the partnership groups as one flat list of header rows and option rows, lets the user pick
 * a single option, and on Confirm returns it as the activity result. onCreate flattens the groups
 * into rows, onRowClick moves the selection and shows the code field when the option needs one,
 * and onClick checks the code before finishing with RESULT_OK. Back finishes without setting a
 * result. Touches inside the root view hide the keyboard.
 */
package com.braroza.cinema.vn.ui;

import app.util.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.PartnerShipItem;
import com.braroza.cinema.vn.entity.PartnerShipParentItem;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * Lists the partnership options of the checkout ("partner_ship_items": groups of options) and
 * returns the one picked under "partner_ship_selected". An option that asks for a code gets the
 * typed code as its discount code.
 */
public class PartnerShipPaymentActivity extends BaseFragmentActivity implements View.OnClickListener {
    public ViewGroup rootView;
    public ListView partnerListView;
    public TextInputLayout partnerCodeLayout;
    public PartnerAdapter partnerAdapter;
    /**
     * Group names (PartnerShipParentItem) followed by their options (PartnerShipItem).
     */
    public ArrayList<Object> rows = new ArrayList<>();
    /**
     * The picked option; the same item also carries the selected flag that the adapter draws as
     * its radio.
     */
    public PartnerShipItem selectedItem;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard on any touch inside the root, then lets the touch carry on as usual.
        if (rootView != null && AppUtils.isPointInView(ev.getRawX(), ev.getRawY(), rootView)) {
            AppUtils.hideActivityKeyboard(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partner_ship_payment);
        init();

        // A missing extra leaves the list empty.
        ArrayList<PartnerShipParentItem> groups = (ArrayList<PartnerShipParentItem>) getIntent().getSerializableExtra("partner_ship_items");
        if (groups != null) {
            for (PartnerShipParentItem group : groups) {
                // Each group's header comes before its options: groups A with a1 and a2, and B
                // with b1, give the rows A, a1, a2, B, b1.
                rows.add(group);
                rows.addAll(group.getItems());
            }
        }
        partnerAdapter = new PartnerAdapter();
        partnerListView.setAdapter(partnerAdapter);
        partnerListView.setOnItemClickListener((parent, view, position, id) -> onRowClick(position));
    }

    public final void init() {
        findViewById(R.id.btn_right_menu).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_top_bar_title)).setText(R.string.partnership);
        TextView confirm = findViewById(R.id.text_top_bar_right);
        confirm.setText(R.string.confirm);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(this);
        findViewById(R.id.btn_top_bar_left).setOnClickListener(this);

        rootView = findViewById(R.id.root);
        partnerListView = findViewById(R.id.lv);
        partnerCodeLayout = findViewById(R.id.til_partner_code);
        partnerCodeLayout.setHint(getString(R.string.code));
        // The code field stays hidden until an option that needs a code is picked.
        partnerCodeLayout.setVisibility(View.GONE);
    }

    /**
     * Only one option is selected at a time; the code field shows while it asks for one.
     */
    public final void onRowClick(int position) {
        // Header rows are also disabled in the adapter; this check keeps them from being cast to
        // an option.
        if (!(rows.get(position) instanceof PartnerShipItem)) {
            return;
        }
        if (selectedItem != null) {
            // The previous option is unflagged first, so picking another option unchecks it.
            selectedItem.setSelected(false);
        }
        selectedItem = (PartnerShipItem) rows.get(position);
        selectedItem.setSelected(true);
        partnerCodeLayout.setVisibility(selectedItem.isRequireInputCode() ? View.VISIBLE : View.GONE);
        // Redraws the rows so the radios follow the moved selection.
        partnerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_bar_left:
                AppUtils.hideActivityKeyboard(this);
                finish();
                break;
            case R.id.text_top_bar_right:
                if (selectedItem == null) {
                    AppUtils.showShortToast(R.string.please_select_one_item);
                    break;
                }
                // Only an option that needs a code requires one; an empty trimmed code shows a
                // toast and keeps the screen open.
                if (selectedItem.isRequireInputCode()) {
                    String code = partnerCodeLayout.getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        AppUtils.showShortToast(getString(R.string.field_is_not_empty, getString(R.string.code)));
                        break;
                    }
                    // The code is stored on the item so it travels back with it in the result.
                    selectedItem.setDiscountCode(code);
                }
                Intent intent = new Intent();
                // The whole item goes back, with its discount code, under partner_ship_selected.
                intent.putExtra("partner_ship_selected", selectedItem);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    public class PartnerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows are not clickable, so item clicks reach only options.
            return rows.get(position) instanceof PartnerShipItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused, so each call sets the text, the check state and the mark, and a
            // recycled view carries nothing over from its last row.
            if (convertView == null) {
                convertView = LayoutInflater.from(PartnerShipPaymentActivity.this).inflate(R.layout.simple_list_item_single_choice, parent, false);
            }
            CheckedTextView text = convertView.findViewById(R.id.text1);
            Object row = rows.get(position);
            if (row instanceof PartnerShipItem) {
                PartnerShipItem item = (PartnerShipItem) row;
                text.setText(item.getName());
                text.setChecked(item.isSelected());
                text.setCheckMarkDrawable(android.R.drawable.btn_radio);
            } else {
                text.setText(((PartnerShipParentItem) row).getName());
                text.setChecked(false);
                // Headers show no check mark.
                text.setCheckMarkDrawable(null);
            }
            return convertView;
        }
    }
}

/*
 * Bottom sheet that builds its content from the reward detail passed to newInstance: for a
 * delivered reward it shows the address form and Confirm, and otherwise a tappable row per pickup
 * site. Either choice goes back through sendResult as a fragment result on the parent fragment
 * manager, and the sheet then dismisses itself.
 */
package com.braroza.cinema.vn.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.RewardItem;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Asks where a reward is received before it is redeemed. A cinema pickup reward (types 1 and 4)
 * lists its sites; a delivered reward (type 2) asks for the receiver's email, name, phone and
 * address. The choice goes back to RewardDetail as the fragment result "request_pickup_location":
 * the picked CinemaItem, or the String[] {email, name, phone, address}.
 */
public class RewardPickupBts extends BottomSheetDialogFragment {

    public RewardItem.RewardDetailItem rewardDetail;

    /**
     * The detail goes into the arguments so the sheet gets it back when the fragment is recreated.
     */
    public static RewardPickupBts newInstance(RewardItem.RewardDetailItem rewardDetail) {
        RewardPickupBts sheet = new RewardPickupBts();
        Bundle args = new Bundle();
        args.putSerializable("reward_detail", rewardDetail);
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rewardDetail = (RewardItem.RewardDetailItem) getArguments().getSerializable("reward_detail");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reward_pickup_bts, container, false);
        LinearLayout sites = view.findViewById(R.id.pickup_sites);
        View addressForm = view.findViewById(R.id.address_form);
        EditText email = view.findViewById(R.id.receiver_email);
        EditText name = view.findViewById(R.id.receiver_name);
        EditText phone = view.findViewById(R.id.receiver_phone);
        EditText address = view.findViewById(R.id.receiver_address);

        // Only pickup type 2 counts as delivered; any other value shows the site list, which stays
        // empty when the detail is missing.
        boolean delivered = rewardDetail != null && rewardDetail.getLocationPickUp() == 2;
        addressForm.setVisibility(delivered ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_confirm).setVisibility(delivered ? View.VISIBLE : View.GONE);
        if (!delivered && rewardDetail != null) {
            for (CinemaItem cinema : rewardDetail.getSites()) {
                // Each cinema becomes a plain text row whose tap sends that cinema at once.
                TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, sites, false);
                row.setText(cinema.getName());
                row.setOnClickListener(v -> sendResult(cinema));
                sites.addView(row);
            }
        }
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // The fields are in the order email, name, phone, address, each trimmed.
            String[] receiver = {email.getText().toString().trim(), name.getText().toString().trim(),
                    phone.getText().toString().trim(), address.getText().toString().trim()};
            for (String field : receiver) {
                // A blank field makes Confirm do nothing, and no message is shown.
                if (TextUtils.isEmpty(field)) {
                    return;
                }
            }
            sendResult(receiver);
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    private void sendResult(java.io.Serializable choice) {
        Bundle result = new Bundle();
        result.putSerializable("request_pickup_location", choice);
        // The request key and the bundle key are the same string, and a listener registered under
        // it on the parent fragment manager receives the bundle.
        getParentFragmentManager().setFragmentResult("request_pickup_location", result);
        dismiss();
    }
}

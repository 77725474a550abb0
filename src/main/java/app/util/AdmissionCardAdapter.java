/*
 * A ListView BaseAdapter that inflates card_member_item rows and reuses them through convertView.
 * getView rewrites every field it shows on each call, so a recycled row keeps no text from an
 * earlier card. The check mark follows each item's own isSelected flag.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.AdmissionCardItem;

import java.util.ArrayList;

/**
 * The account's admission cards: name, number and benefit, with a check mark on the selected one.
 * It shows the list it was given, so the screen refills that list and calls
 * notifyDataSetChanged.
 */
public class AdmissionCardAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<AdmissionCardItem> items;

    public AdmissionCardAdapter(Context context, ArrayList<AdmissionCardItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public AdmissionCardItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.card_member_item, parent, false);
            // The shared row layout's expiry field is hidden once, at inflation; recycled rows
            // stay hidden because nothing here shows it again.
            convertView.findViewById(R.id.expired_date).setVisibility(View.GONE);
        }
        AdmissionCardItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getCardName());
        ((TextView) convertView.findViewById(R.id.number)).setText(item.getCardNumber());
        TextView benefit = convertView.findViewById(R.id.balance);
        benefit.setText(item.getCardBenefit());
        // The benefit row is hidden when its text is empty; getCardBenefit must not return null
        // here, or isEmpty throws.
        benefit.setVisibility(item.getCardBenefit().isEmpty() ? View.GONE : View.VISIBLE);
        ImageView check = convertView.findViewById(R.id.image_check);
        // INVISIBLE, not GONE, keeps the check's space, so selected and unselected rows line up.
        check.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}

/*
 * Lays positions out as header views, then items, then footer views. Each add or remove of a
 * header or footer refreshes the whole list, because the positions after it shift. Header and
 * footer rows share a plain frame holder that receives its view at bind time, while item rows
 * share RowHolder. RowHolder's bind first resets every part of the row, then fills it by the
 * item's class. setSelectedMethod refreshes nothing, so the check moves only when rows are bound
 * again.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.DiscountItem;
import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.PartnerShipItem;
import com.braroza.cinema.vn.entity.PaymentMethodItem;
import com.braroza.cinema.vn.entity.ShopCartSelectedItem;
import com.braroza.cinema.vn.entity.SimplePaymentInfoItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a payment screen (section headers, summary lines, cart lines, discounts, payment
 * methods) between optional header and footer views. The selected payment method is checked.
 * Taps go to the listener with the row's item: a discount or a payment method anywhere on the
 * row, a section header only on its extra text (the "reset" action), nothing on a disabled row.
 */
public class PaymentItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both are negative, and getItemType must return neither, or an item row would get a frame
     * holder that onBindViewHolder cannot bind as an item.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;

    public Context context;
    public List<? extends PaymentListItem> items;
    public final ArrayList<View> headerViews = new ArrayList<>();
    public final ArrayList<View> footerViews = new ArrayList<>();
    public PaymentMethodItem selectedMethod;
    public ItemClickListener itemClickListener;

    public PaymentItemAdapter(Context context, List<? extends PaymentListItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedMethod(PaymentMethodItem selectedMethod) {
        this.selectedMethod = selectedMethod;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        headerViews.remove(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        footerViews.remove(view);
        notifyDataSetChanged();
    }

    public boolean hasFooter() {
        return !footerViews.isEmpty();
    }

    /**
     * A null list counts as empty, so headers and footers still show.
     */
    private int itemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + itemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return TYPE_HEADER;
        }
        // With 1 header, 3 items and 2 footers there are 6 rows: position 0 is the header, 1 to 3
        // are items 0 to 2, and 4 and 5 are footers 0 and 1.
        if (position >= headerViews.size() + itemCount()) {
            return TYPE_FOOTER;
        }
        return items.get(position - headerViews.size()).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            // A plain frame; the header or footer view is put in it when bound.
            FrameLayout frame = new FrameLayout(parent.getContext());
            // Full width with wrapped height lets the header or footer view decide the row's
            // height.
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        View view = LayoutInflater.from(context).inflate(R.layout.payment_list_row, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof RowHolder)) {
            // The footer index skips the headers and the items, so in the example above position 5
            // takes footer 5 - 1 - 3 = 1.
            View child = position < headerViews.size()
                    ? headerViews.get(position)
                    : footerViews.get(position - headerViews.size() - itemCount());
            FrameLayout frame = (FrameLayout) holder.itemView;
            // When the view already sits in this frame nothing changes. Otherwise it leaves its
            // old parent, since a view may have only one. The recycled frame then drops whatever
            // child it held before taking the new view.
            if (child.getParent() != frame) {
                if (child.getParent() != null) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                frame.removeAllViews();
                frame.addView(child);
            }
            return;
        }
        ((RowHolder) holder).bind(items.get(position - headerViews.size()));
    }

    public class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView name;
        public TextView value;
        public TextView extra;
        public ImageView check;
        public PaymentListItem item;

        public RowHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            value = itemView.findViewById(R.id.value);
            extra = itemView.findViewById(R.id.description);
            check = itemView.findViewById(R.id.image_check);
        }

        public void bind(PaymentListItem item) {
            this.item = item;
            icon.setVisibility(View.GONE);
            check.setVisibility(View.GONE);
            // Holders are reused across item kinds, so the icon, check, click listeners and
            // dimming left by an earlier row are cleared before the new item sets its own.
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
            extra.setOnClickListener(null);
            itemView.setAlpha(1f);
            String nameText = "", valueText = "", extraText = "";

            if (item instanceof SimplePaymentInfoItem) {
                SimplePaymentInfoItem info = (SimplePaymentInfoItem) item;
                nameText = info.getName();
                valueText = info.getValue();
                extraText = info.getExtraInfo();
                // A disabled line is dimmed and its extra text stays unclickable; otherwise the
                // extra text is a tap target only when it has text.
                if (info.getState() == DiscountItem.DISABLE_STATE) {
                    itemView.setAlpha(0.5f);
                } else if (!TextUtils.isEmpty(extraText)) {
                    extra.setOnClickListener(this);
                }
            } else if (item instanceof DiscountItem) {
                DiscountItem discount = (DiscountItem) item;
                nameText = discount.getName();
                // Points are counted, not priced.
                valueText = discount.getDiscountType() == 2 && discount.getDiscountObject() instanceof Long
                        ? AppUtils.formatNumber((Long) discount.getDiscountObject()) + " " + context.getString(R.string.points) : describe(discount.getDiscountObject());
                if (discount.getState() == DiscountItem.DISABLE_STATE) {
                    itemView.setAlpha(0.5f);
                } else {
                    itemView.setOnClickListener(this);
                }
            } else if (item instanceof PaymentMethodItem) {
                PaymentMethodItem method = (PaymentMethodItem) item;
                nameText = method.getName();
                if (!TextUtils.isEmpty(method.getIcon())) {
                    icon.setVisibility(View.VISIBLE);
                    Glide.with(context).load(method.getIcon()).into(icon);
                }
                check.setImageResource(R.drawable.ic_check);
                // INVISIBLE keeps the check's space, so checked and unchecked rows line up; with
                // no selected method, equals is false for every row and none is checked.
                check.setVisibility(method.equals(selectedMethod) ? View.VISIBLE : View.INVISIBLE);
                itemView.setOnClickListener(this);
            } else if (item instanceof ShopCartSelectedItem) {
                ShopCartSelectedItem line = (ShopCartSelectedItem) item;
                nameText = line.getSelectedQuantity() + " x " + line.getProductName();
                // The unit price and the line's total price are added before multiplying, so price
                // 50000, total price 10000 and quantity 2 give 120000.
                valueText = AppUtils.formatPrice((line.getPrice() + line.getTotalPrice()) * line.getSelectedQuantity(), true);
                extraText = line.buildDescription();
            }

            name.setText(nameText);
            value.setText(valueText);
            // An empty value or extra text removes its view, so the row closes up.
            value.setVisibility(TextUtils.isEmpty(valueText) ? View.GONE : View.VISIBLE);
            extra.setText(extraText);
            extra.setVisibility(TextUtils.isEmpty(extraText) ? View.GONE : View.VISIBLE);
        }

        /**
         * What an applied discount holds, in a few words: an amount, how many cards or the
         * partner, card or promotion chosen.
         */
        private String describe(Object discount) {
            if (discount instanceof Long) {
                return AppUtils.formatPrice((Long) discount, true);
            } else if (discount instanceof List) {
                // A list of 3 cards shows as 3.
                return String.valueOf(((List) discount).size());
            } else if (discount instanceof PartnerShipItem) {
                PartnerShipItem partner = (PartnerShipItem) discount;
                return TextUtils.isEmpty(partner.getName()) ? partner.getPartnerCode() : partner.getName();
            } else if (discount instanceof GiftItem) {
                return ((GiftItem) discount).getCardNo();
            }
            return "";
        }

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION && item != null) {
                // The tapped view is passed on, so the listener can tell the row itself from its
                // extra text.
                itemClickListener.onItemClick(position, item, view);
            }
        }
    }
}

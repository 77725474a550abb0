package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.PaymentMethodItem;
import com.braroza.cinema.vn.entity.SimplePaymentInfoItem;

import java.util.ArrayList;

/**
 * The payment list: an optional header view, the rows by their item type (3 = section title, 6 =
 * payment method with its selection mark, 7 = name and value line), then an optional footer view.
 * Only payment method rows report clicks.
 */
public class PaymentItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;

    public Context context;
    public ArrayList<PaymentListItem> items;
    public View headerView, footerView;
    public PaymentMethodItem selectedMethod;
    public ItemClickListener itemClickListener;

    public PaymentItemAdapter(Context context, ArrayList<PaymentListItem> items) {
        this.context = context;
        this.items = items;
    }

    public void addHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        if (headerView == view) {
            headerView = null;
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        if (footerView == view) {
            footerView = null;
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Marks the method whose code and name equal the given one's.
     */
    public void setSelectedMethod(PaymentMethodItem method) {
        selectedMethod = method;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + items.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        if (position - headerCount() >= items.size()) {
            return TYPE_FOOTER;
        }
        return items.get(position - headerCount()).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                return new ViewHolder(detach(headerView));
            case TYPE_FOOTER:
                return new ViewHolder(detach(footerView));
            case 6:
                return new MethodViewHolder(inflater.inflate(R.layout.payment_method_item, parent, false));
            case 3:
                return new InfoViewHolder(inflater.inflate(R.layout.payment_title_item, parent, false));
            default:
                return new InfoViewHolder(inflater.inflate(R.layout.payment_info_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MethodViewHolder) {
            PaymentMethodItem item = (PaymentMethodItem) items.get(position - headerCount());
            MethodViewHolder methodHolder = (MethodViewHolder) holder;
            methodHolder.nameText.setText(item.getName());
            ImageLoader.load(context, methodHolder.iconImage, item.getIcon(), 0, 0, ImageLoader.POSTER_MODE, null);
            methodHolder.selectedMark.setChecked(selectedMethod != null
                    && selectedMethod.getPaymentMethod().equalsIgnoreCase(item.getPaymentMethod())
                    && selectedMethod.getName().equalsIgnoreCase(item.getName()));
        } else if (holder instanceof InfoViewHolder) {
            PaymentListItem item = items.get(position - headerCount());
            InfoViewHolder infoHolder = (InfoViewHolder) holder;
            if (item instanceof SimplePaymentInfoItem) {
                infoHolder.nameText.setText(((SimplePaymentInfoItem) item).getName());
                if (infoHolder.valueText != null) {
                    infoHolder.valueText.setText(((SimplePaymentInfoItem) item).getValue());
                }
            }
        }
    }

    /**
     * The same header and footer views move from an old adapter to a new one, so they leave their
     * old parent first.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class InfoViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView valueText;

        public InfoViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            valueText = itemView.findViewById(R.id.value);
        }
    }

    public class MethodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconImage;
        public TextView nameText;
        public RadioButton selectedMark;

        public MethodViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.name);
            selectedMark = itemView.findViewById(R.id.radio);
            selectedMark.setClickable(false);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(position - headerCount(), items.get(position - headerCount()), v);
            }
        }
    }
}

/*
 * Shows the reward home as a vertical list. Each row is either a group row holding a horizontal
 * RecyclerView or a single reward row. getItemViewType picks the kind from the element's class
 * and, for a RewardHomeItem, its type, and onBindViewHolder casts according to the holder created
 * for it. Each group row gets a fresh ChildAdapter over its items, which inflates category icons
 * or reward cards. Every tap goes through report to one listener with the position in its own
 * list, so a child card's position indexes its strip, not this list.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.RewardItem;
import com.braroza.cinema.vn.entity.RewardItem.RewardHomeItem;

import java.util.ArrayList;

/**
 * The reward home list. A RewardHomeItem of type 0 is the category strip: tapping a category
 * reports a RewardHomeItem with that category's id and title. A RewardHomeItem of type 2 is one
 * category's group: its title reports the group, its cards report their RewardItem. A bare
 * RewardItem is a full-width row reporting itself.
 */
public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 0 is the category strip, 1 a single reward, 2 a group. Categories and groups share one
     * holder and layout.
     */
    private static final int TYPE_CATEGORIES = 0;
    private static final int TYPE_GROUP = 2;
    private static final int TYPE_REWARD = 1;

    public Context context;
    /**
     * Starts with only the home item passed to the constructor; setData replaces the list as a
     * whole.
     */
    public ArrayList<Object> items = new ArrayList<>();
    public ItemClickListener itemClickListener;

    public RewardAdapter(Context context, RewardHomeItem homeItem) {
        this.context = context;
        items.add(homeItem);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setData(ArrayList<Object> data) {
        items = data;
        // The whole list is redrawn, since no per-item change is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof RewardHomeItem) {
            // Any RewardHomeItem type other than 0 renders as a group; for example, types 2 and 5
            // both do.
            return ((RewardHomeItem) item).getType() == 0 ? TYPE_CATEGORIES : TYPE_GROUP;
        }
        // Any other element gets the reward row, and onBindViewHolder then casts it to RewardItem.
        return TYPE_REWARD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_REWARD) {
            return new RewardViewHolder(inflater.inflate(R.layout.reward_item, parent, false));
        }
        // The category strip and group rows share reward_group_item; only the child layout
        // differs.
        return new GroupViewHolder(inflater.inflate(R.layout.reward_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder instanceof RewardViewHolder) {
            ((RewardViewHolder) holder).bind((RewardItem) item);
        } else {
            RewardHomeItem homeItem = (RewardHomeItem) item;
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            boolean categories = homeItem.getType() == 0;
            groupHolder.group = homeItem;
            groupHolder.titleText.setText(homeItem.getTitle());
            // The title is hidden for the category strip and for an empty title, so getTitle must
            // not return null.
            groupHolder.titleText.setVisibility(categories || homeItem.getTitle().isEmpty() ? View.GONE : View.VISIBLE);
            // A new ChildAdapter is made on every bind, so a recycled group row shows the new
            // group's cards.
            groupHolder.list.setAdapter(new ChildAdapter(homeItem.getItems(), categories));
        }
    }

    /**
     * Central dispatch for all levels; taps are dropped while no listener is set.
     */
    private void report(int position, Object item, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, item, view);
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText;
        public RecyclerView list;
        public RewardHomeItem group;

        public GroupViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            list = itemView.findViewById(R.id.rcv);
            list.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            // On a group row only the title is clickable; card taps are handled by the child
            // holders.
            titleText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores taps on a row that is being removed or not yet laid out.
            if (getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                report(getBindingAdapterPosition(), group, v);
            }
        }
    }

    public class RewardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public TextView title;
        public TextView brand;
        public TextView point;
        public RewardItem reward;

        public RewardViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            brand = itemView.findViewById(R.id.brand);
            point = itemView.findViewById(R.id.point);
            itemView.setOnClickListener(this);
        }

        public void bind(RewardItem item) {
            reward = item;
            title.setText(item.getTitle());
            brand.setText(item.getBrand());
            // The point value is shown as a plain number.
            point.setText(String.valueOf(item.getPoint()));
            ImageLoader.load(context, image, item.getImage(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                report(position, reward, v);
            }
        }
    }

    /**
     * The cards of one strip: category icons with their names, or a group's reward cards.
     */
    public class ChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<RewardItem> children;
        public boolean categories;

        public ChildAdapter(ArrayList<RewardItem> children, boolean categories) {
            this.children = children;
            this.categories = categories;
        }

        @Override
        public int getItemCount() {
            // The group's item list must not be null.
            return children.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The flag fixed in the constructor picks one layout for every card in this strip.
            int layout = categories ? R.layout.reward_category_item : R.layout.reward_card_item;
            return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RewardItem child = children.get(position);
            ChildViewHolder childHolder = (ChildViewHolder) holder;
            childHolder.child = child;
            childHolder.title.setText(child.getTitle());
            // findViewById returns null when the inflated layout has no point view, and then only
            // the title and image are filled.
            if (childHolder.point != null) {
                childHolder.point.setText(String.valueOf(child.getPoint()));
            }
            // Category icons load with POSTER_MODE and reward cards with DEFAULT_OPTIONS.
            ImageLoader.load(context, childHolder.image, child.getImage(), 0, 0,
                    categories ? ImageLoader.POSTER_MODE : ImageLoader.DEFAULT_OPTIONS, null);
        }

        public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView image;
            public TextView title;
            public TextView point;
            public RewardItem child;

            public ChildViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                title = itemView.findViewById(R.id.title);
                point = itemView.findViewById(R.id.point);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // A category tap is reported as a new RewardHomeItem of type 2 with the category's
                // id and title, the shape getItemViewType renders as a group.
                if (categories) {
                    RewardHomeItem category = new RewardHomeItem();
                    category.setId(child.getId());
                    category.setTitle(child.getTitle());
                    category.setType(2);
                    // The position is the card's index within its strip.
                    report(getBindingAdapterPosition(), category, v);
                } else {
                    report(getBindingAdapterPosition(), child, v);
                }
            }
        }
    }
}

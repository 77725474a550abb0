/*
 * Builds a vertical list of section rows. Each row holds a nested horizontal RecyclerView with its
 * own SectionItemAdapter. Optional header and footer views each take one position around the rows.
 * Adapter positions are shifted by getHeaderCount, so section index equals position minus header
 * count; positions past the sections are the footer. Taps on a section title and on a child go to
 * the one shared ItemClickListener. SectionItemDecoration is installed on every row here.
 * SectionSpacingDecoration is left for the screen to add to the outer list.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;

import java.util.List;

/**
 * The home list: an optional header view, one row per section (its title over a horizontal row of
 * its children) and an optional footer view. The header and footer are views the screen made; the
 * adapter keeps them, so a new list for the same screen shows the same views again.
 */
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType for the header and footer slots. onCreateViewHolder tests for
     * them before inflating a section row.
     */
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_FOOTER = -2;

    public Context context;
    public List<DisplayItem> sections;
    /**
     * These are held views, not layouts. Every FixedViewHolder made for a slot wraps this same
     * instance, which is why onCreateViewHolder detaches it from any old parent first.
     */
    public View header;
    public View footer;
    public ItemClickListener clickListener;

    public SectionAdapter(Context context, List<DisplayItem> sections) {
        this.context = context;
        this.sections = sections;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public boolean hasHeader() {
        return header != null;
    }

    public boolean hasFooter() {
        return footer != null;
    }

    public int getHeaderCount() {
        return hasHeader() ? 1 : 0;
    }

    /**
     * notifyDataSetChanged is needed because adding or removing a header shifts every section
     * position by one.
     */
    public void setHeader(View header) {
        this.header = header;
        notifyDataSetChanged();
    }

    public void setFooter(View footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A header, 3 sections and a footer give 5 items; with neither header nor footer, the
        // count is 3.
        return getHeaderCount() + sections.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) return TYPE_HEADER;
        // With a header and 3 sections, position 3 gives index 2, the last section. Position 4
        // gives index 3, which is not below sections.size(), so it is the footer.
        int index = position - getHeaderCount();
        if (index >= sections.size()) return TYPE_FOOTER;
        return sections.get(index).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = viewType == TYPE_HEADER ? header : footer;
            // The view may still sit in the list of an earlier view of the screen.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // RecyclerView expects its own LayoutParams on item views. This makes the header or
            // footer full width with its height taken from its content.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FixedViewHolder(view);
        }
        // attachToRoot is false because RecyclerView adds the view itself; parent is still passed
        // so the layout's params are resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_section_item, parent, false);
        return new SectionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders wrap ready-made views and have nothing to bind.
        if (!(holder instanceof SectionViewHolder)) return;
        SectionViewHolder vh = (SectionViewHolder) holder;
        DisplayItem section = sections.get(position - getHeaderCount());
        vh.section = section;
        vh.title.setText(section.getTitle());
        // A new SectionItemAdapter is made on every bind, so a recycled row never shows the
        // previous section's children.
        vh.items.setAdapter(new SectionItemAdapter(section));
    }

    public static class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public RecyclerView items;
        public DisplayItem section;

        public SectionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.section_title);
            items = itemView.findViewById(R.id.rcv_section_items);
            // Set once per holder because holders are reused. Adding the decoration on each bind
            // would stack the spacing.
            items.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            items.addItemDecoration(new SectionItemDecoration(context.getResources().getDimensionPixelOffset(R.dimen.dimen_10_20)));
            title.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes while the row is being removed or the data is changing. The
            // listener gets the section index with the header excluded.
            int position = getBindingAdapterPosition();
            if (clickListener != null && section != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(position - getHeaderCount(), section, v);
            }
        }
    }

    /**
     * The children of one section: picture and title. News cards and videos are wide (16:9),
     * cine channels are poster-shaped (2:3).
     */
    public class SectionItemAdapter extends RecyclerView.Adapter<SectionItemAdapter.ItemViewHolder> {
        public DisplayItem section;

        public SectionItemAdapter(DisplayItem section) {
            this.section = section;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_section_child_item, parent, false);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams imageParams = v.findViewById(R.id.section_child_image).getLayoutParams();
            // Multiplying before dividing keeps integer precision. On a 1000 px screen, type 5
            // gives a 350×525 image (2:3). Any other type gives 600 wide and 600*9/16 = 337 tall
            // after integer truncation.
            if (section.getViewType() == 5) {
                imageParams.width = (int) (screenWidth * 0.35f);
                imageParams.height = imageParams.width * 3 / 2;
            } else {
                imageParams.width = (int) (screenWidth * 0.6f);
                imageParams.height = imageParams.width * 9 / 16;
            }
            // Makes the whole child as wide as its image.
            v.getLayoutParams().width = imageParams.width;
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            DisplayItem item = section.getItems().get(position);
            holder.title.setText(item.getTitle());
            ImageLoader.load(context, holder.image, item.getThumbUrl(), 0, 0, ImageLoader.FULL_WIDTH, null);
        }

        @Override
        public int getItemCount() {
            return section.getItems().size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView image;
            public TextView title;

            public ItemViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.section_child_image);
                title = itemView.findViewById(R.id.section_child_title);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getBindingAdapterPosition();
                // Passes the child's index within its section and the child itself. A title tap
                // passes the section instead.
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(position, section.getItems().get(position), v);
                }
            }
        }
    }

    /** Space between the children of a section row, and before the first. */
    public static class SectionItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SectionItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the first child gets left spacing and every child gets right spacing. With
            // spacing s, a row reads s, item, s, item, s.
            outRect.left = parent.getChildAdapterPosition(view) == 0 ? spacing : 0;
            outRect.right = spacing;
        }
    }

    /**
     * A band of the given colour and height above every section row (not above the header or the
     * footer).
     */
    public static class SectionSpacingDecoration extends RecyclerView.ItemDecoration {
        public Paint paint = new Paint();
        public int size;

        public SectionSpacingDecoration(Context context, int color, int size) {
            this.size = size;
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        public boolean isSection(View view, RecyclerView parent) {
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            return holder instanceof SectionViewHolder;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only section rows are pushed down. onDraw fills exactly that reserved gap.
            outRect.top = isSection(view, parent) ? size : 0;
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (!isSection(child, parent)) continue;
                // translationY is added so the band follows a row while it animates. The band runs
                // from top to top + size, which is the space getItemOffsets reserved above the
                // row. Horizontally it stays inside the list's padding.
                float top = child.getTop() + child.getTranslationY() - size;
                canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            }
        }
    }
}

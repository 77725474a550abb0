/*
 * Binds a list of home categories to cells inflated from home_category_item, showing each name and
 * loading each logo through ImageLoader. A tapped cell's position, category and view go to the
 * click listener set by the screen. The nested decoration reserves a fixed gap on the right of
 * every cell but the last and paints a bar of one colour in each gap.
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

import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.HomeCategoryItem;

import java.util.List;

/**
 * Home category strip: one cell per category with its logo and name. A tap hands the category to
 * the click listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<HomeCategoryItem> categories;
    public ItemClickListener clickListener;

    /**
     * The list is kept as given, not copied; a null list shows no cells.
     */
    public CategoryAdapter(Context context, List<HomeCategoryItem> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_category_item, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder vh = (CategoryViewHolder) holder;
        HomeCategoryItem item = categories.get(position);
        vh.name.setText(item.getName());
        // Logos load with the context given to the constructor, in ImageLoader's poster mode.
        ImageLoader.load(context, vh.logo, item.getLogoUrl(), 0, 0, ImageLoader.POSTER_MODE, null);
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView logo;
        public TextView name;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.category_logo);
            name = itemView.findViewById(R.id.category_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the cell is being removed or the list has changed but
            // not been laid out again; such taps are dropped.
            int position = getBindingAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(position, categories.get(position), v);
            }
        }
    }

    /**
     * A divider of the given colour and width between cells (none after the last).
     */
    public static class CategoryDecoration extends RecyclerView.ItemDecoration {
        public Paint paint = new Paint();
        public int size;

        public CategoryDecoration(Context context, int color, int size) {
            this.size = size;
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With five cells, positions 0 to 3 get size pixels on the right and position 4 gets
            // none, so the strip ends flush.
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
            outRect.right = position < count - 1 ? size : 0;
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // Skips the last cell, as getItemOffsets does, so the bars fill exactly the
                // reserved gaps.
                if (parent.getChildAdapterPosition(child) >= count - 1) continue;
                // Adding the translation keeps a bar next to its cell while the cell is animated.
                float left = child.getRight() + child.getTranslationX();
                canvas.drawRect(left, child.getTop(), left + size, child.getBottom(), paint);
            }
        }
    }
}

package app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.braroza.cinema.vn.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * A date strip paged by week: page p shows dates p*7 to p*7+6 as day-of-month cells, the selected
 * date marked. A tap selects that date and tells the listener its page and index on the page.
 */
public class DateAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<Date> dates;
    public int selectedPosition;
    public ViewClickListener listener;

    public DateAdapter(Context context, ArrayList<Date> dates) {
        this.context = context;
        this.dates = dates;
    }

    public void setOnDateSelectListener(ViewClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (dates.size() + 6) / 7;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    // Pages are rebuilt on notifyDataSetChanged, so the selection mark follows the position.
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int page) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            int position = page * 7 + i;
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            if (position >= dates.size()) {
                continue;
            }
            cell.setText(AppUtils.formatDate(dates.get(position), "dd"));
            boolean selected = position == selectedPosition;
            cell.setTextColor(ContextCompat.getColor(context, selected ? R.color.ColorBackground : R.color.ColorOnBackground));
            if (selected) {
                cell.setBackgroundResource(R.color.ColorPrimary);
            }
            final int index = i;
            cell.setOnClickListener(v -> {
                setSelectedPosition(position);
                if (listener != null) {
                    listener.onDateSelected(page, index);
                }
            });
        }
        container.addView(row);
        return row;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int page, @NonNull Object object) {
        container.removeView((View) object);
    }
}

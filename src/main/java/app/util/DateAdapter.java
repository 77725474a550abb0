package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.braroza.cinema.vn.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Date strip for a ViewPager: the dates are shown seven to a page, one cell per day with its day
 * of the month. Tapping a cell selects it and reports its page and its column in the page.
 */
public class DateAdapter extends PagerAdapter {

    /**
     * Paging and selection both rest on this: a date's index is page * 7 + column.
     */
    public static final int DAYS_PER_PAGE = 7;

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

    /**
     * An index into dates, not a page. It shows once pages are rebuilt by notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // Rounds up: 15 dates give 3 pages, the last holding one date; no dates give 0 pages.
        return (dates.size() + DAYS_PER_PAGE - 1) / DAYS_PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt on every notifyDataSetChanged, so a new selection shows at once.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int page) {
        LinearLayout pageView = new LinearLayout(context);
        pageView.setOrientation(LinearLayout.HORIZONTAL);
        for (int day = 0; day < DAYS_PER_PAGE; day++) {
            // Copied to finals for the click lambda below.
            final int pageIndex = page;
            final int dayIndex = day;
            final int position = page * DAYS_PER_PAGE + day;
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            // Zero width with weight 1 splits the page into seven equal columns.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            cell.setLayoutParams(params);
            // The last page may hold fewer than seven dates; its remaining cells stay empty.
            if (position < dates.size()) {
                cell.setText(AppUtils.formatDate(dates.get(position), "dd"));
                if (position == selectedPosition) {
                    cell.setTypeface(null, Typeface.BOLD);
                    cell.setTextColor(context.getResources().getColor(R.color.white));
                    cell.setBackgroundColor(context.getResources().getColor(R.color.ColorPrimary));
                } else {
                    cell.setTextColor(context.getResources().getColor(R.color.grey_847363));
                }
                cell.setOnClickListener(v -> {
                    // The selection is stored before the listener runs, and notifyDataSetChanged
                    // redraws it because every page reports POSITION_NONE.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (listener != null) {
                        // Reports page and column, not the date index: page 1, column 2 is date 9.
                        listener.onDateSelected(pageIndex, dayIndex);
                    }
                });
            }
            pageView.addView(cell);
        }
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

package app.util;

/**
 * Told which day of a paged date strip was tapped: the page (a week of seven days) and the day's
 * index on that page.
 */
public interface ViewClickListener {
    /**
     * pageIndex picks the week and position picks the day within that week's seven.
     */
    void onDateSelected(int pageIndex, int position);
}

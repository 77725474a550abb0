/*
 * Runs once after a movie load to show the footer only when the list is longer than the screen.
 */
package com.braroza.cinema.vn.ui.BookingByMovie;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public class FooterVisibilityUpdater implements Runnable {

    public final BookingByMovie owner;

    public FooterVisibilityUpdater(BookingByMovie owner) {
        this.owner = owner;
    }

    // Shows the footer only when the list extends beyond the visible area.
    @Override
    public void run() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) owner.recyclerView.getLayoutManager();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        View v = layoutManager.findViewByPosition(lastPosition);
        if (v != null) {
            // Example: with 10 movies, last visible position 7, a row bottom of 1200 and a list
            // height of 1000, the footer shows. When v is null, the visibility is left unchanged.
            boolean visible = v.getBottom() > owner.recyclerView.getHeight() && lastPosition < owner.movies.size();
            owner.footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}

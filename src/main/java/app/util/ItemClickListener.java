package app.util;

import android.view.View;

/**
 * Click callback shared by the app's list adapters: the adapter position, the item bound there and
 * the view that was tapped.
 */
public interface ItemClickListener {
    /**
     * The position's meaning is each adapter's own: an item index after headers, or a gallery
     * page.
     */
    void onItemClick(int position, Object item, View view);
}

/*
 * Abstract RecyclerView scroll listener with two jobs. onScrolled watches the adapter item count
 * and asks loadPage for the next page once the last visible item nears the end, and it calls
 * onInitialize once per gesture. onScrollStateChanged clears that gesture flag at idle. Unless the
 * selected video item is still fully visible, it then passes whichever of the first two visible
 * items shows more of its video to onItemVisible. The idle path casts to ConcatAdapter,
 * VideoAdapter and LinearLayoutManager, so it needs that setup.
 */
package app.util;

import android.view.View;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.braroza.cinema.vn.R;

/**
 * Scroll listener that loads further pages and picks the most visible video item when scrolling stops.
 */
public abstract class VideoScrollListener extends RecyclerView.OnScrollListener {
    public int visibleThreshold;
    public int currentPage;
    /**
     * Item count recorded when the last page arrived. Because loading starts true, the first rise
     * above this count marks that page as loaded.
     */
    public int previousTotal;
    public boolean loading;
    public int startPage;
    public boolean disabled;
    public boolean initialized;

    public RecyclerView.LayoutManager layoutManager;

    public VideoScrollListener(LinearLayoutManager newLayoutManager) {
        visibleThreshold = 3;
        currentPage = 1;
        previousTotal = 0;
        loading = true;
        startPage = 1;
        disabled = false;
        layoutManager = newLayoutManager;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Notify once when a scroll begins
        if (!initialized) {
            onInitialize();
            initialized = true;
        }
        int lastVisibleItem = 0;
        int totalItemCount = layoutManager.getItemCount();
        // A staggered grid reports one last position per span, so the largest is used; grid and
        // linear managers report a single position.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItem = findMax(lastPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // A shrinking count means the data was reset, so paging restarts at startPage. An empty
        // list is also marked loading, so the next fill counts as a finished load instead of
        // triggering a request.
        if (totalItemCount < previousTotal) {
            currentPage = startPage;
            previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: with 20 items and a threshold of 3, last visible position 17 gives 20 > 20,
        // which is false. Position 18 gives 21 > 20 and requests the next page, and loading then
        // blocks repeat requests until the count grows.
        if (!loading && (lastVisibleItem + visibleThreshold) > totalItemCount && !disabled) {
            currentPage++;
            loadPage(currentPage);
            loading = true;
        }
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        VideoAdapter videoAdapter = (VideoAdapter) ((ConcatAdapter) recyclerView.getAdapter()).getAdapters().get(0);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            initialized = false;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // The current selection is kept when it lies in the visible range and its video
                // container is fully visible.
                if (videoAdapter.selectedPosition >= firstVisiblePosition && videoAdapter.selectedPosition <= lastVisiblePosition && getItemVisibility(videoAdapter.selectedPosition, recyclerView) >= 1F) {
                    //No need to change video player
                } else {
                    // Only the first visible item and the one after it compete; for example, first
                    // 4 and last 7 narrows last to 5.
                    if (lastVisiblePosition - firstVisiblePosition > 1) {
                        lastVisiblePosition = firstVisiblePosition + 1;
                    }
                    // Negative positions such as RecyclerView.NO_POSITION (-1) occur when nothing
                    // is laid out, and no item is reported in that case.
                    if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
                        int selectedChild = firstVisiblePosition;
                        if (firstVisiblePosition != lastVisiblePosition) {
                            float firstItemVisibility = getItemVisibility(firstVisiblePosition, recyclerView);
                            float secondItemVisibility = getItemVisibility(lastVisiblePosition, recyclerView);
                            if (firstItemVisibility >= secondItemVisibility) {
                                selectedChild = firstVisiblePosition;
                            }
                            else {
                                selectedChild = lastVisiblePosition;
                            }
                        }
                        onItemVisible(selectedChild);
                    }
                }
            }
        }
    }


    public final float getItemVisibility(int position, RecyclerView recyclerView) {
        // Converts an adapter position to a child index by subtracting the first visible position,
        // so position 5 with first 4 is child 1. A missing child or video container counts as 0
        // visibility.
        int firstChildIndex = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        View child = recyclerView.getChildAt(position - firstChildIndex);
        if (child == null) {
            return 0;
        }
        View videoContainer = child.findViewById(R.id.video_container);
        if (videoContainer == null) {
            return 0;
        }
        return AppUtils.getVisibleRatio(videoContainer, recyclerView);
    }


    public int findMax(int[] lastPositions) {
        // Seeds max from the first element so that negative entries compare correctly; for
        // example, {-1, 7, 3} gives 7, and an empty array gives 0.
        int max = 0;
        for (int i = 0; i < lastPositions.length; i++) {
            if (i == 0) {
                max = lastPositions[i];
            } else if (lastPositions[i] > max) {
                max = lastPositions[i];
            }
        }
        return max;
    }

    /**
     * Blocks only the page-load step in onScrolled; onInitialize and item selection keep working.
     */
    public void disable(){
        disabled = true;
    }

    public abstract void loadPage(int page);
    public abstract void onItemVisible(final int position);
    public abstract void onInitialize();
}

package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.MoviesItem;

import java.util.ArrayList;

/**
 * The home movie gallery (pages of a ViewPager2). It shows the movies of one tab, chosen through
 * getFilter() with the tab index ("0" now showing, "1" coming soon, "2" special), which is matched
 * against each movie's coming status id. With more than one movie the gallery loops: it reports
 * Integer.MAX_VALUE pages and maps a page back to a movie by modulo.
 */
public class MovieGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public Context context;
    public ArrayList<MoviesItem> movies;
    public ArrayList<MoviesItem> filteredMovies = new ArrayList<>();
    public boolean nowShowing;
    public ItemClickListener clickListener;
    public MovieFilterListener filterListener;

    public MovieGalleryAdapter(Context context, ArrayList<MoviesItem> movies) {
        this.context = context;
        this.movies = movies;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFilterListener(MovieFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /** In the now-showing tab each poster carries its rank (the movie's position). */
    public void setNowShowing(boolean nowShowing) {
        this.nowShowing = nowShowing;
    }

    /** The movie shown on a gallery page, or null when the gallery is empty. */
    public MoviesItem getMovieAt(int position) {
        // A negative position includes NO_POSITION (-1) from a tap during a layout change.
        if (filteredMovies.isEmpty() || position < 0) return null;
        // Pages wrap by modulo: with 3 movies, page 7 shows movie 7 % 3 = 1.
        return filteredMovies.get(position % filteredMovies.size());
    }

    @Override
    public int getItemCount() {
        // Looping only starts at two movies. One movie is a single page, and none is an empty
        // gallery.
        return filteredMovies.size() > 1 ? Integer.MAX_VALUE : filteredMovies.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_gallery_item, parent, false);
        return new MovieViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MovieViewHolder vh = (MovieViewHolder) holder;
        MoviesItem movie = getMovieAt(position);
        // Null only when the list is empty, which a count of 0 already prevents.
        if (movie == null) return;
        ImageLoader.load(context, vh.poster, movie.getImageUrl(), 0, 0, ImageLoader.POSTER_MODE, null);
        // A position of 0 or below hides the rank.
        if (nowShowing && movie.getPosition() > 0) {
            vh.rank.setText(String.valueOf(movie.getPosition()));
            vh.rank.setVisibility(View.VISIBLE);
        } else {
            vh.rank.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(movie.getIcEventUrl())) {
            vh.eventIcon.setVisibility(View.GONE);
        } else {
            vh.eventIcon.setVisibility(View.VISIBLE);
            ImageLoader.load(context, vh.eventIcon, movie.getIcEventUrl(), 0, 0, ImageLoader.POSTER_MODE, null);
        }
    }

    public ArrayList<MoviesItem> filterMovies(CharSequence constraint) {
        ArrayList<MoviesItem> result = new ArrayList<>();
        try {
            // A constraint that is not a number, null included (its NullPointerException is caught
            // too), keeps every movie.
            int tab = Integer.parseInt(constraint.toString());
            for (MoviesItem movie : movies) {
                if (movie.getComingStatusId() == tab) {
                    result.add(movie);
                }
            }
        } catch (Exception e) {
            result.addAll(movies);
        }
        return result;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                // Runs on the Filter's worker thread, so it builds a new list and leaves
                // filteredMovies alone.
                ArrayList<MoviesItem> result = filterMovies(constraint);
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread. The list is swapped and redrawn before the listener
                // hears the new count.
                filteredMovies = (ArrayList<MoviesItem>) results.values;
                notifyDataSetChanged();
                if (filterListener != null) {
                    filterListener.onFilterComplete(filteredMovies.size());
                }
            }
        };
    }

    public class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView poster;
        public ImageView eventIcon;
        public TextView rank;

        public MovieViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.movie_poster);
            eventIcon = itemView.findViewById(R.id.movie_event_icon);
            rank = itemView.findViewById(R.id.movie_rank);
            poster.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            MoviesItem movie = getMovieAt(position);
            if (clickListener != null && movie != null) {
                // Reports the page, not the movie's index. Map it back with getMovieAt.
                clickListener.onItemClick(position, movie, v);
            }
        }
    }

    /**
     * Told how many movies the last filtering kept. It also carries the screen's loading flag,
     * set while a pull-to-refresh load runs.
     */
    public abstract static class MovieFilterListener {
        /**
         * The adapter never reads this flag; only the screen sets and checks it.
         */
        public boolean loading;

        public boolean isLoading() {
            return loading;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public abstract void onFilterComplete(int count);
    }

    /**
     * Neighbour pages shrink to 80% and are drawn in towards the current page until their posters
     * (2:3, as tall as the page) sit a small gap beside the current poster, so they peek in at the
     * sides; the current page stays on top.
     */
    public static class MovieScaleTransformer implements ViewPager2.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pages further than one step away keep the neighbour's shape.
            float offset = Math.min(Math.abs(position), 1f);
            float scale = 1f - 0.2f * offset;
            float posterWidth = Math.min(page.getWidth(), page.getHeight() * 2f / 3f);
            float gap = page.getResources().getDisplayMetrics().density * 8;
            page.setScaleX(scale);
            page.setScaleY(scale);
            // 0.9 is (1 + 0.8) / 2 and must change with the 0.2 shrink. Example: page 1080 × 1200
            // and density 3 give a poster of min(1080, 800) = 800 and a gap of 24. At position 1
            // the shift is 720 + 24 − 1080 = −336.
            page.setTranslationX(position * (0.9f * posterWidth + gap - page.getWidth()));
            // A negative Z keeps the current page (Z 0) drawn above the overlapping neighbours.
            page.setTranslationZ(-offset);
        }
    }

    /** Neighbour pages fade to half opacity. */
    public static class MovieFadeTransformer implements ViewPager2.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float offset = Math.min(Math.abs(position), 1f);
            // Opacity runs from 1 on the current page to 0.5 one page away and beyond.
            page.setAlpha(1f - 0.5f * offset);
        }
    }
}

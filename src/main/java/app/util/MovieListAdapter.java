/*
 * Shows MoviesItem entries in a RecyclerView through HeaderListAdapter, using one inflated row
 * layout per item. Each row gets a name, running time, release date, two images and a set of
 * format badges. The constructor keeps the full list in movies and hands the same list to the
 * superclass. The Filter swaps the superclass's items for a list derived from movies and then
 * attaches or removes emptyView. Row clicks subtract the header count before calling
 * itemClickListener.
 */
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

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.MoviesItem;

import java.util.ArrayList;

public class MovieListAdapter extends HeaderListAdapter implements Filterable {

    /**
     * Set through setEmptyView. While it is null, publishResults never attaches it.
     */
    public View emptyView;

    /**
     * Unfiltered source list. filterMovies reads only from here, so successive filters don't
     * shrink the data step by step.
     */
    public ArrayList<MoviesItem> movies;

    public MovieListAdapter(Context context, ArrayList<MoviesItem> mList) {
        super(context, mList);
        this.movies = mList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // items is the list the Filter last published, so after filtering this reads the subset
        // rather than movies.
        MoviesItem item = (MoviesItem) items.get(position);

        MovieViewHolder movieHolder = (MovieViewHolder) holder;
        movieHolder.nameText.setText(item.getName());
        String duration = AppUtils.formatDuration(item.getDuration());
        if (TextUtils.isEmpty(duration)) {
            movieHolder.runningTimeText.setText(R.string.un_determined);
        } else {
            movieHolder.runningTimeText.setText(duration);
        }
        String date_begin = AppUtils.convertDateFormat(item.getReleaseDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
        movieHolder.releaseDateText.setText(date_begin);
        ImageLoader.load(context, movieHolder.ratingImage,
                item.getIconUrl(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
        ImageLoader.load(context, movieHolder.posterImage,
                item.getImageUrl(), 0, 0, ImageLoader.POSTER_MODE, null);
        // Rows are recycled, so every badge is hidden first. Otherwise badges from a previously
        // bound movie would stay visible.
        for (int i = 0; i < movieHolder.specialContainer.getChildCount(); i++) {
            movieHolder.specialContainer.getChildAt(i).setVisibility(View.GONE);
        }
        // Each non-empty comma-separated code is compared, ignoring case, against seven string
        // resources, and each match shows its badge. A code string holding the two_d and imax
        // values separated by a comma makes ic_2d and ic_imax visible. Unknown codes are ignored.
        String[] codes = item.getCodes().split(",");
        // split drops trailing empty pieces, so a string of only commas gives an empty array. An
        // empty string gives one empty piece, which the isEmpty check skips.
        if (codes.length > 0) {
            for (int i = 0; i < codes.length; i++) {
                if (!TextUtils.isEmpty(codes[i])) {
                    if (codes[i].equalsIgnoreCase(context.getString(R.string.two_d))) {
                        movieHolder.specialContainer.findViewById(R.id.ic_2d).setVisibility(View.VISIBLE);
                    }
                    if (codes[i].equalsIgnoreCase(context.getString(R.string.three_d))) {
                        movieHolder.specialContainer.findViewById(R.id.ic_3d).setVisibility(View.VISIBLE);
                    }
                    if (codes[i].equalsIgnoreCase(context.getString(R.string.ultra_four_dx))) {
                        movieHolder.specialContainer.findViewById(R.id.ic_ultra_4dx).setVisibility(View.VISIBLE);
                    }
                    if (codes[i].equalsIgnoreCase(context.getString(R.string.four_dx))) {
                        movieHolder.specialContainer.findViewById(R.id.ic_4dx).setVisibility(View.VISIBLE);
                    }
                    if (codes[i].equalsIgnoreCase(context.getString(R.string.imax))) {
                        movieHolder.specialContainer.findViewById(R.id.ic_imax).setVisibility(View.VISIBLE);
                    }
                    if (codes[i].equalsIgnoreCase(context.getString(R.string.starium))) {
                        movieHolder.specialContainer.findViewById(R.id.ic_starium).setVisibility(View.VISIBLE);
                    }
                    if (codes[i].equalsIgnoreCase(context.getString(R.string.screenx))) {
                        movieHolder.specialContainer.findViewById(R.id.ic_screenx).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false so RecyclerView adds the row itself, while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_info_item_list, parent, false);
        return new MovieViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call. Android's Filter runs performFiltering on a
        // worker thread and publishResults on the UI thread.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                ArrayList<MoviesItem> filterList = filterMovies(charSequence);
                FilterResults results = new FilterResults();
                results.values = filterList;
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                items = (ArrayList) results.values;
                // emptyView is attached only when one was set and isEmpty() reports no rows;
                // otherwise removeEmptyView is called.
                if (emptyView != null && isEmpty()) {
                    addEmptyView(emptyView);
                } else {
                    removeEmptyView(emptyView);
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The constraint must parse as an int. "0" keeps only movies whose getComingStatusId() is 0,
     * and any other number such as "1" copies every movie into a new list. An unparsable value
     * like "abc", or a null constraint (whose toString() throws), returns movies itself rather
     * than a copy.
     */
    public ArrayList<MoviesItem> filterMovies(CharSequence constraint) {
        try {
            int comingId = Integer.parseInt(constraint.toString());
            ArrayList<MoviesItem> filterList = new ArrayList<>();
            for (MoviesItem movie : movies) {
                if (comingId == 0) {
                    if (movie.getComingStatusId() == comingId) {
                        filterList.add(movie);
                    }
                } else {
                    filterList.add(movie);
                }
            }
            return filterList;
        } catch (Exception e) {
            return movies;
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public TextView runningTimeText;
        public TextView releaseDateText;
        public ImageView posterImage;
        public ImageView ratingImage;
        public ViewGroup specialContainer;

        public MovieViewHolder(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.movie_image);
            nameText = itemView.findViewById(R.id.movie_name);
            runningTimeText = itemView.findViewById(R.id.running_time);
            releaseDateText = itemView.findViewById(R.id.release_date);
            specialContainer = itemView.findViewById(R.id.lin_special);
            ratingImage = itemView.findViewById(R.id.ic_rating);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Ignores clicks without a listener or when the position is NO_POSITION. Subtracting
            // headers.size() turns it into an items index: 3 with one header gives index 2.
            if (itemClickListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(getBindingAdapterPosition() - headers.size(), items.get(getBindingAdapterPosition() - headers.size()), v);
            }
        }
    }
}

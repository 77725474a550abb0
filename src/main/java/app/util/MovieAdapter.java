/*
 * Binds each movie of one cinema to a row that shows its poster, rating icon, name and a
 * horizontal session strip, and relays taps to a single BookingListener. Items come from
 * HeaderListAdapter's list, and rows sit after its headers. Every strip receives the same cinema,
 * so setCinema should be called before rows bind.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.customControls.SessionItemHorizontalView;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.MoviesItem;

import java.util.ArrayList;

/**
 * The movies one cinema shows on the chosen date, each with its formats and session times.
 * Tapping the poster or the name reports the movie alone; tapping a time reports the session.
 */
public class MovieAdapter extends HeaderListAdapter {

    /**
     * This cinema is shared by every row's session strip; it is null until setCinema is called.
     */
    public CinemaItem cinema;
    public BookingListener listener;

    public MovieAdapter(Context context, ArrayList<MoviesItem> movies) {
        super(context, movies);
    }

    public void setCinema(CinemaItem cinema) {
        this.cinema = cinema;
    }

    public void setOnSessionClickListener(BookingListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MovieViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_session_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder rawHolder, int position) {
        MovieViewHolder holder = (MovieViewHolder) rawHolder;
        MoviesItem movie = (MoviesItem) items.get(position);
        holder.nameText.setText(movie.getName());
        // Zero placeholder and error ids mean no drawable is shown while loading or on failure;
        // POSTER_MODE fits the whole poster inside the view.
        ImageLoader.load(context, holder.posterImage, movie.getImageUrl(), 0, 0, ImageLoader.POSTER_MODE, null);
        ImageLoader.load(context, holder.ratingImage, movie.getIconUrl(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
        holder.sessionView.setIsBookingByCinema(true);
        holder.sessionView.setMoviesItem(movie);
        holder.sessionView.setCinemaItem(cinema);
        // The strip's callback reads the adapter's listener field at tap time, so a listener set
        // after binding still receives the session; if no listener is set, the tap is dropped.
        holder.sessionView.setListener((cinemaItem, moviesItem, codeSessionItem) -> {
            if (listener != null) {
                listener.onSessionSelected(cinemaItem, moviesItem, codeSessionItem);
            }
        });
        holder.sessionView.populateSessions();
    }

    public class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView posterImage;
        public ImageView ratingImage;
        public TextView nameText;
        public SessionItemHorizontalView sessionView;

        public MovieViewHolder(View itemView) {
            super(itemView);
            posterImage = itemView.findViewById(R.id.movie_image);
            ratingImage = itemView.findViewById(R.id.ic_rating);
            nameText = itemView.findViewById(R.id.movie_name);
            sessionView = itemView.findViewById(R.id.session_view);
            posterImage.setOnClickListener(this);
            nameText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Adapter positions count the headers first: with one header, adapter position 3 maps
            // to item 2. A holder that is no longer bound yields NO_POSITION (-1), which the range
            // check below rejects.
            int position = getBindingAdapterPosition() - headers.size();
            if (listener != null && position >= 0 && position < items.size()) {
                // A null cinema and a null session tell the listener that only the movie was
                // picked.
                listener.onSessionSelected(null, (MoviesItem) items.get(position), null);
            }
        }
    }
}

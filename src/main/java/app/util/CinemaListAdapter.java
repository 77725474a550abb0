/*
 * Binds cinema rows for one movie, inflated from cinema_session_item, over the items and headers
 * held by HeaderListAdapter. Binding tints the start of each name and fills or hides the distance
 * from AppConfig's location. For an expanded cinema, it hands the cinema and movie to a
 * SessionItemHorizontalView. The movie and the location flag are read at bind time, so a change
 * shows only after the rows are bound again.
 */
package app.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
 * The cinemas showing one movie on the chosen date. A cinema row shows its name, its distance
 * while the location is known, and, when expanded, its formats with their session times. Tapping
 * the row reports the cinema alone (the screen toggles it); tapping a time reports the session.
 */
public class CinemaListAdapter extends HeaderListAdapter {

    public MoviesItem movie;
    public BookingListener listener;
    public boolean locationEnabled;

    public CinemaListAdapter(Context context, ArrayList<CinemaItem> cinemas) {
        super(context, cinemas);
    }

    public void setMovie(MoviesItem movie) {
        this.movie = movie;
    }

    public void setListener(BookingListener listener) {
        this.listener = listener;
    }

    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CinemaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cinema_session_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder rawHolder, int position) {
        CinemaViewHolder holder = (CinemaViewHolder) rawHolder;
        CinemaItem cinema = (CinemaItem) items.get(position);
        Spannable name = new SpannableString(cinema.getName());
        // The first three characters are tinted; a shorter name stays plain.
        if (name.length() >= 3) {
            name.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ColorPrimary)), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        holder.nameText.setText(name);
        if (locationEnabled) {
            // The distance runs from the location stored in AppConfig to the cinema's coordinates;
            // an empty result hides the view rather than leaving a blank gap.
            holder.distanceText.setText(AppUtils.formatDistance(AppConfig.getLatitude(), AppConfig.getLongitude(), cinema.getLatitude(), cinema.getLongitude(), true));
            holder.distanceText.setVisibility(TextUtils.isEmpty(holder.distanceText.getText()) ? View.GONE : View.VISIBLE);
        } else {
            holder.distanceText.setVisibility(View.GONE);
        }
        // The arrow is turned half a turn while the cinema is expanded.
        holder.arrowView.setRotation(cinema.isExpand() ? 180 : 0);
        if (cinema.isExpand()) {
            holder.sessionView.setIsBookingByCinema(false);
            holder.sessionView.setCinemaItem(cinema);
            holder.sessionView.setMoviesItem(movie);
            // The forwarding lambda checks listener on each tap, so a listener set after binding
            // is still reached.
            holder.sessionView.setListener((cinemaItem, moviesItem, codeSessionItem) -> {
                if (listener != null) {
                    listener.onSessionSelected(cinemaItem, moviesItem, codeSessionItem);
                }
            });
            // Runs last, once the cinema, movie and listener have been handed over.
            holder.sessionView.populateSessions();
            holder.sessionView.setVisibility(View.VISIBLE);
        } else {
            // Holders are recycled, so without this a row once bound as expanded would keep its
            // old session views when reused for a collapsed cinema.
            holder.sessionView.removeAllViews();
            holder.sessionView.setVisibility(View.GONE);
        }
    }

    public class CinemaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public TextView distanceText;
        public ImageView arrowView;
        public SessionItemHorizontalView sessionView;

        public CinemaViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.cinema_name);
            distanceText = itemView.findViewById(R.id.distance);
            arrowView = itemView.findViewById(R.id.arrow);
            sessionView = itemView.findViewById(R.id.session_view);
            // Only the header strip takes taps, so taps on session times reach the session view's
            // own listener instead.
            itemView.findViewById(R.id.lin_cinema_header).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position counts the header rows, so with two headers a tap at position 5
            // is cinema 3. Positions outside items, including NO_POSITION, are ignored.
            int position = getBindingAdapterPosition() - headers.size();
            if (listener != null && position >= 0 && position < items.size()) {
                listener.onSessionSelected((CinemaItem) items.get(position), null, null);
            }
        }
    }
}

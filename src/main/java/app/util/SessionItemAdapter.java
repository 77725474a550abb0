/*
 * Lists one format's session times in a horizontal row. setData must run before any tap, because
 * sessionOnly reads codeSessionItem to build the copy it reports. Each tap makes a fresh
 * one-session format and hands it, with the row's cinema and movie, to the single listener.
 * SessionItemDecoration spaces the times.
 */
package app.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.SessionItem;


import java.util.ArrayList;

/**
 * Horizontal row of the session times of one format. A tapped time is reported with the cinema
 * and movie of the row and a copy of the format that holds only that session, so the next screen
 * reads the chosen session as the format's first one.
 */
public class SessionItemAdapter extends RecyclerView.Adapter<SessionItemAdapter.SessionViewHolder> {

    public Context context;
    public ArrayList<SessionItem> sessions;
    public SessionItemListener listener;
    public MoviesItem moviesItem;
    public CinemaItem cinemaItem;
    /**
     * The format that sessionOnly copies; the one-session list is set on the copy, not on this
     * object.
     */
    public CodeSessionItem codeSessionItem;

    public SessionItemAdapter(Context context, ArrayList<SessionItem> sessions) {
        this.context = context;
        this.sessions = sessions;
    }

    public void setListener(SessionItemListener listener) {
        this.listener = listener;
    }

    public void setData(MoviesItem moviesItem, CinemaItem cinemaItem, CodeSessionItem codeSessionItem) {
        this.moviesItem = moviesItem;
        this.cinemaItem = cinemaItem;
        this.codeSessionItem = codeSessionItem;
    }

    @NonNull
    @Override
    public SessionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SessionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.session_time_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SessionViewHolder holder, int position) {
        holder.timeText.setText(sessions.get(position).getFormattedTime());
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty row instead of failing.
        return sessions == null ? 0 : sessions.size();
    }

    /**
     * The format's other fields survive the copy through its JSON form.
     */
    public CodeSessionItem sessionOnly(SessionItem session) {
        // The copy is rebuilt from toJson, and setSessionItems is then called on it alone. For
        // example, a format with 10:00, 13:30 and 19:00 and a tap on 13:30 yields a copy whose
        // list holds only 13:30.
        CodeSessionItem single = new CodeSessionItem(codeSessionItem.toJson());
        ArrayList<SessionItem> list = new ArrayList<>();
        list.add(session);
        single.setSessionItems(list);
        return single;
    }

    public class SessionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView timeText;

        public SessionViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.session_time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION while the item is being removed or the data changes; the tap is ignored
            // then.
            int position = getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemSelected(cinemaItem, moviesItem, sessionOnly(sessions.get(position)));
            }
        }
    }

    /**
     * Leaves a gap after every time but the last.
     */
    public static class SessionItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Read on each call from the view's resources, so it follows the current
            // configuration.
            int gap = view.getResources().getDimensionPixelSize(R.dimen.dimen_8_16);
            int position = parent.getChildAdapterPosition(view);
            // state.getItemCount is the adapter's count. With four times, the first three get the
            // gap on the right and the last gets 0.
            outRect.set(0, 0, position < state.getItemCount() - 1 ? gap : 0, 0);
        }
    }
}

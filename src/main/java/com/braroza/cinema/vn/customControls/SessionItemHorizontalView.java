/*
 * Builds a vertical list of session groups for either a movie or a cinema. After the setters
 * supply the items, the flag and the listener, populateSessions clears the layout and inflates one
 * row per CodeSessionItem. The rows come from moviesItem when isBookingByCinema is true and from
 * cinemaItem otherwise. Each row gets a name button, a badge for cinema types 1 to 6, and a
 * horizontal RecyclerView of session times whose SessionItemAdapter receives the same listener and
 * both items. Badge taps reach the listener only when the group has a service link.
 */
package com.braroza.cinema.vn.customControls;

import app.util.SessionItemAdapter;
import app.util.SessionItemListener;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.SessionItem;

import java.util.ArrayList;

public class SessionItemHorizontalView extends LinearLayout {
    public SessionItemListener listener;
    public Context context;
    public boolean isBookingByCinema;
    public MoviesItem moviesItem;
    public CinemaItem cinemaItem;

    public SessionItemHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * Passes null for the first two arguments and does nothing when getServiceLink is null or
     * empty, so groups without a link ignore badge taps.
     */
    private void onSessionItemClick(CodeSessionItem sessionItem, View v) {
        if (!TextUtils.isEmpty(sessionItem.getServiceLink())) {
            listener.onItemSelected(null, null, sessionItem);
        }
    }

    /**
     * removeAllViews makes repeated calls replace the rows instead of adding to them. The item
     * chosen by isBookingByCinema must be set before this is called.
     */
    public void populateSessions() {
        removeAllViews();
        ArrayList<CodeSessionItem> lstCodeSession;
        if (isBookingByCinema) {
            lstCodeSession = moviesItem.getCodeSessionItems();
        } else {
            lstCodeSession = cinemaItem.getCodeSessionItems();
        }

        for (int z = 0; z < lstCodeSession.size(); z++) {
            final CodeSessionItem codeSessionItem = lstCodeSession.get(z);
            ArrayList<SessionItem> lstSessionBind = codeSessionItem.getSessionItems();

            View codeSessionView = View.inflate(context, R.layout.type_session_item, null);
            Button codeName = codeSessionView.findViewById(R.id.movie_type);
            ImageView serviceLink = codeSessionView.findViewById(R.id.service_link);
            // The lambda captures this row's item, so each badge reports its own group.
            serviceLink.setOnClickListener(v -> onSessionItemClick(codeSessionItem, v));

            // Types 1 to 6 each show their own badge drawable. Any other type hides the badge with
            // GONE, so it takes no space.
            switch (codeSessionItem.getCinemaType()) {
                case 1:
                    serviceLink.setImageResource(R.drawable.gold_class_btn);
                    serviceLink.setVisibility(VISIBLE);
                    break;
                case 2:
                    serviceLink.setImageResource(R.drawable.lamour_btn);
                    serviceLink.setVisibility(VISIBLE);
                    break;
                case 3:
                    serviceLink.setImageResource(R.drawable.cine_forest_btn);
                    serviceLink.setVisibility(VISIBLE);
                    break;
                case 4:
                    serviceLink.setImageResource(R.drawable.imax_btn);
                    serviceLink.setVisibility(VISIBLE);
                    break;
                case 5:
                    serviceLink.setImageResource(R.drawable.dx_4_btn);
                    serviceLink.setVisibility(VISIBLE);
                    break;
                case 6:
                    serviceLink.setImageResource(R.drawable.ultra_4dx_btn);
                    serviceLink.setVisibility(VISIBLE);
                    break;
                default:
                    serviceLink.setVisibility(GONE);
                    break;
            }

            // For these same types only the part before the first "|" is shown, so "A|B" becomes
            // "A". Names without "|", and all other types, show the whole name.
            if (1 <= codeSessionItem.getCinemaType() && codeSessionItem.getCinemaType() <= 6) {
                StringBuilder sb = new StringBuilder(codeSessionItem.getCodeName());
                int seperationIndex = sb.indexOf("|");
                if (seperationIndex > -1)
                    codeName.setText(sb.substring(0, seperationIndex));
                else codeName.setText(sb);
            } else {
                codeName.setText(codeSessionItem.getCodeName());
            }

            if (!TextUtils.isEmpty(codeSessionItem.getCodeNameColor())) {
                // The stored color has no leading "#", so one is added: "FF0000" becomes
                // "#FF0000". Color.parseColor throws IllegalArgumentException for text it cannot
                // read.
                int typeColor = Color.parseColor("#" + codeSessionItem.getCodeNameColor());
                codeName.setTextColor(typeColor);
            } else {
                codeName.setTextColor(context.getResources().getColor(R.color.ColorOnSurface));
            }

            RecyclerView rcvSessionTime = codeSessionView.findViewById(R.id.session_rcv);
            rcvSessionTime.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            SessionItemAdapter itemAdapter = new SessionItemAdapter(context, lstSessionBind);
            itemAdapter.setListener(listener);
            // Both items are passed in either mode, together with this row's group.
            itemAdapter.setData(moviesItem, cinemaItem, codeSessionItem);
            rcvSessionTime.setAdapter(itemAdapter);
            rcvSessionTime.setHasFixedSize(true);
            // Each row has a fresh RecyclerView, so each list gets the decoration exactly once.
            rcvSessionTime.addItemDecoration(new SessionItemAdapter.SessionItemDecoration());
            addView(codeSessionView);
        }
    }

    public SessionItemListener getListener() {
        return listener;
    }

    public void setCinemaItem(CinemaItem cinemaItem) {
        this.cinemaItem = cinemaItem;
    }

    public void setIsBookingByCinema(boolean isBookingByCinema) {
        this.isBookingByCinema = isBookingByCinema;
    }

    public void setListener(SessionItemListener listener) {
        this.listener = listener;
    }

    public void setMoviesItem(MoviesItem moviesItem) {
        this.moviesItem = moviesItem;
    }
}

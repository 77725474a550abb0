/*
 * Builds one ViewPager page per movie and routes its taps back to the owner of the handler.
 * instantiateItem inflates the page, fills in the poster and name, and wires three listeners, each
 * calling sendMessage with one of the three codes. The page view itself is the key object that
 * isViewFromObject and destroyItem rely on. setHandler and setMessageCodes can still take effect
 * after pages exist, because the listeners read the fields at tap time.
 */
package app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.util.ImageLoader;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.MoviesItem;

import java.util.ArrayList;

/**
 * Pages of movies (poster, name, book button, trailer button) for a ViewPager. The taps are sent
 * to the handler as messages with the movie as obj: the poster the detail code, the book button
 * the booking code and the trailer button the trailer code (setMessageCodes).
 */
public class MovieListAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<MoviesItem> movies;
    public Handler handler;
    /**
     * All three are 0 until setMessageCodes runs, so taps before then all send what 0.
     */
    public int detailCode, bookingCode, trailerCode;

    public MovieListAdapter(Context context, ArrayList<MoviesItem> movies) {
        this.context = context;
        this.movies = movies;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setMessageCodes(int detailCode, int bookingCode, int trailerCode) {
        this.detailCode = detailCode;
        this.bookingCode = bookingCode;
        this.trailerCode = trailerCode;
    }

    @Override
    public int getCount() {
        // Reads the list live; after changing it, the owner must call notifyDataSetChanged for the
        // pager to notice.
        return movies.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MoviesItem movie = movies.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.special_movie_item, container, false);
        ImageView posterImage = view.findViewById(R.id.movie_image);
        TextView nameText = view.findViewById(R.id.movie_name);
        nameText.setText(movie.getName());
        ImageLoader.load(context, posterImage, movie.getImageUrl(), 0, 0, ImageLoader.POSTER_MODE, null);
        // Each listener captures the movie for this position, so an existing page keeps sending
        // the movie it was built with.
        posterImage.setOnClickListener(v -> sendMessage(detailCode, movie));
        view.findViewById(R.id.book_now).setOnClickListener(v -> sendMessage(bookingCode, movie));
        view.findViewById(R.id.btn_trailer).setOnClickListener(v -> sendMessage(trailerCode, movie));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void sendMessage(int what, MoviesItem movie) {
        // Without a handler the tap is dropped; obtainMessage takes a pooled Message carrying the
        // given what.
        if (handler != null) {
            Message message = handler.obtainMessage(what);
            message.obj = movie;
            handler.sendMessage(message);
        }
    }
}

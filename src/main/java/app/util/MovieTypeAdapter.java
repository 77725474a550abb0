/*
 * Backs a single-choice list with the given formats, labelling each row with the format's name
 * and, when the count is above zero, its movie count in brackets. Only the row at selectedPosition
 * is checked. The list is held by reference, so callers that change it must notify the adapter
 * themselves. The selection changes only through setSelectedPosition and is read back by name
 * through getSelectedTypeName.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.braroza.cinema.vn.entity.MovieTypeItem;

import java.util.ArrayList;

/**
 * Single-choice list of movie formats for the format dialog; a format with movies counted shows
 * the count after its name.
 */
public class MovieTypeAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<MovieTypeItem> movieTypes;
    /**
     * Starts at 0, so the first row is checked until setSelectedPosition is called; a value
     * outside the list checks no row.
     */
    public int selectedPosition;

    public MovieTypeAdapter(Context context, ArrayList<MovieTypeItem> movieTypes) {
        this.context = context;
        this.movieTypes = movieTypes;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * The name of the selected format, or "" when the selection is outside the list.
     */
    public String getSelectedTypeName() {
        if (selectedPosition >= 0 && selectedPosition < movieTypes.size()) {
            return movieTypes.get(selectedPosition).getTypeName();
        }
        return "";
    }

    @Override
    public int getCount() {
        return movieTypes.size();
    }

    @Override
    public MovieTypeItem getItem(int position) {
        return movieTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        MovieTypeItem item = movieTypes.get(position);
        // A format with 3 movies shows as its name followed by " (3)"; a count of 0 or less shows
        // the bare name.
        view.setText(item.getNumberMoviesInType() > 0 ? item.getTypeName() + " (" + item.getNumberMoviesInType() + ")" : item.getTypeName());
        view.setChecked(position == selectedPosition);
        return view;
    }
}

package app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;

/**
 * The single footer row of a paged list: a spinner while the next page loads, or a message (set
 * with setMessage) once there is nothing more.
 */
public class LoadingFooterAdapter extends RecyclerView.Adapter<LoadingFooterAdapter.FooterViewHolder> {

    public String message;

    /**
     * A null message shows the spinner; any other shows the text instead.
     */
    public void setMessage(String message) {
        // This does not notify the adapter. The caller must refresh position 0 for a row already
        // bound to change.
        this.message = message;
    }

    @Override
    public int getItemCount() {
        // There is always exactly one row; hiding the footer means detaching this adapter.
        return 1;
    }

    @Override
    public FooterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_footer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FooterViewHolder holder, int position) {
        // The spinner and the text are exclusive, both driven only by whether message is null.
        holder.progress.setVisibility(message == null ? View.VISIBLE : View.GONE);
        holder.messageText.setVisibility(message == null ? View.GONE : View.VISIBLE);
        // TextView accepts null here and shows nothing; the view is hidden in that case anyway.
        holder.messageText.setText(message);
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progress;
        public TextView messageText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.loading);
            messageText = itemView.findViewById(R.id.message);
        }
    }
}

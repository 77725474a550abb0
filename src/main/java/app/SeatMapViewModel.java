/*
 * Runs each seat map request on the shared AsyncTask thread pool and turns the server's JSON
 * string into the object the screen expects, all posted on the one liveData inherited from
 * BaseViewModel. Each call posts its key before the request and again with the ResponseData
 * afterwards. A body that cannot be parsed is turned into an error by answerNotRead. Because the
 * three calls share one LiveData and run on a pool, their results can arrive in any order and are
 * told apart only by the key.
 */
package app;

import android.os.AsyncTask;
import android.os.Message;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import app.util.BaseViewModel;
import app.util.Resource;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.BillingItem;
import com.braroza.cinema.vn.entity.ComboItem;
import com.braroza.cinema.vn.entity.ConcessionItem;
import com.braroza.cinema.vn.entity.ErrorCode;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.RowSeat;
import com.braroza.cinema.vn.entity.SessionItem;
import com.braroza.cinema.vn.ui.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * The seat map's three calls, each reported under its api key: 17 the seat layout (a Message
 * whose obj is the rows and arg1 is 1 when a regular ticket is sold), 57 the reservation of the
 * seats answering the concession offer (ConcessionItem), 21 the booking cart (a Message whose obj
 * is the BillingItem and arg1 the U22 flag the cart was made with). A call that fails posts its
 * key with ERROR.
 */
public class SeatMapViewModel extends BaseViewModel {

    public SeatMapViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public MutableLiveData<Resource> getSeatState() {
        return liveData;
    }

    /**
     * Builds one RowSeat per element of data.rows, in server order; an empty rows array gives an
     * empty list, not an error.
     */
    public void fetchSeats(String userId, String cinemaId, String sessionId, String date) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(17));
            ResponseData responseData = ServerApi.checkSessionAvailability(cinemaId, sessionId, userId, date);
            // Null data skips parsing, and the ResponseData is posted as ServerApi returned it.
            if (responseData.getData() != null) {
                try {
                    JSONObject data = new JSONObject((String) responseData.getData()).getJSONObject("data");
                    JSONArray rows = data.getJSONArray("rows");
                    ArrayList<RowSeat> rowSeats = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        rowSeats.add(new RowSeat(rows.getJSONObject(i)));
                    }
                    Message message = Message.obtain();
                    message.obj = rowSeats;
                    // optInt gives 0 when has_regular_ticket is missing or not a number.
                    message.arg1 = data.optInt("has_regular_ticket");
                    // The raw JSON string is replaced, so an observer of key 17 casts getData() to
                    // Message, not String.
                    responseData.setData(message);
                } catch (Exception e) {
                    // Any failure, such as a missing "data" or "rows" key or a RowSeat constructor
                    // throwing, drops the partly built list.
                    answerNotRead(responseData);
                }
            }
            liveData.postValue(new Resource<>(17, responseData));
        });
    }

    /**
     * Unlike keys 17 and 21, the result data here is a bare ConcessionItem, not a Message.
     */
    public void reserveSeats(String userId, String cinemaId, String movieId, SessionItem session, Date date, String seats) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(57));
            ResponseData responseData = ServerApi.bookTickets(userId, cinemaId, movieId, session, date, seats);
            if (responseData.getData() != null) {
                try {
                    // The whole "data" object is handed to ConcessionItem; a missing key or a
                    // non-string body lands in the catch below.
                    responseData.setData(new ConcessionItem(new JSONObject((String) responseData.getData()).getJSONObject("data")));
                } catch (Exception e) {
                    answerNotRead(responseData);
                }
            }
            liveData.postValue(new Resource<>(57, responseData));
        });
    }

    /**
     * isU22 goes into the request and is also copied into arg1, so the observer gets the flag this
     * call used together with the cart it produced, even if the caller's own value has changed
     * since.
     */
    public void submitOrder(String userId, int isU22, String cinemaId, String movieId, Date date, SessionItem session,
                            String movieFormat, String seats, ArrayList<ComboItem> combos) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(21));
            ResponseData responseData = ServerApi.buildBookingRequest(cinemaId, movieId, date, session, movieFormat, userId, isU22, seats, combos);
            if (responseData.getData() != null) {
                try {
                    BillingItem billingItem = new BillingItem(new JSONObject((String) responseData.getData()).getJSONObject("data"));
                    Message message = Message.obtain();
                    message.obj = billingItem;
                    message.arg1 = isU22;
                    responseData.setData(message);
                } catch (Exception e) {
                    answerNotRead(responseData);
                }
            }
            liveData.postValue(new Resource<>(21, responseData));
        });
    }

    /**
     * A body that cannot be read counts as a failed call, with the generic error message.
     */
    private static void answerNotRead(ResponseData responseData) {
        // Data is cleared so neither the raw string nor a half-built object reaches the observer.
        responseData.setData(null);
        // The message is read from the application's string resources through
        // MyApplication.getInstance(), so the application must already be created when a parse
        // fails.
        responseData.addErrorCode(new ErrorCode(-1, MyApplication.getInstance().getString(R.string.error_message)));
    }
}

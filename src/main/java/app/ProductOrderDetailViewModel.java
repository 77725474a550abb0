package app;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import app.util.BaseViewModel;
import app.util.QrCodeEncoder;
import app.util.Resource;

import com.braroza.cinema.vn.entity.OrderProductDetailItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.viewModel.Status;

import org.json.JSONObject;

/**
 * Loads one product order (api key 66) and draws the code of its sale number (key -1, made on
 * the phone), both off the main thread, through the one status stream.
 */
public class ProductOrderDetailViewModel extends BaseViewModel {

    public ProductOrderDetailViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    public MutableLiveData<Resource> getDetailState() {
        return liveData;
    }

    /**
     * The order of userId with orderId: path 66, sent with user_id and order_id (the ServerApi
     * method on that path is fetchProductOrderDetail).
     */
    public void fetchOrderDetail(String userId, String orderId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(66));
            ResponseData responseData = ServerApi.fetchProductOrderDetail(userId, orderId);
            if (responseData.getData() != null) {
                try {
                    responseData.setData(new OrderProductDetailItem(new JSONObject((String) responseData.getData()).getJSONObject("data")));
                } catch (Exception e) {
                    // A parse failure only clears the data. No parse error is marked, so observers
                    // must treat null data as failure.
                    responseData.setData(null);
                }
            }
            liveData.postValue(new Resource<>(66, responseData));
        });
    }

    /**
     * A square code of the sale number, size pixels wide; no bitmap when it cannot be drawn.
     */
    public void loadBarcode(String saleNumber, int size) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // Key -1 separates the locally drawn code from server key 66 on the shared stream.
            Resource data = new Resource<>(-1);
            // The status is set by hand because there is no server call. It is SUCCESS even when
            // drawing fails and data stays null.
            data.setStatus(Status.SUCCESS);
            try {
                // size serves as both width and height, so the bitmap is square.
                Bitmap bitmap = new QrCodeEncoder(saleNumber, null, "TEXT_TYPE", null, size).encodeAsBitmap();
                if (bitmap != null) {
                    data.setData(bitmap);
                }
            } catch (Exception e) {
                // no bitmap
            }
            // No LOADING is posted for the code; observers get only this value.
            liveData.postValue(data);
        });
    }
}

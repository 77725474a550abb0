/*
 * Runs the checkout's three server calls on AsyncTask's thread pool and posts their progress to
 * the liveData shared from BaseViewModel. Each call first posts a Resource holding only its key.
 * It then posts a second Resource with the key and the ResponseData, whose data is swapped from
 * the raw JSON string to a parsed entity when parsing works. All three share one stream, so
 * observers tell results apart by key. Because postValue keeps only the latest pending value, a
 * quick second post can replace the first before it is seen.
 */
package app.util;

import android.os.AsyncTask;
import android.os.Message;

import androidx.lifecycle.SavedStateHandle;

import app.ServerApi;

import com.braroza.cinema.vn.entity.OrderInfoItem;
import com.braroza.cinema.vn.entity.PartialItem;
import com.braroza.cinema.vn.entity.PartialPriceItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.VerifyPaymentResponse;

import org.json.JSONObject;

/**
 * The store checkout's calls, each on a worker thread, reported on one stream by api key: the
 * price of the cart with the chosen discounts (71), the order payment (65) and the check of a
 * wallet payment (110).
 */
public class ProductPaymentViewModel extends BaseViewModel {

    public ProductPaymentViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    /**
     * Returns at once; the server call and both posts happen on a pool thread, so callers wait for
     * the key 71 result on the stream.
     */
    public void requestPartialItem(String userId, String cartId, PartialItem partialItem) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchPartialPrice(userId, cartId, partialItem));
    }

    public void requestPayment(String cartId, String paymentMethod, PartialItem partialItem, String pin, String otp) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> submitPayment(cartId, paymentMethod, partialItem, pin, otp));
    }

    public void handleOrderPayment(String paymentMethod, OrderInfoItem orderInfoItem) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> verifyPayment(paymentMethod, orderInfoItem));
    }

    /**
     * The new price comes back as the obj of a Message, carrying the discounts it was asked for.
     */
    private void fetchPartialPrice(String userId, String cartId, PartialItem partialItem) {
        // Posted before the blocking server call so observers can show the request as started.
        liveData.postValue(new Resource<>(71));
        ResponseData responseData = ServerApi.saveCartInfo(userId, cartId, partialItem);
        // Null data means there is no body to parse, and the response is posted exactly as the
        // server call returned it.
        if (responseData.getData() != null) {
            try {
                JSONObject data = new JSONObject((String) responseData.getData()).getJSONObject("data");
                PartialPriceItem partialPrice = new PartialPriceItem(data);
                // The discounts that were asked for go back with the price, so the observer can
                // match the result to its request.
                partialPrice.setPartialItem(partialItem);
                Message message = new Message();
                message.obj = partialPrice;
                // If any step above throws, data stays the raw JSON string, so an observer of key
                // 71 must check its type before casting to Message.
                responseData.setData(message);
            } catch (Exception ignored) {
            }
        }
        liveData.postValue(new Resource<>(71, responseData));
    }

    private void submitPayment(String cartId, String paymentMethod, PartialItem partialItem, String pin, String otp) {
        liveData.postValue(new Resource<>(65));
        ResponseData responseData = ServerApi.submitOrderWithCart(cartId, paymentMethod, partialItem, pin, otp);
        if (responseData.getData() != null) {
            try {
                JSONObject data = new JSONObject((String) responseData.getData()).getJSONObject("data");
                // Parsing of the order is left to PaymentViewModel.readOrderInfo. On any failure,
                // PaymentViewModel.orderNotRead is handed the response instead of leaving it
                // untouched.
                responseData.setData(PaymentViewModel.readOrderInfo(data, paymentMethod));
            } catch (Exception e) {
                PaymentViewModel.orderNotRead(responseData);
            }
        }
        liveData.postValue(new Resource<>(65, responseData));
    }

    /**
     * Answers the server's verdict, or the order itself when the answer cannot be read.
     */
    private void verifyPayment(String paymentMethod, OrderInfoItem orderInfoItem) {
        liveData.postValue(new Resource<>(110));
        // The server receives only the order's merchant extra info, not the whole order.
        ResponseData responseData = ServerApi.setPaymentInfo(paymentMethod, orderInfoItem.getMerchantExtraInfo());
        if (responseData.getData() != null) {
            try {
                JSONObject data = new JSONObject((String) responseData.getData()).getJSONObject("data");
                VerifyPaymentResponse paymentResponse = new VerifyPaymentResponse(data);
                // The order rides along with the verdict so the observer has both.
                paymentResponse.setExtraInfo(orderInfoItem);
                responseData.setData(paymentResponse);
            } catch (Exception ignored) {
            }
        }
        // Covers both a null body and a failed parse, where data is still a String. Either way the
        // key 110 result always carries a VerifyPaymentResponse or the original OrderInfoItem.
        if (responseData.getData() == null || !(responseData.getData() instanceof VerifyPaymentResponse)) {
            responseData.setData(orderInfoItem);
        }
        liveData.postValue(new Resource<>(110, responseData));
    }
}

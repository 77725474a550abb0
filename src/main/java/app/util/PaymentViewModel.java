/*
 * Runs payment-related server calls on AsyncTask's thread pool and posts their outcomes through
 * the inherited liveData. Each fetch first posts a Resource holding only its code (100 order info,
 * 110 verification, 105 and 99 partial price, 106 payment order). It then calls ServerApi, parses
 * the data object of the JSON reply into an entity, and posts the same code with the response. On
 * a parse failure, the order fetches clear the data and add a generic error, the partial-price
 * fetches call setParseError, and verification falls back to the order it was given.
 */
package app.util;

import android.os.AsyncTask;

import app.ServerApi;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.ErrorCode;
import com.braroza.cinema.vn.entity.OrderInfoItem;
import com.braroza.cinema.vn.entity.PartialPriceItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.VerifyPaymentResponse;
import com.braroza.cinema.vn.ui.MyApplication;
import com.braroza.cinema.vn.utils.ZaloPayment;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentViewModel extends BaseViewModel {

	public PaymentViewModel(androidx.lifecycle.SavedStateHandle lifecycleOwner) {
		super(lifecycleOwner);
	}

	public void loadOrderInfo(String cartId, String orderId, String paymentMethod) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchOrderInfo(cartId, orderId, paymentMethod));
	}

	private void fetchOrderInfo(String cartId, String orderId, String paymentMethod) {
		liveData.postValue(new Resource<>(100));

		ResponseData responseData = ServerApi.payWithMethod(cartId, orderId, paymentMethod);
		if (responseData.getData() != null) {
			try {
				JSONObject root = new JSONObject((String) responseData.getData());
				JSONObject data = root.getJSONObject("data");
				OrderInfoItem orderInfoItem = readOrderInfo(data, paymentMethod);

				responseData.setData(orderInfoItem);
			} catch (Exception e) {
				// Any failure while reading, including a missing data object, turns the response
				// into the generic failure.
				orderNotRead(responseData);
			}
		}

		liveData.postValue(new Resource<>(100, responseData));
	}

	/**
	 * The order the server answered for a payment, with the payment page or the wallet's data of its method.
	 */
	public static OrderInfoItem readOrderInfo(JSONObject data, String paymentMethod) throws JSONException {
		OrderInfoItem orderInfoItem = new OrderInfoItem(data);
		orderInfoItem.setPaymentMethod(paymentMethod);

		// Method names are compared without regard to case: both OnePay variants read onepay_url
		// and momo reads momopay_url, and optString gives an empty string when the key is absent.
		// Any other method gets neither a URL nor extra info.
		if (paymentMethod.equalsIgnoreCase("onepayquocte") || paymentMethod.equalsIgnoreCase("onepay")) {
			orderInfoItem.setPaymentUrl(data.optString("onepay_url"));
		} else if (paymentMethod.equalsIgnoreCase("momo")) {
			orderInfoItem.setPaymentUrl(data.optString("momopay_url"));
		} else if (paymentMethod.equalsIgnoreCase("zalo_pay")) {
			// zalo_pay needs an extra_data object; without it, getJSONObject throws JSONException,
			// which the callers turn into a failed order through orderNotRead.
			orderInfoItem.setMerchantExtraInfo(new ZaloPayment.ZaloPayInfo(data.getJSONObject("extra_data")));
		}
		return orderInfoItem;
	}

	/**
	 * An order answer that cannot be read is a failed call, with the generic error message.
	 */
	public static void orderNotRead(ResponseData responseData) {
		// Clearing the data leaves the response with no order, only an error of code -1 whose
		// message is the app's error_message string.
		responseData.setData(null);
		responseData.addErrorCode(new ErrorCode(-1, MyApplication.getInstance().getString(R.string.error_message)));
	}

	public void loadVerifyPayment(String accountId, OrderInfoItem orderInfoItem) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> verifyPayment(accountId, orderInfoItem));
	}

	private void verifyPayment(String accountId, OrderInfoItem orderInfoItem) {
		liveData.postValue(new Resource<>(110));

		// Sends the account id with the order's merchant extra info; the order object itself is
		// kept so it can be attached to the result.
		ResponseData responseData = ServerApi.setPaymentInfo(accountId, orderInfoItem.getMerchantExtraInfo());
		if (responseData.getData() != null) {
			try {
				JSONObject root = new JSONObject((String) responseData.getData());
				JSONObject data = root.getJSONObject("data");
				VerifyPaymentResponse paymentResponse = new VerifyPaymentResponse(data);
				paymentResponse.setExtraInfo(orderInfoItem);
				responseData.setData(paymentResponse);

				// A positive delay from the server holds this pool thread before the result is
				// posted; for example, a delay of 3 sleeps 3000 ms. An interruption lands in the
				// catch with the data already set.
				if (paymentResponse.getSecondDelay() > 0) {
					Thread.sleep(paymentResponse.getSecondDelay() * 1000L);
				}
			} catch (Exception ignored) {
			}
		}
		// After this step the posted data is either a VerifyPaymentResponse or the original order:
		// a null reply, or JSON text left by a failed parse, is replaced by orderInfoItem.
		if (responseData.getData() == null || !(responseData.getData() instanceof VerifyPaymentResponse)) {
			responseData.setData(orderInfoItem);
		}

		liveData.postValue(new Resource<>(110, responseData));
	}

	public void loadPartialPrice(String cartId, String cardNumber, String apiCode, String address, String phone, String email) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchPartialPrice(cartId, cardNumber, apiCode, address, phone, email));
	}

	public void loadPartialPriceAt(String cartId, String cardNumber, long price) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchPartialPriceAt(cartId, cardNumber, price));
	}

	private void fetchPartialPriceAt(final String giftCardCode, final String recipientName, final long giftAmount) {
		liveData.postValue(new Resource<>(105));

		ResponseData responseData = ServerApi.addGiftAmount(giftCardCode, recipientName, giftAmount);
		if (responseData.getData() != null) {
			try {
				JSONObject root = new JSONObject((String) responseData.getData());
				JSONObject data = root.getJSONObject("data");
				PartialPriceItem item = new PartialPriceItem(data);
				responseData.setData(item);
			} catch (Exception e) {
				// Unlike in the order fetches, a parse failure here is recorded by setParseError
				// on the response.
				responseData.setParseError();
			}
		}

		liveData.postValue(new Resource<>(105, responseData));
	}

	private void fetchPartialPrice(final String giftCardCode, final String giftCardFrom, final String giftPrice,
								  final String giftCardTo, final String giftCardName,
								  final String giftCardMsg) {
		liveData.postValue(new Resource<>(99));

		// The six strings go to purchaseGiftCard in the order loadPartialPrice received them.
		ResponseData responseData = ServerApi.purchaseGiftCard(giftCardCode, giftCardFrom, giftPrice, giftCardTo, giftCardName, giftCardMsg);
		if (responseData.getData() != null) {
			try {
				JSONObject root = new JSONObject((String) responseData.getData());
				JSONObject data = root.getJSONObject("data");
				PartialPriceItem item = new PartialPriceItem(data);
				responseData.setData(item);
			} catch (Exception e) {
				responseData.setParseError();
			}
		}

		liveData.postValue(new Resource<>(99, responseData));
	}

	public void loadPaymentOrder(String apiCode, String cartId, String payment) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchPaymentOrder(apiCode, cartId, payment));
	}

	private void fetchPaymentOrder(final String apiCode, final String orderCode,
								  final String paymentMethod) {
		liveData.postValue(new Resource<>(106));

		ResponseData responseData = ServerApi.payCart(apiCode, orderCode, paymentMethod);
		if (responseData.getData() != null) {
			try {
				JSONObject root = new JSONObject((String) responseData.getData());
				// Reuses readOrderInfo, so the payment-order reply gets the same per-method URL or
				// wallet data as fetchOrderInfo.
				responseData.setData(readOrderInfo(root.getJSONObject("data"), paymentMethod));
			} catch (Exception e) {
				orderNotRead(responseData);
			}
		}

		liveData.postValue(new Resource<>(106, responseData));
	}
}

/*
 * Runs the two background jobs behind the QR payment screen on AsyncTask's shared thread pool.
 * Both report through the one statusLiveData, told apart by their api key: the server request
 * posts a loading value and then its outcome, and the bitmap job posts a single success value.
 * postValue is used because both jobs run off the main thread.
 */
package com.braroza.cinema.vn.ui.QRCodePayment;

import app.ServerApi;
import app.util.BaseViewModel;
import app.util.QrCodeEncoder;
import app.util.Resource;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.lifecycle.SavedStateHandle;

import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.viewModel.Status;

import org.json.JSONObject;

public class QrCodeViewModel extends BaseViewModel {
    public QrCodeViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
    }

    /**
     * Always posts a SUCCESS status. If encoding throws or returns null, the data stays empty, and
     * the fragment then ignores it.
     */
    private void generateQrBitmap(String content, int qrSize) {
        // -1: locally generated QR bitmap
        Resource data = new Resource<>(-1);
        data.setStatus(Status.SUCCESS);
        try {
            QrCodeEncoder qrCodeEncoder = new QrCodeEncoder(content, null, "TEXT_TYPE", null, qrSize);
            Bitmap result = qrCodeEncoder.encodeAsBitmap();
            if (result != null) {
                data.setData(result);
            }
        } catch (Exception e) {
            //do nothing
        }
        statusLiveData.postValue(data);
    }

    private void fetchQrCode(String email, String cardNumber, String paymentType, String pin) {
        // 108: QR code request
        statusLiveData.postValue(new Resource<>(108));
        // A blocking network call, which is why this method runs only through fetchQrCodeAsync on
        // the pool.
        ResponseData responseData = ServerApi.payWithCard(email, cardNumber, paymentType, pin);
        // A response without data skips parsing and is posted as received.
        if (responseData.getData() != null) {
            try {
                // Expects the data to be a JSON string with a nested "data" object holding qr_code
                // and expire_time.
                JSONObject jsonObject = new JSONObject((String) responseData.getData());
                // On a parse failure the data is cleared and the app's error message reported.
                responseData.setData(new QRCodePayment.QRCodeResponse(jsonObject.getJSONObject("data")));
            } catch (Exception e) {
                responseData.setParseError();
            }
        }
        // The outcome is posted after the loading value on the same thread, so observers see
        // loading before the result.
        statusLiveData.postValue(new Resource<>(108, responseData));
    }

    public void generateQrAsync(String content, int qrSize) {
        // The encoder runs off the main thread, and only the resulting bitmap is handed back
        // through statusLiveData.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> generateQrBitmap(content, qrSize));
    }

    public void fetchQrCodeAsync(String email, String cardNumber, String paymentType, String pin){
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> fetchQrCode(email, cardNumber, paymentType, pin));
    }
}

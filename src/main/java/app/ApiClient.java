package app;

import android.os.Build;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.ErrorCode;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.ui.MyApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.util.UserSession;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static app.util.AppUtils.logLongMessage;
import static com.braroza.cinema.vn.ui.MyApplication.getLocalizedString;

/**
 * The HTTP layer under ServerApi: one blocking call per method on the app's shared client (with its
 * cookie jar), the timeout in seconds applied to that call only. Every request carries the X-Device
 * and U-Token headers. A 200 response gives its body as a String in data; any other status gives an
 * ErrorCode: the server's code and detail from the body, or else that status with the generic
 * message; a connection failure gives an ErrorCode 1000.
 */
public class ApiClient {

    /**
     * GET of url.
     */
    public static ResponseData request(String url, int timeoutSeconds) {
        return execute(newRequest(url).build(), timeoutSeconds);
    }

    /**
     * Form POST of params to url. A null value leaves its field out.
     */
    public static ResponseData requestWithParams(String url, HashMap<String, String> params, int timeoutSeconds) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
        }
        return execute(newRequest(url).post(form.build()).build(), timeoutSeconds);
    }

    /**
     * Multipart POST to url: the text field "file_name" and, when data is not null, the image bytes as
     * the file part "file" named fileName. With null data only the name is sent.
     */
    public static ResponseData uploadAvatar(String url, ByteArrayOutputStream data, String fileName, int timeoutSeconds) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file_name", fileName == null ? "" : fileName);
        if (data != null) {
            body.addFormDataPart("file", fileName, RequestBody.create(data.toByteArray(), MediaType.parse("image/jpeg")));
        }
        return execute(newRequest(url).post(body.build()).build(), timeoutSeconds);
    }

    private static Request.Builder newRequest(String url) {
        // On API 29, for example, the header reads "ANDROID_29_2.8.0_118".
        return new Request.Builder().header("X-Device", "ANDROID_" + Build.VERSION.SDK_INT + "_2.8.0_118")
                .header("U-Token", UserSession.getAccessToken())
                .url(url);
    }

    private static ResponseData execute(Request request, int timeoutSeconds) {
        ResponseData responseData = new ResponseData();
        // newBuilder shares the app client's pool and cookie jar. In OkHttp a timeout of 0 means
        // no limit.
        OkHttpClient client = MyApplication.getInstance().getHttpClient().newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        // The log holds the full URL, query included.
        logLongMessage("API", "API = " + request.url());
        try (Response response = client.newCall(request).execute()) {
            // Only 200 counts as success; any other 2xx status becomes an error.
            if (response.code() != 200) {
                ErrorCode errorCode = new ErrorCode(response.code(), getLocalizedString(R.string.error_message));
                // The server tells its error as {"code", "detail"}; a body without one keeps the generic message.
                try {
                    // The body can be read only once. A body that is not JSON, or is missing,
                    // keeps the generic error.
                    JSONObject body = new JSONObject(response.body().string());
                    // A body with "code" but no "detail" keeps the generic error.
                    if (body.has("detail")) {
                        errorCode = new ErrorCode(body);
                    }
                } catch (Exception ignored) {
                }
                responseData.addErrorCode(errorCode);
            } else {
                responseData.setData(response.body().string());
            }
        } catch (IOException e) {
            responseData.addErrorCode(new ErrorCode(1000, getLocalizedString(R.string.unable_connect_to_server)));
            logLongMessage("API", "IOException = " + e.toString());
        }
        return responseData;
    }
}

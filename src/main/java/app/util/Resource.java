/*
 * Wraps one API call's outcome for observers: a payload, a Status, an optional ErrorCode and an
 * int apiKey. The no-argument and one-argument constructors create a LOADING marker. The
 * ResponseData constructor sets SUCCESS when getData() is non-null. Otherwise it sets ERROR and
 * stores the first error code, if there is one. getType and getApiKey both return apiKey, and
 * getError returns the same value as getErrorCode.
 */
package app.util;

import com.braroza.cinema.vn.entity.ErrorCode;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.viewModel.Status;

public class Resource<T> {

    public T data;

    public Status status;

    public ErrorCode errorCode;

    public int apiKey;

    public Resource() {
        this.status = Status.LOADING;
    }

    public Resource(int apiKey) {
        this.status = Status.LOADING;
        this.apiKey = apiKey;
    }

    /**
     * The cast to T is unchecked at runtime, so a wrong type only fails where the data is read.
     * Any exception, such as a null result, gives ERROR and leaves errorCode null.
     */
    public Resource(int apiKey, ResponseData result) {
        this.apiKey = apiKey;
        try {
            if (result.getData() != null) {
                this.data = (T) result.getData();
                this.status = Status.SUCCESS;
            } else {
                this.status = Status.ERROR;
                if (!result.getErrorCodes().isEmpty()) {
                    errorCode = (ErrorCode) result.getErrorCodes().get(0);
                }
            }
        } catch (Exception e) {
            this.status = Status.ERROR;
        }
    }

    public int getApiKey() {
        return apiKey;
    }

    public int getType() {
        return apiKey;
    }

    public T getData() {
        return data;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public ErrorCode getError() {
        return errorCode;
    }

    public Status getStatus() {
        return status;
    }

    public Resource<T> withApiKey(int apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Resource{" +
                "data=" + data +
                ", status=" + status +
                ", errorCode=" + errorCode +
                ", apiKey=" + apiKey +
                '}';
    }

}

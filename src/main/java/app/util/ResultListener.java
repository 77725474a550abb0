/*
 * Callback interface that receives one ResultValue holding a result of type T.
 */
package app.util;

public interface ResultListener<T> {
    void onResult(ResultValue<T> result);
}

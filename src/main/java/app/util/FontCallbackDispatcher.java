/*
 * Delivers a font load result to a FontContract.Callback on the thread of the given Handler.
 * dispatchResult chooses success or failure from the result. The notify methods post a Runnable,
 * so the callback runs later on the handler's thread rather than inside the call.
 */
package app.util;

import android.graphics.Typeface;
import android.os.Handler;

public class FontCallbackDispatcher {
    public final FontContract.Callback callback;
    public final Handler handler;

    public FontCallbackDispatcher(FontContract.Callback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * reason is the result's status, passed unchanged to onFailed.
     */
    public final void notifyFailed(final int reason) {
        FontContract.Callback target = this.callback;
        this.handler.post(new Runnable() {
            public void run() {
                target.onFailed(reason);
            }
        });
    }

    public final void notifySuccess(Typeface typeface) {
        FontContract.Callback target = this.callback;
        this.handler.post(new Runnable() {
            public void run() {
                target.onLoaded(typeface);
            }
        });
    }

    /**
     * isSuccess decides the branch; on success only the typeface is passed on, on failure only the
     * status.
     */
    public void dispatchResult(FontLoader.Result result) {
        if (result.isSuccess()) {
            this.notifySuccess(result.typeface);
        } else {
            this.notifyFailed(result.status);
        }

    }
}
